package com.norreza.epwk_lib.listener;

/**
 * What the re-login dialog chose: quit the account, or log in again.
 */
public interface OnReLoginListener {
    void onQuit();

    void onReLogin();
}
