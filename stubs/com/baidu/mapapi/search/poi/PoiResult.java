/* Stand-in for the Baidu search SDK (not served by any registry): one page of a place search, always no result (RESULT_NOT_FOUND, no places). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    PoiResult() {
        this.error = ERRORNO.RESULT_NOT_FOUND;
    }

    /** null: nothing was found */
    public List<PoiInfo> getAllPoi() {
        return null;
    }
}
