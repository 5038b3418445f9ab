/*
 * Callback interface through which a load failure is reported as a message string.
 */
package com.norreza.epwk_lib.lib_interface;

public interface OnResultListener {
    void loadError(String msg);
}
