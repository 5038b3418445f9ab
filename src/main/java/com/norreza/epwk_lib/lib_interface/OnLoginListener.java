package com.norreza.epwk_lib.lib_interface;

/**
 * Called when a view needs the user to log in first.
 */
public interface OnLoginListener {
    void OnLogin();
}
