/*
 * Shows a pushed message on a screen that closes on a tap. initData reads the "push" extra,
 * defaulting to 0 when absent. initView needs that value already read: it fills the title and the
 * HTML-formatted content from the intent only when the value equals 1. Tapping the confirm button
 * or the content area then calls finish().
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseActivity;

public class ShowPushInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_content;
    private Button but_confirm;
    private RelativeLayout rl_content;
    //默认的点击通知跳转的条件 在本类中有做处理
    private int Push_Type = 12;

    @Override
    protected int setContentView() {
        return R.layout.layout_show_push_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Push_Type = getIntent().getIntExtra("push", 0);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_new);
        tv_content = (TextView) findViewById(R.id.tv_content_new);
        but_confirm = (Button) findViewById(R.id.btn_know_new);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content_new);
        but_confirm.setOnClickListener(this);
        rl_content.setOnClickListener(this);
        // Only type 1 fills in the title and content extras; the flag is reset to 0 once they are
        // shown.
        if (Push_Type == 1) {
            Push_Type = 0;
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            tv_title.setText(title);
            tv_content.setText(Html.fromHtml(content));
            tv_content.setGravity(Gravity.LEFT);
            tv_content.setTextColor(getResources().getColor(R.color.swipe_load));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
