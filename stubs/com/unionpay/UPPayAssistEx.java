/*
 * Stand-in for the UnionPay payment plugin (not served by any registry; billing is not done
 * here): startPay opens the plugin's PayActivity for request code 10, which returns
 * "pay_result" = "cancel" at once, so no payment is ever made. Only a test may set what the next
 * payment answers (setNextResult, e.g. "success"); nothing in the app calls it.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;
    private static final int PLUGIN_VALID = 0;

    private static String nextResult;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        String result;
        synchronized (UPPayAssistEx.class) {
            result = nextResult != null ? nextResult : "cancel";
            nextResult = null;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("pay_result", result);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    /** Tests only: the pay_result of the next payment ("success", "fail" or "cancel"). */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
