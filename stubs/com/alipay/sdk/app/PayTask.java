/*
 * Stand-in for the Alipay SDK (its served AAR lacks pay(String) and checkAccountIfExist; billing
 * is not done here): no payment is ever made. pay answers resultStatus 6001, the user cancelled,
 * and there is no Alipay account on this device. Only a test may set what the next pay answers
 * (setNextResult), e.g. "resultStatus={9000};memo={};result={}"; nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = nextResult;
            nextResult = null;
            return result != null ? result : CANCELLED;
        }
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** Tests only: the result string of the next pay. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
