// Stand-in for the Baidu Map SDK's GeoCodeResult: only the type exists; the stand-in does no forward geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
