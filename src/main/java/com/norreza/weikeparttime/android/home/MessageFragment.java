/*
 * Shows the messages tab. createView keeps the root view, and initView binds three rows into
 * parallel arrays before making the first request through loadData. loadData picks between the
 * login prompt and the category rows from the stored token, and only asks the server when logged
 * in. The reply comes back through onRequestSuccess, and showCategories writes it into the rows by
 * index. Taps either open the login screen or one of two list screens, depending on the token at
 * tap time.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.fragment.BaseAsyncFragment;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.LoginActivity;
import com.norreza.weikeparttime.android.MessageInsideListActivity;
import com.norreza.weikeparttime.android.MessageListActivity;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.MessageCategory;
import com.norreza.weikeparttime.android.parse.MessageParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.List;

/**
 * 消息 tab：任务消息、站内信、系统消息三个分类，每类显示最新一条、时间和未读数。
 * The categories come from msgIndex in the order task, person (site), system, as
 * MessageParser.parseMessageCategories builds them.
 */
public class MessageFragment extends BaseAsyncFragment implements View.OnClickListener {

    /**
     * Request code passed to msgIndex and matched in onRequestSuccess; it is the only request this
     * fragment sends.
     */
    private static final int REQUEST_INDEX = 1;

    /**
     * Stays null until createView runs, and loadData returns early while it is null.
     */
    private View rootView;
    private View unloginView;
    private View categoryView;

    /**
     * Parallel arrays with index 0 for task, 1 for site and 2 for system, the same order as the
     * parsed categories.
     */
    private TextView[] contentTexts = new TextView[3];
    private TextView[] timeTexts = new TextView[3];
    private TextView[] countTexts = new TextView[3];

    @Override
    protected void singleLogin() {
        PushStarter.initPush(getActivity(), "");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false the framework adds the view itself; the reference is kept so
        // loadData can tell whether the views exist yet.
        rootView = inflater.inflate(R.layout.layout_message_f, container, false);
        return rootView;
    }

    /**
     * Nothing to prepare here: the token and the server reply supply all state.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        unloginView = view.findViewById(R.id.msg_f_unlogin);
        unloginView.setOnClickListener(this);
        categoryView = view.findViewById(R.id.msg_f_categories);

        ((TextView) view.findViewById(R.id.msg_f_task_title)).setText(getString(R.string.msg_task));
        ((TextView) view.findViewById(R.id.msg_f_site_title)).setText(getString(R.string.msg_site));
        ((TextView) view.findViewById(R.id.msg_f_system_title)).setText(getString(R.string.msg_system));

        view.findViewById(R.id.msg_f_task_layout).setOnClickListener(this);
        view.findViewById(R.id.msg_f_site_layout).setOnClickListener(this);
        view.findViewById(R.id.msg_f_system_layout).setOnClickListener(this);

        contentTexts[0] = (TextView) view.findViewById(R.id.msg_f_task_content);
        timeTexts[0] = (TextView) view.findViewById(R.id.msg_f_task_time);
        countTexts[0] = (TextView) view.findViewById(R.id.msg_f_task_count);
        contentTexts[1] = (TextView) view.findViewById(R.id.msg_f_site_content);
        timeTexts[1] = (TextView) view.findViewById(R.id.msg_f_site_time);
        countTexts[1] = (TextView) view.findViewById(R.id.msg_f_site_count);
        contentTexts[2] = (TextView) view.findViewById(R.id.msg_f_system_content);
        timeTexts[2] = (TextView) view.findViewById(R.id.msg_f_system_time);
        countTexts[2] = (TextView) view.findViewById(R.id.msg_f_system_count);

        // The first request is made only after the arrays are bound, since showCategories writes
        // into them by index.
        loadData();
    }

    private boolean isLoggedIn() {
        // Login is judged only by a non-empty stored access token; the server is not asked.
        return !SharedManager.getInstance(getActivity()).getUser_Access_Token().isEmpty();
    }

    /**
     * 刷新消息分类。HomeActivity calls this every time the tab is shown, the first time before the
     * fragment has its views; initView then makes the first request.
     */
    public void loadData() {
        if (rootView == null) {
            return;
        }
        if (!isLoggedIn()) {
            // Logged out: only the login prompt shows, and nothing is requested.
            categoryView.setVisibility(View.GONE);
            unloginView.setVisibility(View.VISIBLE);
            return;
        }
        unloginView.setVisibility(View.GONE);
        categoryView.setVisibility(View.VISIBLE);
        // The rows keep their previous text until the reply arrives in onRequestSuccess.
        ServerApi.msgIndex(REQUEST_INDEX, hashCode());
    }

    private void showCategories(String result) {
        // Any status other than 1 shows the server message and leaves all three rows unchanged.
        if (JsonUtil.getSatus(result) != 1) {
            WKToast.show(getActivity(), JsonUtil.getMsg(result));
            return;
        }
        List<MessageCategory> categories = MessageParser.parseMessageCategories(result);
        // At most three categories are shown. With fewer, the remaining rows keep their old text;
        // for example, two categories update only the task and site rows.
        for (int i = 0; i < categories.size() && i < 3; i++) {
            MessageCategory category = categories.get(i);
            String content = category.getContent();
            if (content == null || content.isEmpty()) {
                contentTexts[i].setText(getString(R.string.appmisc_message_empty));
            } else {
                // Contents may carry HTML, as in the message lists.
                WebTextFormat.getInstance().setWebText(getActivity(), content, contentTexts[i]);
            }
            timeTexts[i].setText(category.getTime());
            int count = category.getUnreadCount();
            if (count > 0) {
                // Counts above 99 show as 99+, so 150 shows 99+ while 99 shows 99; zero or less
                // hides the badge.
                countTexts[i].setText(count > 99 ? "99+" : String.valueOf(count));
                countTexts[i].setVisibility(View.VISIBLE);
            } else {
                countTexts[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // While logged out, every tap, the login prompt included, opens the login screen and
        // nothing else.
        if (!isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
            return;
        }
        // A logged-in tap on any view other than the three rows, such as the hidden login prompt,
        // reaches default and does nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.msg_f_task_layout:
                // MessageListActivity: type 0 任务消息, 1 系统消息
                intent.setClass(getActivity(), MessageListActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.msg_f_system_layout:
                intent.setClass(getActivity(), MessageListActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.msg_f_site_layout:
                intent.setClass(getActivity(), MessageInsideListActivity.class);
                break;
            default:
                return;
        }
        // The counts refresh when HomeActivity resumes and shows this tab again.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
    }

    @Override
    public void onRequestSuccess(int code, String result, String url, HttpResult.HttpResultLoadState loadState, String tag) {
        switch (code) {
            case REQUEST_INDEX:
                showCategories(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        // A failure only shows the message; the rows keep whatever they showed before.
        WKToast.show(getActivity(), msg);
    }
}
