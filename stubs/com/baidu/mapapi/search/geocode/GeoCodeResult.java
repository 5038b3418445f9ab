/* Stand-in for the Baidu search SDK (not served by any registry): the answer of GeoCoder.geocode. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final LatLng location;
    private final String address;

    GeoCodeResult(ERRORNO error, LatLng location, String address) {
        this.error = error;
        this.location = location;
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    /** The address that was looked up. */
    public String getAddress() {
        return address;
    }
}
