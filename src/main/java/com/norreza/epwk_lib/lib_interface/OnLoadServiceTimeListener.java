package com.norreza.epwk_lib.lib_interface;

/**
 * Result of asking the server for its time: onSuccess gets the server's Unix time in seconds,
 * onFaile is called when the request or its reply failed.
 */
public interface OnLoadServiceTimeListener {
    void onSuccess(long time);

    void onFaile();
}
