// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener: receives the stand-in PoiSearch answers on the main looper.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
