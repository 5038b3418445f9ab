/* Stand-in for the Baidu search SDK (not served by any registry): one page of a place search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        this.error = error;
        this.allPoi = allPoi;
    }

    /** null when nothing was found */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
