/*
 * Shows a contact sheet with phone, QQ, mail and WeChat rows built from a ContactData. setData
 * fills the rows and shows the window itself. Tapping the phone number starts a call to the number
 * stored in its tag. Long-pressing QQ or mail copies the raw value through WKStringUtil, and the
 * send button forwards to an optional OnSendMsgListener. Each click closes the window before it
 * acts.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.listener.OnSendMsgListener;
import com.norreza.epwk_lib.model.ContactData;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.util.WKStringUtil;

public class ContactPopupWindow implements View.OnClickListener, View.OnLongClickListener {
    private PopupWindow window;
    private Activity context;
    private View view;
    private RelativeLayout line1, line2, line3, line_wechat;
    private TextView phoneT, phoneT_N, QQT, QQT_N, mailT, mailT_N, wayT;
    private ImageView img;
    /**
     * Kept from setData so the long-press copy uses the raw values rather than whatever text the
     * views show.
     */
    private String phone, QQ, mail, wechat;
    private OnSendMsgListener msgListener;
    private TextView lib_contact_wechat_t,lib_contact_wechat_t_n;

    public ContactPopupWindow(Activity context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_lib_contact, null);
        window = PopupWindowUtil.getPopupWindow(context, view);
        initView();
    }

    /**
     * Only the phone text gets a click listener, while QQ and mail get long-click listeners and
     * the WeChat text gets none.
     */
    private void initView() {
        line1 = (RelativeLayout) view.findViewById(R.id.line1);
        line2 = (RelativeLayout) view.findViewById(R.id.line2);
        line3 = (RelativeLayout) view.findViewById(R.id.line3);
        phoneT = (TextView) view.findViewById(R.id.lib_contact_phone_btn);
        phoneT_N = (TextView) view.findViewById(R.id.lib_contact_phone_t_n);
        QQT = (TextView) view.findViewById(R.id.lib_contact_qq_t);
        QQT_N = (TextView) view.findViewById(R.id.lib_contact_qq_t_n);
        mailT = (TextView) view.findViewById(R.id.lib_contact_mail_t);
        mailT_N = (TextView) view.findViewById(R.id.lib_contact_mail_t_n);
        wayT = (TextView) view.findViewById(R.id.lib_contact_way);
        img = (ImageView) view.findViewById(R.id.lib_contact_img);

        view.findViewById(R.id.lib_contact_send).setOnClickListener(this);
        view.findViewById(R.id.lib_contact_close).setOnClickListener(this);
        phoneT.setOnClickListener(this);
        QQT.setOnLongClickListener(this);
        mailT.setOnLongClickListener(this);

        line_wechat = (RelativeLayout) view.findViewById(R.id.line_wechat);
        lib_contact_wechat_t = (TextView) view.findViewById(R.id.lib_contact_wechat_t);
        lib_contact_wechat_t_n = (TextView) view.findViewById(R.id.lib_contact_wechat_t_n);
    }

    public void close() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * The isShowing guard keeps a second setData call from trying to show an already visible
     * window.
     */
    public void show() {
        if (!window.isShowing()) {
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Two modes are chosen by task_contact_way. A non-empty value hides all four rows and shows
     * only the way text. An empty value hides the way text and image and lays out each row. That
     * string and all four contact fields must be non-null, because equals is called on each.
     */
    public void setData(ContactData data) {
        phone = data.getPhone();
        QQ = data.getQq();
        mail = data.getMail();
		wechat =data.getWechat();
        String task_contact_way = data.getTask_contact_way();
        if (!task_contact_way.equals("")){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line_wechat.setVisibility(View.GONE);
            // The way text is shown only when it is longer than three characters. For example,
            // "abc" (length 3) hides wayT and "abcd" shows it. Both modes end by showing the
            // window.
            if(task_contact_way.length() > 3){
                wayT.setText(task_contact_way);
            }else{
                wayT.setVisibility(View.GONE);
            }
            show();
        }else {
            wayT.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            // Each row follows the same three-way rule. An empty value hides the whole row, "-1"
            // hides the value view and shows its _N counterpart, and any other value shows the
            // value and hides the counterpart.
            if (phone.equals("")) {
                line1.setVisibility(View.GONE);
            } else if (phone.equals("-1")) {
                phoneT.setVisibility(View.GONE);
                phoneT_N.setVisibility(View.VISIBLE);
            } else {
                // Both views of a pair get an explicit visibility in each branch, so a row
                // reflects the latest data when setData runs again on the same instance.
                phoneT.setVisibility(View.VISIBLE);
                phoneT_N.setVisibility(View.GONE);
                phoneT.setText(phone);
                // The tag keeps the number for the dial intent in onClick, separate from the
                // displayed text.
                phoneT.setTag(phone);
            }
            if (QQ.equals("")) {
                line2.setVisibility(View.GONE);
            } else if (QQ.equals("-1")) {
                QQT.setVisibility(View.GONE);
                QQT_N.setVisibility(View.VISIBLE);
            } else {
                QQT.setVisibility(View.VISIBLE);
                QQT_N.setVisibility(View.GONE);
                QQT.setText(QQ);
            }
            if (mail.equals("")) {
                line3.setVisibility(View.GONE);
            } else if (mail.equals("-1")) {
                mailT.setVisibility(View.GONE);
                mailT_N.setVisibility(View.VISIBLE);
            } else {
                mailT.setVisibility(View.VISIBLE);
                mailT_N.setVisibility(View.GONE);
                mailT.setText(mail);
            }
            if (wechat.equals("")) {
                line_wechat.setVisibility(View.GONE);
            } else if (wechat.equals("-1")) {
                lib_contact_wechat_t.setVisibility(View.GONE);
                lib_contact_wechat_t_n.setVisibility(View.VISIBLE);
            } else {
                lib_contact_wechat_t.setVisibility(View.VISIBLE);
                lib_contact_wechat_t_n.setVisibility(View.GONE);
                lib_contact_wechat_t.setText(wechat);
            }
            show();
        }
    }

    public void setOnSendMsgListener(OnSendMsgListener listener) {
        this.msgListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closing happens before dispatch, so the close button needs no action of its own.
        close();
        int clickId = v.getId();
        if (clickId == R.id.lib_contact_close) {
            // the window has already been closed above
        } else if (clickId == R.id.lib_contact_phone_btn) {
            // ACTION_CALL dials at once rather than opening the dialer. On Android it needs the
            // CALL_PHONE permission, or startActivity throws a SecurityException.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneT.getTag()));
            context.startActivity(intent);
        } else if (clickId == R.id.lib_contact_send) {
            if (msgListener != null) {
                msgListener.onSendMsg();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.lib_contact_qq_t) {
            WKStringUtil.copy(context, QQ);
        } else if (clickId == R.id.lib_contact_mail_t) {
            WKStringUtil.copy(context, mail);
        }
        // Returning false leaves the long press unconsumed, so the view's own long-click handling
        // can still run after the copy.
        return false;
    }
}
