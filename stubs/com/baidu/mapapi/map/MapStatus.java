/* Stand-in for the Baidu map SDK (not served by any registry): the state of the map as its listeners and callers read it. */
package com.baidu.mapapi.map;

import android.graphics.Point;

public class MapStatus {

    /** screen point of the map centre */
    public final Point targetScreen;

    MapStatus(Point targetScreen) {
        this.targetScreen = targetScreen;
    }
}
