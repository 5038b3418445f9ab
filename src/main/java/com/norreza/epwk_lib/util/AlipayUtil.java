/*
 * Wraps the Alipay SDK's PayTask for paying with an order string and for checking whether an
 * Alipay account exists. Each call runs the blocking SDK method on a new thread and posts the
 * result to a Handler, which turns it into OnAlipayListener callbacks. The handler is created with
 * the object, so callbacks run on the thread that built this AlipayUtil. A null listener makes
 * every result be dropped.
 */
package com.norreza.epwk_lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */

public class AlipayUtil {
    /**
     * what codes that tell the two kinds of result apart on the shared handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private OnAlipayListener listener;

    /**
     * 支付宝的支付回调
     */
    public interface OnAlipayListener {
        void paySuccess();

        void payWait();

        void payFaile();

        void check(boolean exist);
    }

    public AlipayUtil(OnAlipayListener listener) {
        this.listener = listener;
    }

    /**
     * 开始支付的响应方法
     *
     * @param activity
     */
    public void pay(final Activity activity, final String payInfo) {
        // Each call builds its own PayTask and thread, and each result is delivered separately.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                Message msg = handler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 判断是否支持使用支付宝来支付
     *
     * @param activity
     */
    public void check(final Activity activity) {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(activity);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = handler.obtainMessage();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus from the parsed result is used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (listener != null) {
                            listener.paySuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (listener != null) {
                            listener.payWait();
                        }
                    } else {
                        if (listener != null) {
                            listener.payFaile();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                    if (listener != null) {
                        // Unboxes the Boolean posted by check().
                        listener.check((boolean) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
