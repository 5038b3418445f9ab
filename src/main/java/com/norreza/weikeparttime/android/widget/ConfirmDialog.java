/*
 * Builds a ConfirmDialog through the nested Builder: setters record the title, message, button
 * texts and click listeners, and create inflates the dialog layout and fills it from those fields.
 * A button or title whose text is null is hidden. A button with text but no listener is shown, yet
 * does nothing on click. A button with a listener calls it with the dialog and the matching
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code, then dismisses the dialog. The color fields are applied
 * only when they are not 0, so at 0 the layout's own colors stay.
 */
package com.norreza.weikeparttime.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder for chaining. create reads the fields once, so values set
     * after it do not affect a dialog already built.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int titleColor;
        private String message;
        private int messageColor;
        private String positiveText;
        private int positiveColor;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private int negativeColor;
        private DialogInterface.OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int positiveResId, DialogInterface.OnClickListener listener) {
            // getText returns a CharSequence, so the resource must be plain text; styled text is
            // not a String and the cast throws ClassCastException.
            this.positiveText = (String) context.getText(positiveResId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeResId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeResId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog variable is final so the click listeners below can hand it to the
            // caller's listener and then dismiss it.
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.custom1_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView positiveButton = (TextView) layout.findViewById(R.id.custom1_dialog_positiveButton);
            if (positiveText != null) {
                if (positiveColor != 0) {
                    positiveButton.setTextColor(positiveColor);
                }
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller's listener runs before dismiss, so it still sees the
                            // dialog showing.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            TextView negativeButton = (TextView) layout.findViewById(R.id.custom1_dialog_negativeButton);
            if (negativeText != null) {
                if (negativeColor != 0) {
                    negativeButton.setTextColor(negativeColor);
                }
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }


            TextView titleText = (TextView) layout.findViewById(R.id.custom1_dialog_title);
            if (title != null) {
                if (titleColor != 0) {
                    titleText.setTextColor(titleColor);
                }
                titleText.setText(title);
            } else {
                // Without a title the title view is set to GONE, so it takes no space in the
                // layout.
                titleText.setVisibility(View.GONE);
            }

            TextView messageText = (TextView) layout.findViewById(R.id.custom1_dialog_message);
            // Unlike the title, a null message leaves the message view visible with whatever text
            // the layout gives it.
            if (message != null) {
                if (messageColor != 0) {
                    messageText.setTextColor(messageColor);
                }
                messageText.setText(message);
            } else {
                if (contentView != null) {

                }
            }

            // setContentView clears the window's current content, including this same layout added
            // by addContentView, before adding it again, so the layout ends with a single parent.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
