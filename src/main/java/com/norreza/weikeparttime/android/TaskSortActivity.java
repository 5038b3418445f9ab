/*
 * Lets the user pick an industry category and returns the choice to the caller as an activity
 * result. initData requests the industry list, and onRequestSuccess routes the reply to
 * handleSortResult. That method fills a grid of top-level industries and, when the launching
 * intent carried g_id, indus_pid and indus_id, tries to reopen that earlier selection. Tapping a
 * grid cell swaps the grid for an expandable list of that industry's classes, tapping a child
 * returns its details with result code 100, and back steps from the list to the grid before
 * leaving. Only one of the grid and the list is visible at a time.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult.HttpResultLoadState;
import com.norreza.epwk_lib.net.HttpResult.HttpResultStatus;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.TaskSortAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.IndustryGroup;
import com.norreza.weikeparttime.android.parse.IndustryParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSortActivity extends BaseAsyncActivity implements OnItemClickListener {

    private SimpleAdapter gridAdapter;
    private FrameLayout contentFrame;
    private GridView gridView;
    private ExpandableListView expandableListView;
    private TaskSortAdapter sortAdapter;
    private String gId;
    private String indusPid;//上级行业ID
    private String indusId;//当前行业id
    private List<Map<String, Object>> gridData;
    private List<IndustryGroup> industries;
    /**
     * Icons for the grid cells, matched to industries by position; the array's length caps how
     * many cells are built.
     */
    private int[] iconResIds;
    /**
     * Position of the group last expanded in the list. It starts at 0 and is used to collapse that
     * group when another one opens or when back leaves the list.
     */
    private int expandedGroup;
    /**
     * Request code sent with ServerApi.indusList and matched in onRequestSuccess.
     */
    private final int taskRequestCode = 1;
    /**
     * Set by restoreIndustrySelection once the passed g_id matches a loaded industry; nothing
     * resets it.
     */
    private boolean indusMatched = false;

    @Override
    protected int setContentView() {
        return R.layout.layout_task_sort;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	iconResIds = new int[] {R.mipmap.sj_sort, R.mipmap.kf_sort, R.mipmap.wa_sort, R.mipmap.zx_sort,
                R.mipmap.yx_sort, R.mipmap.sw_sort, R.mipmap.sh_sort};
        // Any of these extras may be null. Restoring a previous selection needs all three to be
        // non-null and g_id to differ from "0".
        gId = getIntent().getStringExtra("g_id");
        indusPid = getIntent().getStringExtra("indus_pid");
        indusId = getIntent().getStringExtra("indus_id");
        gridData = new ArrayList<>();
        industries = new ArrayList<>();
        String[] from = new String[] {"image", "text"};
        int[] to = new int[] {R.id.image, R.id.text};
        // The adapter holds gridData itself, so handleSortResult adds maps to this same list and
        // then calls notifyDataSetChanged.
        gridAdapter = new SimpleAdapter(this, gridData, R.layout.layout_gridview_sort_item, from, to);
        sortAdapter = new TaskSortAdapter(this);
        // The dialog stays up until handleSortResult or onRequestFail dismisses it.
        showLoadingProgressDialog();
        ServerApi.indusList(taskRequestCode, hashCode());
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.task_sort));
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.elistview);
        expandableListView.setAdapter(sortAdapter);
        expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. For example, with group 2 open, expanding group 4
                // collapses 2 and records 4.
                if (expandedGroup != groupPosition) {
                    expandableListView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The group position indexes the classes the adapter currently holds, which belong
                // to the industry tapped in the grid or restored at load.
                IndustryGroup.IndustryClass.IndustryChild child =
                        (IndustryGroup.IndustryClass.IndustryChild) sortAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                intent.putExtra("g_id", child.getGId());
                intent.putExtra("indus_pid", child.getIndusPid());
                intent.putExtra("indus_id", child.getIndusId());
                intent.putExtra("indus_name", child.getIndusName());
                // The recommended price comes from the parent class, while the plain price comes
                // from the child.
                intent.putExtra("recommended_price",
                        ((IndustryGroup.IndustryClass) sortAdapter.getGroup(groupPosition)).getRecommendedPrice());
                intent.putExtra("price", child.getPrice());
                // Result code 100 tells the caller a category was chosen, and the screen closes
                // right after.
                setResult(100, intent);
                finish();
                return false;
            }
        });
        contentFrame = (FrameLayout) findViewById(R.id.fl_task_sort);
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(TaskSortActivity.this, "");
    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String msg,
                                 HttpResultLoadState state, String resultOb) {
        switch (requestCode) {
            case taskRequestCode:
                handleSortResult(data);
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResultStatus status,
                              HttpResultLoadState state, String msg) {
        // Any failure of the industry request shows the message and closes the screen, since there
        // is nothing to choose from.
        dissprogressDialog();
        WKToast.show(this, msg);
        finish();
    }

    private void handleSortResult(String data) {
        // The dialog is dismissed before parsing, so it closes even on malformed JSON. In that
        // case the exception is only printed and the screen stays open with an empty grid.
        dissprogressDialog();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 when status is missing, so such a reply is treated as a failure and
            // its msg is shown.
            if (jsonObject.optInt("status") == 1) {
                industries = IndustryParser.parseIndustryGroups(data);
                if (industries.size() > 0) {
                    // Restoration runs before the grid is filled. It may switch straight to the
                    // list, leaving the grid built but hidden.
                    if (gId != null && indusPid != null && indusId != null) {
                        if (!gId.equals("0")) {
                            restoreIndustrySelection(industries);
                        }
                    }
                    // One grid cell per icon, up to the number of industries. Cell i shows
                    // industries.get(i), and onItemClick uses the cell position as the same index,
                    // so the two orders must stay aligned.
                    for (int i = 0; i < iconResIds.length && i < industries.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("image", iconResIds[i]);
                        // Each label is the industry name followed by the task string.
                        map.put("text", industries.get(i).getName() + getString(R.string.task));
                        gridData.add(map);
                    }
                    gridAdapter.notifyDataSetChanged();
                } else {
                    // An empty industry list shows an error and closes the screen.
                    WKToast.show(this, getString(R.string.industry_error));
                    finish();
                }

            } else {
                WKToast.show(this, jsonObject.optString("msg"));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell position indexes industries the same way the grid was built. An industry with
        // null or empty classes ignores the tap.
        if (industries.get(position).getClasses() != null && industries.get(position).getClasses().size() > 0) {
            sortAdapter.setGroups(industries.get(position).getClasses());
            expandableListView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the class list to the grid and collapses the open group, so it
        // is not still expanded when another industry is loaded. Only back from the grid closes
        // the screen.
        if (expandableListView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.VISIBLE);
            expandableListView.collapseGroup(expandedGroup);
            expandableListView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Loads the classes of the industry whose id equals g_id, expands the group found for
     * indus_pid, then checks and selects the child found for indus_id. The list is shown only when
     * all three lookups succeed, and any miss leaves the grid visible. For example, a matching
     * industry and parent with no matching child keeps the grid on screen, even though the adapter
     * now holds that industry's classes.
     */
    private void restoreIndustrySelection(List<IndustryGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getId().equals(gId)) {
                sortAdapter.setGroups(groups.get(i).getClasses());
                indusMatched = true;
                break;
            }
        }
        if (!indusMatched) {
            gridView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        } else {
            // 999 means no matching position was found
            int parentPiston = sortAdapter.indexOfGroup(indusPid);
            if (parentPiston != 999) {
                expandableListView.expandGroup(parentPiston);
                int childPiston = sortAdapter.indexOfChild(indusPid, indusId);
                if (childPiston != 999) {
                    // The adapter marks the child as checked, then the list moves to that child
                    // inside its expanded group.
                    sortAdapter.setChildChecked(parentPiston, childPiston);
                    expandableListView.setSelectedChild(parentPiston, childPiston, true);
                    expandableListView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            }
        }
    }

}
