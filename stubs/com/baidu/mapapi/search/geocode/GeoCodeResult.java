/* Stand-in for the Baidu search SDK (not served by any registry): the answer of GeoCoder.geocode, always no result (RESULT_NOT_FOUND, no location). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
        this.error = ERRORNO.RESULT_NOT_FOUND;
    }

    public LatLng getLocation() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
