/* Stand-in for the Baidu search SDK (not served by any registry): the answer of GeoCoder.geocode, the point and full address of what was found, or no result (RESULT_NOT_FOUND, no location). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final Places.Place found;

    GeoCodeResult(Places.Place found) {
        this.found = found;
        if (found == null) {
            this.error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return found == null ? null : found.location;
    }

    public String getAddress() {
        return found == null ? null : found.fullAddress();
    }
}
