/*
 * Shows a styled dialog with a title and text, set up by a type string: "update" adds confirm and
 * cancel buttons and "push" adds a single acknowledge button. The constructors store title,
 * content and force before calling init, because init reads all three. A button click closes the
 * dialog and then forwards confirm or cancel to the listener. When force is 1, the cancel button
 * is hidden and outside taps are ignored. The back key closes the dialog only when force is 0.
 */
package com.norreza.epwk_lib.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

public class PopupNew extends Dialog implements View.OnClickListener {

    /**
     * init tests for 1 and the back-key handler tests for 0, so any other value keeps the cancel
     * button visible but still swallows the back key.
     */
    private int force = 0;//0非强制更新，1强制更新
    private Context mContext;
    private PopupOnclickListener popupOnclickListener;
    private Button btnConfirm, btnCancel, btnKnow;
    private TextView tvTitle, tvContent;
    private LinearLayout llBtnPopup;
    private String title;
    private String content;

    /**
     * Called from onClick only after the dialog has been dismissed; the push-style button triggers
     * neither method.
     */
    public interface PopupOnclickListener {
        void confirmClick();

        void cancelClick();
    }

    /**
     * force must be assigned before init runs, since init decides button visibility and
     * outside-tap cancelling from it.
     */
    public PopupNew(Context mContext, int force, String title, String content,String type, PopupOnclickListener popupOnclickListener) {
        super(mContext);
        this.mContext = mContext;
        this.force = force;
        this.popupOnclickListener = popupOnclickListener;
        this.title = title;
        this.content = content;
        init(mContext, type);
    }

    /**
     * force keeps its default of 0 here, so this dialog can always be closed with back and never
     * hides cancel.
     */
    public PopupNew(Context mContext, String title, String content, String type, PopupOnclickListener popupOnclickListener) {
        super(mContext);
        this.mContext = mContext;
        this.popupOnclickListener = popupOnclickListener;
        this.title = title;
        this.content = content;
        init(mContext, type);
    }


    /**
     * type must be non-null because equals is called on it; any value other than "update" or
     * "push" shows only the title and plain text, with no buttons wired.
     */
    private void init(Context context, String type) {

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.layout_new_popup);

        tvTitle = (TextView) findViewById(R.id.tv_title_new);
        tvContent = (TextView) findViewById(R.id.tv_content_new);

        tvTitle.setText(title);

        tvContent.setText(content);
        if (type.equals("update")) {
            llBtnPopup = (LinearLayout) findViewById(R.id.ll_button_popup);
            llBtnPopup.setVisibility(View.VISIBLE);

            btnCancel = (Button) findViewById(R.id.btn_cancel_new);
            btnConfirm = (Button) findViewById(R.id.btn_confirm_new);

            btnCancel.setOnClickListener(this);
            btnConfirm.setOnClickListener(this);
            if (force == 1) {
                btnCancel.setVisibility(View.GONE);
                //弹出框以外的区域禁止点击
                setCanceledOnTouchOutside(false);
            } else {
                setCanceledOnTouchOutside(true);
            }
            tvContent.setGravity(Gravity.LEFT);
            tvContent.setTextColor(context.getResources().getColor(R.color.gray));
        }

        if (type.equals("push")) {
            btnKnow = (Button) findViewById(R.id.btn_know_new);
            btnKnow.setOnClickListener(this);
            btnKnow.setVisibility(View.VISIBLE);
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setTextColor(context.getResources().getColor(R.color.swipe_load));
        }
        //监听返回键按下
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true even when force is 1 consumes the back key, so the dialog neither
                // closes nor passes the key on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (force == 0) {
                        dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dismissing before the null check closes the dialog even with no listener; the push
        // button matches neither id and so only closes it.
        dismiss();
        if (popupOnclickListener != null) {
            if (v.getId() == R.id.btn_confirm_new) {
                popupOnclickListener.confirmClick();
            }
            if (v.getId() == R.id.btn_cancel_new) {
                popupOnclickListener.cancelClick();
            }
        }
    }

    /**
     * Re-applies the stored strings, this time rendering content as HTML rather than the plain
     * text init set; call it after construction.
     */
    public void showPopup(View v) {
        tvTitle.setText(title);
        tvContent.setText(Html.fromHtml(content));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
