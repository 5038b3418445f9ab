/* Stand-in for the Baidu search SDK (not served by any registry): the answer of GeoCoder.reverseGeoCode, always no result (RESULT_NOT_FOUND, no address, no places). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    ReverseGeoCodeResult() {
        this.error = ERRORNO.RESULT_NOT_FOUND;
    }

    public String getAddress() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return null;
    }

    public List<PoiInfo> getPoiList() {
        return null;
    }
}
