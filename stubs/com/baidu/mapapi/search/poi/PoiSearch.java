// Stand-in for the Baidu Map SDK's PoiSearch: no search service; a nearby search answers from the
// stand-in place list (../places.txt): places whose name or address holds the keyword, within the
// radius, nearest first, paged by pageNum. The answer reaches the listener on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.StandInPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False when the option has no centre. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        // The page is computed at once from the local place list, not fetched over the network as
        // by the Baidu SDK; only its delivery to the listener waits for the main looper.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static PoiResult search(PoiNearbySearchOption option) {
        final LatLng centre = option.location;
        String keyword = option.keyword == null ? "" : option.keyword.trim().toLowerCase();
        List<StandInPlaces.Place> found = new ArrayList<StandInPlaces.Place>();
        for (StandInPlaces.Place p : StandInPlaces.all()) {
            boolean matches = p.name.toLowerCase().contains(keyword) || p.address.toLowerCase().contains(keyword);
            if (matches && StandInPlaces.distance(centre.latitude, centre.longitude, p.lat, p.lon) <= option.radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<StandInPlaces.Place>() {
            @Override
            public int compare(StandInPlaces.Place a, StandInPlaces.Place b) {
                return Double.compare(StandInPlaces.distance(centre.latitude, centre.longitude, a.lat, a.lon),
                        StandInPlaces.distance(centre.latitude, centre.longitude, b.lat, b.lon));
            }
        });
        PoiResult result = new PoiResult();
        int capacity = Math.max(1, option.pageCapacity);
        result.totalPageNum = (found.size() + capacity - 1) / capacity;
        result.currentPageNum = option.pageNum;
        int from = option.pageNum * capacity;
        if (option.pageNum < 0 || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (StandInPlaces.Place p : found.subList(from, Math.min(found.size(), from + capacity))) {
            PoiInfo info = new PoiInfo();
            info.uid = "standin-" + StandInPlaces.all().indexOf(p);
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.location = new LatLng(p.lat, p.lon);
            pois.add(info);
        }
        result.pois = pois;
        return result;
    }
}
