/*
 * Stand-in for the Baidu search SDK (not served by any registry): place search without network,
 * from the local place data (com.baidu.mapapi.LocalPlaces), 10 places a page. Answers come later
 * on the main thread, as the SDK's do.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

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

    public boolean searchInCity(final PoiCitySearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(search(option));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<LocalPlaces.Place> found = LocalPlaces.search(option.city, option.keyword);
        int from = option.pageNum * PAGE_CAPACITY;
        if (from >= found.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> page = new ArrayList<>();
        for (LocalPlaces.Place place : found.subList(from, Math.min(from + PAGE_CAPACITY, found.size()))) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.location = new LatLng(place.latitude, place.longitude);
            page.add(info);
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page);
    }
}
