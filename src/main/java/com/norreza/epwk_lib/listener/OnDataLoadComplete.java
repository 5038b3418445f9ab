package com.norreza.epwk_lib.listener;

/**
 * Observer told when a data load has finished.
 */
public interface OnDataLoadComplete {
    void onComplete();
}
