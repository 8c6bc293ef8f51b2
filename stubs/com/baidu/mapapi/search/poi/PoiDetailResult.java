// Stand-in for the Baidu Map SDK's PoiDetailResult: only the type exists; the stand-in never answers detail searches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
