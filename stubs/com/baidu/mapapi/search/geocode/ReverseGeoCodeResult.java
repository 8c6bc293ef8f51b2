// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address of the listed place nearest to
// the asked point (RESULT_NOT_FOUND and no address when none is near).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
