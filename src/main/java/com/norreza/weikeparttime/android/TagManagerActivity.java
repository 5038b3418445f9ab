/*
 * Lists the user's current skill tags and lets them delete one or add more. The list loads with
 * request code 100. A delete is chosen either from a row's swipe menu or by tapping the row. It is
 * confirmed in a dialog and sent as an upload of all remaining tag ids (request code 101), and
 * only a successful reply removes the row locally. deletePosition carries the chosen adapter index
 * from the dialog to the upload and then to the success handler. The add button opens
 * TagAddManagerActivity for a result, unless 10 tags are already present, and the returned
 * "skills" list replaces the adapter's contents.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.model.SkillData;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.adapter.TagManagerAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.SkillTagParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

/**
 * 技能标签管理
 */
public class TagManagerActivity extends BaseAsyncActivity implements SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView listView;
    private WkRelativeLayout loadLayout;
    private TagManagerAdapter adapter;
    /**
     * Adapter index of the tag awaiting deletion. It is set by confirmDelete and read by deleteTag
     * and the success branch, and reset to -1 after a success or a cancel.
     */
    private int deletePosition;

    @Override
    protected int setContentView() {
        return R.layout.layout_tagmanager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new TagManagerAdapter(this);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.tag_manager_title));
        loadLayout = (WkRelativeLayout) findViewById(R.id.loadView);
        listView = (SwipeMenuListView) findViewById(R.id.tagmanager_list);
        listView.setAdapter(adapter);
        listView.setLoadEnable(false);
        listView.setOnMenuItemClickListener(this);
        // One swipe action per row, built from a single colour and the delete icon.
        listView.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(this, new int[]{R.color.title_color}, new
                int[]{R.mipmap.del_icon}, 80));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indices (the list's header row).
                confirmDelete(position - 1);
            }
        });
        loadTags();
    }

    private void loadTags() {
        loadLayout.loadState();
        ServerApi.myTag(100, hashCode());
    }

    /**
     * The server takes the complete set of remaining ids, so deleting means uploading every id
     * except the one at deletePosition.
     */
    public void deleteTag() {
        showLoadingProgressDialog();
        String idsExcept = adapter.getIdsExcept(deletePosition);
        ServerApi.uploadTag(idsExcept, 101, hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String url, HttpResult.HttpResultLoadState loadState, String pullType) {
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            case 100: {
                ArrayList<SkillData> datas = SkillTagParser.parseSkills(result);
                // An empty but non-null list still counts as success. loadSuccess runs first, then
                // the no-data view replaces it.
                if (status == 1 && datas != null) {
                    setR1BtnImage(R.drawable.add_selector);
                    adapter.setSkills(datas);
                    loadLayout.loadSuccess();
                    if (datas.size() == 0)
                        loadLayout.loadNoData();
                } else {
                    loadLayout.loadFail();
                }
            }
            break;
            case 101: {
                dissprogressDialog();
                WKToast.show(this, msg);
                if (status == 1) {
                    // The row is removed only after the server confirms, so a failed upload leaves
                    // the list as it was.
                    adapter.removeAt(deletePosition);
                    deletePosition = -1;
                    if (adapter.getCount() == 0)
                        loadLayout.loadNoData();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // The add screen returns its full checked list under "skills", and that list
                // replaces the current rows. An empty list switches to the no-data view.
                if (resultCode == 101 || data != null) {
                    ArrayList<SkillData> skills = (ArrayList<SkillData>) data.getSerializableExtra("skills");
                    adapter.setSkills(skills);
                    if (skills.size() <= 0) {
                        loadLayout.loadNoData();
                    } else {
                        loadLayout.loadSuccess();
                    }
                }
            }
            break;
        }
    }

    private void confirmDelete(int position) {
        // Stored before the dialog opens, because the dialog's callbacks run later and deleteTag
        // reads this field.
        deletePosition = position;
        EpDialog epDialog = new EpDialog(this, getString(R.string.tag_manager_del_msg),
                getString(R.string.lib_ok), new EpDialog.CommonDialogListener() {
            @Override
            public void ok() {
                deleteTag();
            }

            @Override
            public void cancel(EpDialog epDialog) {
                deletePosition = -1;
            }
        });
        epDialog.show();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The swipe menu's position goes straight to confirmDelete, unlike row taps, which
        // subtract one.
        confirmDelete(position);
        return false;
    }

    @Override
    protected void onR1BtnClick() {
        // At most 10 tags. At 10 or more, the add screen is not opened and a toast shows instead.
        if (adapter.getCount() >= 10) {
            WKToast.show(this, getString(R.string.tag_manager_full));
        } else {
            startActivityForResult(new Intent(this, TagAddManagerActivity.class), 100);
        }
    }
}
