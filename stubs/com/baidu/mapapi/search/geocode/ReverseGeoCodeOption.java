/* Stand-in for the Baidu search SDK (not served by any registry): the point GeoCoder.reverseGeoCode looks up; the stand-in geocoder answers no result whatever it names. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
