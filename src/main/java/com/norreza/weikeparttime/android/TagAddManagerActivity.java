/*
 * Shows every skill tag group in a list and lets the user pick skills in a popup before saving the
 * picks to the server. The flow starts with a tag list request (request code 100). A successful
 * reply builds the popup from the parser's visible skills and shows the tick button. Tapping a row
 * opens the popup for that row's group. The tick button, and a back press with unsaved changes,
 * compare the popup's checked skills with the loaded ones. When they differ, the code uploads the
 * checked ids (request code 101), and on success returns them to the caller as "skills" with
 * result code 101.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.SkillData;
import com.norreza.epwk_lib.model.TagManagerData;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.TagAddPopupWindow;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.AddTagAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.SkillTagParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

/**
 * 添加技能标签
 */
public class TagAddManagerActivity extends BaseAsyncActivity implements AdapterView.OnItemClickListener, WkRelativeLayout.OnReTryListener {

    private WkListView listView;
    private WkRelativeLayout loadLayout;
    private TagAddPopupWindow popupWindow;
    /**
     * Baseline for change detection: taken from SkillTagParser.visibleSkills after a successful
     * load and also handed to the popup. Stays null until then.
     */
    private ArrayList<SkillData> skills;
    /**
     * Snapshot of the popup's checked skills, refreshed on every hasSkillsChanged call.
     * submitSkills and the result intent both read this snapshot.
     */
    private ArrayList<SkillData> checkedSkills;
    private AddTagAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.layout_tagadd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new AddTagAdapter(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        //设置Title
        setTitleText(getString(R.string.tag_add));

        loadLayout = (WkRelativeLayout) findViewById(R.id.loadview);
        listView = (WkListView) findViewById(R.id.listview);

        loadLayout.setOnReTryListener(this);

        listView.setAdapter(adapter);
        listView.setLoadEnable(false);
        listView.setOnItemClickListener(this);
        loadTags();
    }

    /**
     * Only called after a successful load, so popupWindow stays null until tags exist. The
     * listener just redraws the rows so they reflect the popup's current choices.
     */
    private void initPopupWindow() {
        popupWindow = new TagAddPopupWindow(this, skills);
        popupWindow.setOnTagAddClickListener(new TagAddPopupWindow.OnTagAddClickListener() {
            @Override
            public void onTagAddClick() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadTags() {
        loadLayout.loadState();
        // Request code 100 routes the reply to the tag-list branch of onRequestSuccess and
        // onRequestFail.
        ServerApi.tagList(100, hashCode());
    }

    /**
     * Relies on checkedSkills already refreshed by hasSkillsChanged, which onR1BtnClick runs
     * first. The ids are joined with commas, e.g. checked ids "3" and "7" give "3,7".
     */
    public void submitSkills() {
        showLoadingProgressDialog();
        String indus = "";
        for (SkillData data : checkedSkills) {
            if (indus.equals("")) {
                indus = data.getIndus_id();
            } else {
                indus = indus + "," + data.getIndus_id();
            }
        }
        // An empty selection is sent as "-1" rather than as an empty string.
        indus = checkedSkills.size() <= 0 ? "-1" : indus;
        ServerApi.uploadTag(indus, 101, hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String pullType) {
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            case 100: {
                ArrayList<TagManagerData> datas = SkillTagParser.parseSkillTags(result);
                // A reply needs status 1 and at least one group. Otherwise the no-data view shows,
                // and neither the popup nor the tick button is set up.
                if (status == 1 && datas != null && datas.size() > 0) {
                    // Read after parseSkillTags has run on this reply, so the static list matches
                    // the groups just parsed.
                    skills = SkillTagParser.visibleSkills;
                    initPopupWindow();
                    setR1BtnImage(R.drawable.btn_tick);
                    adapter.addTags(datas);
                    loadLayout.loadSuccess();
                } else {
                    loadLayout.loadNoData();
                }
            }
            break;
            case 101: {
                // The server message is shown whatever the outcome. Only status 1 returns the
                // checked list and closes the screen.
                dissprogressDialog();
                WKToast.show(this, msg);
                if (status == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("skills", checkedSkills);
                    setResult(101, intent);
                    finish();
                }
            }
            break;
        }

    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String msg) {
        switch (requestCode) {
            case 100: {
                loadLayout.loadNetError();
            }
            break;
            case 101: {
                dissprogressDialog();
                WKToast.show(this, msg);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices, so one is subtracted before looking up
        // the group.
        popupWindow.show(adapter.getSkills(position - 1));
    }

    @Override
    public void onReTryClick() {
        loadTags();
    }

    @Override
    protected void onR1BtnClick() {
        // hasSkillsChanged also refreshes checkedSkills, so it must run before submitSkills.
        if (!hasSkillsChanged()) {
            WKToast.show(this, getString(R.string.tag_nochange));
        } else {
            submitSkills();
        }
    }

    /**
     * Compares by position: equal sizes and the same indus_id at every index mean no change. For
     * example, baseline [3,7] against checked [7,3] counts as changed at index 0. Two empty lists,
     * or no popup yet, count as unchanged.
     */
    private boolean hasSkillsChanged() {
        if (popupWindow == null) {
            return false;
        }
        checkedSkills = popupWindow.getCheckSkillDatas();
        if (skills.size() == checkedSkills.size()) {
            int size = skills.size();
            if (size == 0) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(skills.get(i).getIndus_id(), checkedSkills.get(i).getIndus_id())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasSkillsChanged()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * "Yes" goes through onR1BtnClick, which checks for changes again and submits. "No" closes the
     * screen and drops the unsaved picks.
     */
    private void confirmExit() {
        EpDialog dialog = new EpDialog(getString(R.string.tag_nopost),
                getString(R.string.case_edit_no), getString(R.string.case_edit_yes), this, new EpDialog.CommonDialogListener() {
            @Override
            public void ok() {
                onR1BtnClick();
            }

            @Override
            public void cancel(EpDialog epDialog) {
                finish();
            }
        });
        dialog.show();
    }
}
