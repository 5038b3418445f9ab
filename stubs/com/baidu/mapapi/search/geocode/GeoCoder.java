/*
 * Stand-in for the Baidu search SDK (not served by any registry): geocoding over the stand-in's
 * own place list (core/places.json). geocode finds a city by its name (with or without 市), else a
 * place by its name (within the option's city when that is a known one): its point and full
 * address. reverseGeoCode takes the address parts from the place nearest the point (within
 * 30 km), and lists the places within 2 km, nearest first, ten at most. Nothing found is no result
 * (RESULT_NOT_FOUND). Answers come later on the main thread, to the listener set at that time, as
 * the SDK's do.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private static final double AREA_METRES = 30000;
    private static final double NEAR_METRES = 2000;
    private static final int MAX_PLACES = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        Places.Place found = Places.city(option.address != null ? option.address : option.city);
        Places.Place city = Places.city(option.city);
        for (Places.Place p : Places.PLACES) {
            if (found == null && p.name.equals(option.address) && (city == null || p.city.equals(city.city))) {
                found = p;
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        List<Places.Place> byDistance = new ArrayList<>();
        if (option.location != null) {
            for (Places.Place p : Places.PLACES) {
                if (Places.metres(option.location, p.location) <= AREA_METRES) {
                    byDistance.add(p);
                }
            }
        }
        Collections.sort(byDistance, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(Places.metres(option.location, a.location), Places.metres(option.location, b.location));
            }
        });
        final ReverseGeoCodeResult result;
        if (byDistance.isEmpty()) {
            result = new ReverseGeoCodeResult(null, null, null);
        } else {
            Places.Place nearest = byDistance.get(0);
            ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
            parts.province = nearest.province;
            parts.city = nearest.city;
            parts.district = nearest.district;
            List<PoiInfo> near = new ArrayList<>();
            for (Places.Place p : byDistance) {
                if (near.size() < MAX_PLACES && Places.metres(option.location, p.location) <= NEAR_METRES) {
                    near.add(p.info());
                }
            }
            result = new ReverseGeoCodeResult(near.isEmpty() ? nearest.area() : nearest.fullAddress(), parts, near);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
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
