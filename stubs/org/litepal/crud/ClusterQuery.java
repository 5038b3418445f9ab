/* Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by any registry): collects where/order/limit of a chained query and runs it through DataSupport on Android's SQLite. */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    /** conditions[0] is the where clause, the rest are its ? arguments. */
    String[] mConditions;
    String mOrderBy;
    String mLimit;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
    }
}
