/*
 * Shows a payment dialog with the amount in red, asks for the trade password, then hashes and
 * encodes it with the server time before handing it to the caller. Pressing ok first checks the
 * length, then loads the server time. On success the password is MD5-hashed, encoded through
 * UCenter and the dialog is closed; on failure the dialog stays open. The listener may be null,
 * and every callback checks for that.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.popup.PublicPopWindows;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 *         交易密码验证类
 */

public class PayPasswordCheckUtil {

    private static PublicPopWindows popWindows;

    public static void payPasswordCheck(final Activity activity, String money, String payPointStr, final OnPayPasswordCheckListener listener) {
        final EpDialog dialog = new EpDialog(activity, activity.getString(R.string.pay), "<font color=\"#f74d4d\">¥" + money + "</font>" + "  " + payPointStr, new EpDialog.CommonEditDialogListener() {
            @Override
            public void ok(final EpDialog dialog, final String password) {
                // An empty password or one under six characters is rejected with a toast, and the
                // dialog stays open for another try.
                if (password.equals("") || password.length() < 6) {
                    WKToast.show(activity, activity.getString(R.string.safetycode_lenth_error));
                    return;
                }
                BaseApplication.loadServiceTime(new OnLoadServiceTimeListener() {
                    @Override
                    public void onSuccess(long time) {
                        String mdpassword = Md5Util.MD5(password);
                        UCenter mucenter = UCenter.getInstance(activity);
                        String encrypt_pwd = null;
                        try {
                            // If encoding throws, encrypt_pwd stays null, and passwordTrue still
                            // receives null along with the MD5 value.
                            encrypt_pwd = mucenter.encode(mdpassword, 60, time);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // The dismiss listener is cleared first so that closing the dialog here
                        // does not also fire cancel.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                        if (listener != null)
                            listener.passwordTrue(encrypt_pwd, mdpassword);
                    }

                    @Override
                    public void onFaile() {
                        // The dialog is left open, so ok can be pressed again.
                        if (listener != null)
                            listener.passwordFalse();
                        WKToast.show(activity, activity.getString(R.string.lib_net_conn_error));
                    }
                });

            }

            @Override
            public void cancel(EpDialog dialog) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (listener != null)
                    listener.cancel();
            }
        });
        dialog.show();
        // Set after show. It covers any dismissal other than a successful ok or a cancel, since
        // both of those clear it first, so cancel is reported once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.cancel();
            }
        });
    }


    public interface OnPayPasswordCheckListener {
        /**
         * encode is the UCenter-encoded value, and no_encode is the MD5 digest of the typed
         * password.
         */
        void passwordTrue(String encode, String no_encode);

        void cancel();

        /**
         * 获取服务器时间失败时回调
         */
        void passwordFalse();
    }


}
