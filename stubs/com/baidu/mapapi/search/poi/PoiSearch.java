/*
 * Stand-in for the Baidu search SDK (not served by any registry): place search over the stand-in's
 * own place list (core/places.json). searchInCity answers the places of the option's city whose
 * name or street address holds the keyword, ten a page, the page the option asks; no such place
 * (or a page past the last) is no result (RESULT_NOT_FOUND, no places). Answers come later on the
 * main thread, as the SDK's do.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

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

    public boolean searchInCity(PoiCitySearchOption option) {
        Places.Place city = Places.city(option.city);
        List<PoiInfo> found = new ArrayList<>();
        for (Places.Place p : Places.PLACES) {
            if (city != null && p.city.equals(city.city) && option.keyword != null
                    && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                found.add(p.info());
            }
        }
        int from = Math.min(found.size(), option.pageNum * PAGE_CAPACITY);
        final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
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

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
