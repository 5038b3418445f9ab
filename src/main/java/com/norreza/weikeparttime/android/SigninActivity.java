/*
 * Shows the user's sign-in calendar for a month and the points earned by signing in. initView puts
 * the layout into its loading state, shows the credit passed in the "credit" extra and sends the
 * sign-in request with code 1. onRequestSuccess turns the response into a flat list of cells and
 * hands it to a 7-column grid. The cells are weekday headers, then blank offset cells, then
 * numbered days, with the signed ones marked. A zero status, a response that fails JSON parsing or
 * a failed request all end in the load failure state.
 */
package com.norreza.weikeparttime.android;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.CalendarsAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.CalendarDay;
import com.norreza.weikeparttime.android.widget.ItemGridLayoutManager;
import com.norreza.weikeparttime.android.widget.SpaceItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BaseAsyncActivity {
    private WkRelativeLayout loadLayout;
    private RecyclerView calendarsRecyclerView;
    private CalendarsAdapter calendarsAdapter;
    private TextView creditText;
    private String days;
    private String week;
    /**
     * Days the server reports as signed, kept as text so they can be matched against each cell's
     * day string.
     */
    private String signlist[];
    private ArrayList<CalendarDay> dayItems;

    @Override
    protected void singleLogin() {

    }

    @Override
    protected int setContentView() {
        return R.layout.layout_signin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        calendarsAdapter = new CalendarsAdapter(SigninActivity.this);
    }

    @Override
    protected void initView() {
        calendarsRecyclerView = (RecyclerView) findViewById(R.id.calendars_recyclerView);
        loadLayout = (WkRelativeLayout) findViewById(R.id.load_layout);
        loadLayout.loadState();
        initEmptyView();
        setTitleText(getString(R.string.sigin_in));
        String credit = getIntent().getStringExtra("credit");
        creditText = (TextView) findViewById(R.id.my_credit);
        // The credit value is wrapped in a red font tag and passed through Html.fromHtml, so only
        // the number is coloured inside the formatted string.
        creditText.setText(Html.fromHtml(getString(R.string.my_credit, "<font color=\"#f84e4e\">" + credit + "</font>")));

        loadSignInData();
    }

    private void initEmptyView() {
    }

    private void loadSignInData() {
        // Request code 1 is the only code onRequestSuccess handles; the activity's hashCode is
        // passed as the second argument.
        ServerApi.signIn(1, hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String s2, HttpResult.HttpResultLoadState httpResultLoadState, String responseJson) {
        int status = JsonUtil.getSatus(data);
        String msg = JsonUtil.getMsg(data);
        switch (requestCode) {
            case 1:
                // Status 0 renders nothing and shows the load failure state.
                if(status==0){
                    loadLayout.loadFail();
                }else {
                    try {
                        dayItems = new ArrayList<>();
                        JSONObject object = new JSONObject(data);
                        JSONObject jsonObject = object.getJSONObject("data");
                        days = JsonFormat.getJSONString(jsonObject, "days");
                        week = JsonFormat.getJSONString(jsonObject, "week");
                        String signList = JsonFormat.getJSONString(jsonObject, "sign_list");
                        // An empty sign_list leaves this empty array, so no cell is marked. A list
                        // without commas becomes a one-element array.
                        signlist = new String[0];
                        if (signList.length() > 0) {
                            if (signList.contains(",")) {
                                signlist = signList.split(",");
                            } else {
                                signlist = new String[]{signList};
                            }
                        }
                        String[] weeksday = getResources().getStringArray(R.array.weeks);
                        for (String str : weeksday) {
                            CalendarDay day = new CalendarDay(str);
                            dayItems.add(day);
                        }
                        // week is the number of blank cells placed before day 1, so the first day
                        // lands under its weekday column; a value of 7 or more adds no blanks. For
                        // example, week=3 and days=30 give the header cells, then 3 blanks, then
                        // cells "1" to "30".
                        if (Integer.valueOf(week) < 7) {
                            for (int i = 0; i < Integer.valueOf(week); i++) {
                                CalendarDay calendarDay = new CalendarDay();
                                dayItems.add(calendarDay);
                            }
                        }
                        for (int i = 0; i < Integer.valueOf(days); i++) {
                            CalendarDay day = new CalendarDay();
                            day.setDay(String.valueOf(i + 1));
                            dayItems.add(day);
                        }
                        // Marking compares strings, so a sign_list entry matches a cell only when
                        // it equals that cell's day text, such as "5". Each entry is checked
                        // against every cell.
                        for (String s : signlist) {
                            for (int i = 0; i < dayItems.size(); i++) {
                                if (s.equals(dayItems.get(i).getDay())) {
                                    dayItems.get(i).setSigned(true);
                                }
                            }
                        }
                        // msg doubles as the points earned; text that is not a number leaves the
                        // value at 0, which skips the toast and the sound.
                        int integral = 0;
                        try {
                            integral = Integer.valueOf(msg);
                        } catch (NumberFormatException e) {
                            //无法将积分转为int

                        }
                        if (integral > 0) {
                            WKToast.show(SigninActivity.this, getString(R.string.get_integral, msg));
                            MediaPlayUtil.getInstance(this).playAssetsMedia("epwk.mp3");
                        }

                        calendarsAdapter.addDays(dayItems);
                        calendarsRecyclerView.setAdapter(calendarsAdapter);
                        // The layout manager and the decoration take the item count at this
                        // moment, so they are built after addDays has filled the adapter.
                        calendarsRecyclerView.setLayoutManager(new ItemGridLayoutManager(SigninActivity.this, 7, calendarsAdapter.getItemCount(), calendarsRecyclerView));
                        calendarsRecyclerView.addItemDecoration(new SpaceItemDecoration(SigninActivity.this, calendarsAdapter.getItemCount(), 0));
                        loadLayout.loadSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadLayout.loadFail();
                    }


                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String data) {
        loadLayout.loadFail();
    }
}
