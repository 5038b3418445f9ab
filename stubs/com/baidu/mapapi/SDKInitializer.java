/* Stand-in for the Baidu map SDK (not served by any registry): initialize() of the map engine. The map here is a plain view, so there is no engine or key to load. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // 无地图引擎需要加载
    }
}
