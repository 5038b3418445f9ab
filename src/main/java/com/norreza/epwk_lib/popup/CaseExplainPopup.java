/*
 * Shows a full-screen popup, centred over a given view, that displays either HTML-formatted text
 * or two amounts in a pay layout. The constructor inflates the layout, looks up its views and
 * routes clicks on the confirm text and on the whole content view to onClick. Any click, or the
 * back key, dismisses the window and sets mPopupWindow to null. The show methods depend on that
 * reference still being set.
 */
package com.norreza.epwk_lib.popup;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

public class CaseExplainPopup implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View contentView;
    private TextView textView;
    private WebView mWebView;
    private RelativeLayout rl_web;
    private LinearLayout mPaylayout;//证金缴纳
    private TextView mPayText;
    private TextView mUnPayText;

    public CaseExplainPopup(Context context) {
        this.mContext = context;
        // In a new instance the field is still null, so this block always runs and every view
        // field below is assigned.
        if (null == mPopupWindow) {
            contentView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_task_caseexplain_popup, null);
            // MATCH_PARENT in both directions makes the popup cover the screen, so a tap anywhere
            // on contentView reaches the click listener set below and closes it.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            textView = (TextView) contentView.findViewById(R.id.tv_case_explain);
            mWebView = (WebView) contentView.findViewById(R.id.web_case_explain);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            rl_web = (RelativeLayout) contentView.findViewById(R.id.rl_web);
            TextView tv_know = (TextView) contentView.findViewById(R.id.tv_know);

            mPaylayout = (LinearLayout) contentView.findViewById(R.id.paylayout);
            mPayText = (TextView) contentView.findViewById(R.id.paytext);
            mUnPayText = (TextView) contentView.findViewById(R.id.unpaytext);

            tv_know.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }
        // The back key closes the window and drops the reference. Returning true consumes the key
        // so it is not passed on, and other keys return false.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    /**
     * The string goes through Html.fromHtml, so it is rendered as markup, not loaded as a page.
     * For example "<b>x</b>" shows a bold x. Nothing is shown once the reference has been cleared.
     */
    public void showPopup(View view, String url) {
        if (null != mPopupWindow) {
            textView.setText(Html.fromHtml(url));
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Switches to pay-amount mode by showing mPaylayout, formatting res and resu each into
     * R.string.monye and hiding the HTML text view. These visibility changes stay on this instance
     * for later shows.
     */
    public void showFenqi(View view, String res, String resu) {
        mPaylayout.setVisibility(View.VISIBLE);
        mPayText.setText(mContext.getString(R.string.monye,res));
        mUnPayText.setText(mContext.getString(R.string.monye, resu));
        textView.setVisibility(View.GONE);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
