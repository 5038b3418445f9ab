package com.norreza.epwk_lib.listener;

/**
 * Button callbacks of the delete / copy popup.
 */
public interface OnDelListener {
    void onDelClick();

    void onCopyClick();
}
