/* Stand-in for the Baidu search SDK (not served by any registry): what GeoCoder.geocode looks up; the stand-in geocoder answers no result whatever it names. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
