package com.norreza.epwk_lib.broadcastreceiver;

/**
 * The employer (雇主) side's counterpart of WkReLoginReceiver: OneLoginUtil sends these two actions
 * when the app is the employer's; this app (the worker's) registers WkReLoginReceiver instead.
 */
public class ReLoginReceiver {
    public static final String quitAction = "com.norreza.epwk_lib.gz.QUIT";
    public static final String reLoginAction = "com.norreza.epwk_lib.gz.RELOGIN";
}
