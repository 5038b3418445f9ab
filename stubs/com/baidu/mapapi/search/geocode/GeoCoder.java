/*
 * Stand-in for the Baidu search SDK (not served by any registry): geocoding without network,
 * from the local place data (com.baidu.mapapi.LocalPlaces). Answers come later on the main
 * thread, to the listener set at that time, as the SDK's do.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    /** A point farther than this from every known place has no address. */
    private static final double MAX_DISTANCE = 50000;
    private static final int MAX_POIS = 10;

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

    public boolean geocode(final GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(geocodeLocal(option));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(reverseLocal(option.location));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** A place of the city named by the address, else the city's centre. */
    private static GeoCodeResult geocodeLocal(GeoCodeOption option) {
        LocalPlaces.Place place = LocalPlaces.city(option.city);
        if (place == null) {
            return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address);
        }
        if (option.address != null) {
            List<LocalPlaces.Place> found = LocalPlaces.search(option.city, option.address);
            if (!found.isEmpty()) {
                place = found.get(0);
            }
        }
        return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                new LatLng(place.latitude, place.longitude), option.address);
    }

    /** Address of the nearest place, with the places of its city nearest first. */
    private static ReverseGeoCodeResult reverseLocal(LatLng location) {
        LocalPlaces.Place nearest = location == null ? null
                : LocalPlaces.nearest(location.latitude, location.longitude);
        if (nearest == null || LocalPlaces.distance(location.latitude, location.longitude, nearest) > MAX_DISTANCE) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = nearest.province;
        detail.city = nearest.city;
        detail.district = nearest.district;
        List<PoiInfo> pois = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.around(location.latitude, location.longitude, nearest.city)) {
            if (pois.size() == MAX_POIS) {
                break;
            }
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.location = new LatLng(place.latitude, place.longitude);
            pois.add(info);
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.fullAddress(), detail, pois);
    }
}
