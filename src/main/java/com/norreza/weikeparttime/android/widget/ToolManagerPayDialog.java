/*
 * Payment dialog showing a price, a description and a password field, with optional confirm,
 * cancel and forgot-password actions, all assembled by Builder. create() inflates the layout and
 * stores the password field in the builder. checkPassword reads that field, so it must be called
 * after create(). The password flow checks the length locally, fetches server time, hashes the
 * password with MD5 and encodes the hash with UCenter. Both values then go to the caller's
 * listener.
 */
package com.norreza.weikeparttime.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norreza.epwk_lib.lib_interface.OnLoadServiceTimeListener;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.uc.UCenter;
import com.norreza.epwk_lib.util.Md5Util;
import com.norreza.epwk_lib.util.PayPasswordCheckUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ToolManagerPayDialog extends Dialog {


    public ToolManagerPayDialog(Context context) {
        super(context);
    }


    /**
     * create() uses this constructor with R.style.Dialog.
     */
    public ToolManagerPayDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds texts, listeners, price and description until create(). Afterwards it keeps the
     * password field of the dialog it last created.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private String positiveText, negativeText;
        private String price, desc;
        /**
         * A value of 0 means create() keeps the layout's own text color.
         */
        private int negativeColor, positiveColor;
        /**
         * Null until create() runs, so checkPassword before create() throws NullPointerException.
         */
        private EditText passwordEditText;
        private View.OnClickListener forgetListener;


        public Builder(Context context) {
            this.context = context;
        }


        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setForgetListener(View.OnClickListener forgetListener) {
            this.forgetListener = forgetListener;
            return this;
        }

        /**
         * Validates the typed password, then asynchronously fetches server time and reports to the
         * listener, which may be null. Nothing is returned; the result arrives only through the
         * callbacks.
         */
        public void checkPassword(final Activity activity, final PayPasswordCheckUtil.OnPayPasswordCheckListener listener) {
            final String password = passwordEditText.getText().toString();
            // Accepts 6 to 20 characters inclusive. For example, a 5-character entry only shows
            // the length toast and nothing is requested.
            if (password.equals("") || password.length() < 6 || password.length() > 20) {
                WKToast.show(activity, activity.getString(R.string.safetycode_lenth_error));
                return;
            }
            // Server time is fetched first because encode takes it as an input along with the
            // value 60.
            BaseApplication.loadServiceTime(new OnLoadServiceTimeListener() {
                @Override
                public void onSuccess(long serviceTime) {
                    String md5Pwd = Md5Util.MD5(password);
                    String paypw = null;
                    try {
                        paypw = UCenter.getInstance(activity).encode(md5Pwd, 60,
                                serviceTime);
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.passwordTrue(paypw, md5Pwd);
                    }
                }

                @Override
                public void onFaile() {
                    if (listener != null) {
                        listener.passwordFalse();
                    }
                    WKToast.show(activity, activity.getString(R.string.lib_net_conn_error));
                }
            });

        }


        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener onclickListener) {
            // getText returns a CharSequence. The cast needs the resource to be plain text, since
            // a styled string would throw ClassCastException.
            positiveText = (String) context.getText(positiveButtonText);
            positiveListener = onclickListener;
            return this;
        }


        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener onclickListener) {
            negativeText = (String) context.getText(negativeButtonText);
            negativeListener = onclickListener;
            return this;
        }


        /**
         * Builds a new dialog on each call. Each button is wired only if its text was set and is
         * hidden otherwise. Price and description are filled in, and the password field is
         * recorded for checkPassword.
         */
        public ToolManagerPayDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ToolManagerPayDialog dialog = new ToolManagerPayDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.tool_manager_pay_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the positive button
            TextView positiveTextView = (TextView) layout.findViewById(R.id.custom1_dialog_positiveButton);
            if (positiveText != null) {
                if (positiveColor != 0) {
                    positiveTextView.setTextColor(positiveColor);
                }
                positiveTextView.setText(positiveText);
                if (positiveListener != null) {
                    positiveTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The confirm click does not dismiss the dialog, so it stays open
                            // unless the listener closes it, e.g. after checkPassword succeeds.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        }
                    });
                }
            } else {
                // if no confirm button,just set visibility to GONE
                positiveTextView.setVisibility(View.GONE);
            }


            // set the negative button
            TextView negativeTextView = (TextView) layout.findViewById(R.id.custom1_dialog_negativeButton);
            if (negativeText != null) {
                if (negativeColor != 0) {
                    negativeTextView.setTextColor(negativeColor);
                }
                negativeTextView.setText(negativeText);

                if (negativeListener != null) {
                    negativeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            // The cancel click dismisses after the listener runs, whatever the
                            // listener did.
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // if no negative button,just set visibility to GONE
                negativeTextView.setVisibility(View.GONE);
            }
            TextView moneyPrice = (TextView) layout.findViewById(R.id.price_tv);
            // If setPrice was never called, the text reads ￥null.
            moneyPrice.setText("￥" + price);
            TextView moneyDesc = (TextView) layout.findViewById(R.id.desc_tv);
            moneyDesc.setText(desc);

            passwordEditText = (EditText) layout.findViewById(R.id.password_et);
            TextView forgetTextView = (TextView) layout.findViewById(R.id.forget_tv);
            // Without a listener the forget text is not hidden here and does nothing when tapped.
            if (forgetListener != null) {
                forgetTextView.setOnClickListener(forgetListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
