package com.norreza.epwk_lib.listener;

/**
 * Called when a popup is dismissed.
 */
public interface OnDisMiss {
    void onDisMiss();
}
