package com.norreza.epwk_lib.location;

import com.baidu.location.BDLocation;

/**
 * Observer of GpsManager: gets each location fix.
 */
public interface GpsInfoListener {
    void onPositionChanged(BDLocation location);
}
