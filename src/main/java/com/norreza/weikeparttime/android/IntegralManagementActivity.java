/*
 * Shows the user's point balance and two task lists, one for earning points and one for spending
 * them, switched by a radio group in the list header. initView sends load request 1. Its
 * successful reply sets the balance and the per-task done flags, and parseIntegralInfo builds both
 * lists from two bundled JSON assets. Tapping an unfinished row either opens a child screen or
 * sends reward request 2 or 3. Child screens opened with code 111 trigger a reload on return,
 * while a successful reward request updates the balance and the row locally.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.util.MediaPlayUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.IntegralManagementAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.IntegralItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralManagementActivity extends BaseAsyncActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, WkRelativeLayout.OnReTryListener {

    private TextView integralNum;
    private ListView listView;
    private WkRelativeLayout loadView;
    private IntegralManagementAdapter adapter;
    /**
     * Icons for the earning list, picked by the index of each entry in GetIntegralJson.json, so
     * that asset must have at most seven entries.
     */
    private int[] integralIcons = new int[]{
            R.mipmap.integral_icon1,
            R.mipmap.integral_icon2,
            R.mipmap.integral_icon3,
            R.mipmap.integral_icon4,
            R.mipmap.integral_icon5,
            R.mipmap.integral_icon6,
            R.mipmap.integral_icon7,
    };

    /**
     * Icons for the spending list, picked by the index of each entry in UseIntegralJson.json, so
     * this array needs as many icons as that asset has entries.
     */
    private int[] prizeIcons = new int[]{
            R.mipmap.integral_prize
    };
    /**
     * Both lists are rebuilt on every successful load. Handlers change rows in integralList by
     * index, so row order follows the asset order.
     */
    private ArrayList<IntegralItem> integralList, useIntegralList;

    private RadioGroup radioGroup;
    /**
     * Task flags from the server, where "1" means done. The mobile and real-name flags are also
     * set to "1" locally once request 3 succeeds.
     */
    private String areaStatus, regStatus, mobileStatus, realnameStatus, taskViewStatus, shareStatus, handStatus;
    /**
     * The tab in view: true for earning, false for spending. It lets a reload keep the chosen tab
     * and tells row 1 which screen to open.
     */
    private boolean showIntegral = true;
    /**
     * Set from the server on load and raised locally by 50 or 100 when request 2 or 3 succeeds,
     * with no refetch.
     */
    private int credit = 0;
    private SharedManager sharedManager;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_integral_management;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        adapter = new IntegralManagementAdapter(this);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.integral_management));
        setR2BtnImage(R.mipmap.financial_account);
        // Added as a list header, so it takes list position 0 and data rows start at position 1.
        View head_view = LayoutInflater.from(this).inflate(R.layout.layout_integral_management_head, null);
        radioGroup = (RadioGroup) head_view.findViewById(R.id.integral_group);
        integralNum = (TextView) head_view.findViewById(R.id.integral_num);
        radioGroup.setOnCheckedChangeListener(this);
        listView = (ListView) findViewById(R.id.integral_listview);
        listView.addHeaderView(head_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadView = (WkRelativeLayout) findViewById(R.id.loadview);
        // Stays in the loading state until the reply to request 1 switches it to content, no-data
        // or network error.
        loadView.loadState();
        loadView.setOnReTryListener(this);
        requestIntegralInfo();
    }

    /**
     * Id 1 routes the reply in onRequestSuccess and onRequestFail. Called at start, on retry, and
     * on return from any screen opened with code 111.
     */
    public void requestIntegralInfo() {
        ServerApi.creditIndex(1, hashCode());
    }

    @Override
    protected void onR2BtnClick() {
        Intent it = new Intent(this, IntegralDetailActivity.class);
        it.putExtra("type", 0);
        startActivity(it);
    }

    /**
     * Runs three stages: server flags, then the earning asset, then the spending asset. A JSON
     * error stops only its own stage and is printed, so fields or rows set before it stay and
     * later stages still run.
     */
    public void parseIntegralInfo(String respose) {
        try {
            JSONObject data = (new JSONObject(respose)).getJSONObject("data");
            areaStatus = data.getString("set");
            regStatus = data.getString("reg");
            mobileStatus = data.getString("auth_mobile");
            realnameStatus = data.getString("auth_realname");
            credit = data.getInt("reward_credit");
            taskViewStatus = data.getString("task_view");
            shareStatus = data.getString("share");
            handStatus = data.getString("hand");
            integralNum.setText(String.valueOf(credit));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        integralList = new ArrayList<IntegralItem>();
        useIntegralList = new ArrayList<IntegralItem>();
        String fileContent = AssetManagerUtil.getInstance(this).openFile("GetIntegralJson.json");
        try {
            JSONArray jsonArray = new JSONArray(fileContent);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                IntegralItem integralItem = new IntegralItem();
                integralItem.setIcon(integralIcons[i]);
                integralItem.setContent(jsonArray.getJSONObject(i).getString("content"));
                integralItem.setTitle(jsonArray.getJSONObject(i).getString("title"));

                // Only rows 3, 5 and 6 take their done flag from the server. Every other earning
                // row starts as "0" and stays tappable. Example: auth_mobile "1" with
                // auth_realname "0" leaves row 3 at "0".
                switch (i) {
                    case 3://实名认证
                        if (mobileStatus.equals("1") && realnameStatus.equals("1")) {
                            integralItem.setState("1");
                        } else {
                            integralItem.setState("0");
                        }
                        break;
                    case 5://完善信息
                        integralItem.setState(regStatus);
                        break;
                    case 6://设置区域
                        integralItem.setState(areaStatus);
                        break;
                    default:
                        integralItem.setState("0");
                        break;
                }

                integralList.add(integralItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fileContent = AssetManagerUtil.getInstance(this).openFile("UseIntegralJson.json");
        try {
            JSONArray jsonArray = new JSONArray(fileContent);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                IntegralItem integralItem = new IntegralItem();
                integralItem.setIcon(prizeIcons[i]);
                integralItem.setContent(jsonArray.getJSONObject(i).getString("content"));
                integralItem.setTitle(jsonArray.getJSONObject(i).getString("title"));
                integralItem.setState("0");
                useIntegralList.add(integralItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setItems(showIntegral ? integralList : useIntegralList);
    }

    @Override
    public void onRequestSuccess(int id, String respose, String rawData, HttpResult.HttpResultLoadState loadstate, String msg) {
        // Requests 2 and 3 open a progress dialog before sending, and this closes it.
        dissprogressDialog();
        int status = JsonUtil.getSatus(respose);
        String info = JsonUtil.getMsg(respose);
        switch (id) {
            case 1:
                // Only a status of 1 in the body counts as success. Any other status shows the
                // no-data view and leaves the lists as they were.
                if (status == 1) {
                    loadView.loadSuccess();
                    parseIntegralInfo(respose);
                } else {
                    loadView.loadNoData();
                }
                break;
            case 2://注册信息填写积分
                WKToast.show(this, info);
                if (status == 1) {
                    // Request 2 grants 50 points, so a balance of 120 becomes 170. Row 5, the
                    // fill-in-information row, is marked done so further taps on it are ignored.
                    credit = credit + 50;
                    integralNum.setText(String.valueOf(credit));
                    MediaPlayUtil.getInstance(this).playAssetsMedia("epwk.mp3");
                    integralList.get(5).setState("1");
                    adapter.setItems(integralList);
                }
                break;
            case 3://实名认证赠送积分
                WKToast.show(this, info);
                if (status == 1) {
                    mobileStatus = "1";
                    realnameStatus = "1";
                    // Request 3 grants 100 points and marks both auth flags and row 3 done, which
                    // also keeps the direct-claim branch in onItemClick from firing again.
                    credit = credit + 100;
                    integralNum.setText(String.valueOf(credit));
                    MediaPlayUtil.getInstance(this).playAssetsMedia("epwk.mp3");
                    integralList.get(3).setState("1");
                    adapter.setItems(integralList);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus httpStatus, HttpResult.HttpResultLoadState loadState, String msg) {
        // Only a failed load switches to the network-error view. A failed reward request just
        // shows the message.
        if (id == 1) {
            loadView.loadNetError();
        }
        dissprogressDialog();
        WKToast.show(this, msg);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Swaps the adapter contents without a reload and records the tab for later reloads and
        // clicks.
        switch (checkedId) {
            case R.id.integral_group_btn1:
                adapter.setItems(integralList);
                showIntegral = true;
                break;
            case R.id.integral_group_btn2:
                adapter.setItems(useIntegralList);
                showIntegral = false;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so a row is read at position - 1. For example, position 4 maps
        // to index 3, the real-name row. Rows whose state is "1" ignore taps.
        if (position < 1 || adapter.getItemAt(position - 1).getState().equals("1")) {
            return;
        }
        Intent intent = new Intent();
        // Cases follow list position, so positions 4, 6 and 7 are the rows whose state came from
        // server flags at indexes 3, 5 and 6.
        switch (position) {
            case 1:
                if (showIntegral) {
                    intent.setClass(this, SigninActivity.class);
                    intent.putExtra("credit", String.valueOf(credit));
                    startActivity(intent);
                } else {
                    intent.setClass(this, IntegralUseActivity.class);
                    intent.putExtra("credit", String.valueOf(credit));
                    startActivityForResult(intent, 111);
                }
                break;
            case 2:
                intent.setClass(this, IntegralLookTaskActivity.class);
                intent.putExtra("credit", String.valueOf(credit));
                intent.putExtra("is_finish", taskViewStatus);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, IntegralShareAppActivity.class);
                startActivityForResult(intent, 111);
                break;
            case 4:
                //实名认证
                if (sharedManager.get_Auth_mobile() == 1 && sharedManager.get_Auth_realname() == 1
                        && !realnameStatus.equals("1") && !mobileStatus.equals("1")) {//请求接口
                    // If stored preferences say both checks are done but the server flags are not
                    // yet "1", the reward is claimed directly with request 3. Otherwise the auth
                    // screen opens with the current flags.
                    showLoadingProgressDialog();
                    ServerApi.authType(3, 3, hashCode());
                } else {
                    intent.setClass(this, IntegralAuthenActivity.class);
                    intent.putExtra("mobile_status", mobileStatus);
                    intent.putExtra("real_status", realnameStatus);
                    startActivityForResult(intent, 111);
                }
                break;
            case 5:
                intent.setClass(this, IntegralDeliveryActivity.class);
                intent.putExtra("is_finish", handStatus);
                startActivity(intent);
                break;
            case 6://完善信息
                showLoadingProgressDialog();
                // Claims the fill-in reward directly, with no screen in between. The reply is
                // handled as case 2 in onRequestSuccess.
                ServerApi.creditRegister(2, hashCode());
                break;
            case 7://设置区域
                intent.setClass(this, IntegralSetAreaActivity.class);
                intent.putExtra("is_finish", areaStatus);
                startActivityForResult(intent, 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                requestIntegralInfo();
                break;
        }
    }

    @Override
    public void onReTryClick() {
        // Goes back to the loading view before sending request 1 again.
        loadView.loadState();
        requestIntegralInfo();
    }
}
