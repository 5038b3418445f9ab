/* Stand-in for the Baidu search SDK (not served by any registry): one page of a place search; a page without places is no result (RESULT_NOT_FOUND, no places). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois.isEmpty() ? null : pois;
        if (this.pois == null) {
            this.error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /** null: nothing was found */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
