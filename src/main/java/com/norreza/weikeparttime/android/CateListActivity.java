/*
 * Shows a paged, swipeable list of case categories and lets the user add, rename and delete them
 * through server requests. initView builds the list and its swipe menu, then starts the first page
 * load. Each operation calls a ServerApi method with a request code (1 list, 2 add, 3 delete, 4
 * edit), and onRequestSuccess routes the response by that code to the matching handler. Responses
 * arrive later and carry only JSON, so the row being edited or deleted and the pending Category
 * are stored in fields before the request is sent and read back when the answer comes. Tapping a
 * row opens CaseListActivity, and its result updates that row's case count.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.SwipeMenuCreatorUtile;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuListView;
import com.norreza.weikeparttime.android.adapter.CateAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.Category;
import com.norreza.weikeparttime.android.parse.CategoryCaseParser;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例管理
 */
public class CateListActivity extends BaseAsyncActivity implements WkRelativeLayout.OnReTryListener {
    private SwipeMenuListView listView;
    private CateAdapter adapter;
    /**
     * Index of the last page merged into the adapter. A first load resets it to 0, and it is
     * incremented only after a load-more response appends rows, so the next load-more asks for
     * page + 1.
     */
    private int page = 0;
    private WkRelativeLayout stateLayout;

    /**
     * Category built from the dialog input before an add or edit request; handleAddResponse gives
     * it the server id and handleEditResponse reads its name.
     */
    private Category cate;
    /**
     * Adapter rows captured when the user confirms, because the delete and edit response handlers
     * receive only the JSON result and read the row from these fields.
     */
    private int deletePosition;
    private int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_cate_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(CateListActivity.this, "");
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.sm_anliguanli));
        setR2BtnImage(R.mipmap.add);
        listView = (SwipeMenuListView) findViewById(R.id.swipe_listview_cate);

        stateLayout = (WkRelativeLayout) findViewById(R.id.wkCateRelativeLayout);
        stateLayout.setOnReTryListener(this);

        // Load-more starts off and is switched on only after a list response shows that more
        // categories exist than are loaded.
        listView.setLoadEnable(false);
        adapter = new CateAdapter(this);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int[] color = {R.color.gray_select, R.color.title_color};
        int[] icon = {R.mipmap.modify_cate, R.mipmap.del_icon};
        // Menu index 0 is the rename button and index 1 the delete button; this array order must
        // match the switch in onMenuItemClick below.
        listView.setMenuCreator(SwipeMenuCreatorUtile.swipeMenu(this, color, icon, 86));

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Rename dialog, prefilled with the row's current name.
                        EpDialog showModifyDialog = new EpDialog(CateListActivity.this,
                                "", getString(R.string.sm_confirm), adapter.getCategory(position).getName(),
                                getString(R.string.sm_case_hint), new EpDialog.CommonEditDialogListener() {
                            @Override
                            public void cancel(EpDialog dialog) {

                            }

                            @Override
                            public void ok(EpDialog dialog, String string) {
                                editPosition = position;
                                if (string != null) {
                                    int length = string.length();
                                    // Names must be 2 to 20 characters long. A 1- or 21-character
                                    // entry shows the hint, and because this return comes before
                                    // dialog.cancel(), the dialog stays open for another try.
                                    if (length > 20 || length < 2) {
                                        WKToast.show(CateListActivity.this, getString(R.string.sm_case_hint));
                                        return;
                                    }
                                    dialog.cancel();
                                    // An unchanged name just closes the dialog and sends no
                                    // request.
                                    if (!string.equals(adapter.getCategory(position).getName())) {
                                        cate = new Category();
                                        cate.setName(string);
                                        cate.setId(adapter.getCategory(position).getId());
                                        editCate(cate);
                                    }
                                }

                            }
                        });
                        showModifyDialog.show();
                        break;
                    case 1:
                        EpDialog showDialog = new EpDialog(CateListActivity.this,
                                getString(R.string.sm_del_type), getString(R.string.sm_del_confirm),
                                getString(R.string.sm_confirm), new EpDialog.CommonDialogListener() {

                            @Override
                            public void cancel(EpDialog dialog) {

                            }

                            @Override
                            public void ok() {
                                // Stored so handleDeleteResponse knows which row to remove once
                                // the server confirms.
                                deletePosition = position;
                                deleteCate(adapter.getCategory(position).getId());
                            }
                        });
                        showDialog.show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CateListActivity.this, CaseListActivity.class);
                // The listener's position is one higher than the adapter index, so 1 is
                // subtracted: a tap that reports position 1 opens category 0. The adjusted value
                // is also sent as catePosition.
                position = position - 1;
                intent.putExtra("cate", adapter.getCategory(position));
                intent.putExtra("catePosition", position);
                // Request code 4 is matched in onActivityResult, which reads back catePosition and
                // length.
                startActivityForResult(intent, 4);
            }
        });

        listView.setOnWkListViewListener(new WkListView.OnWkListViewListener() {

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one merged; page itself advances only when the
                // response is handled.
                loadCates(page + 1, HttpResult.HttpResultLoadState.LOADMORE);
            }
        });

        loadCates(page, HttpResult.HttpResultLoadState.FISTLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                if (data != null) {
                    // Both extras default to 0, so a result that lacks them updates row 0 with a
                    // count of 0.
                    int catePosition = data.getIntExtra("catePosition", 0);
                    int length = data.getIntExtra("length", 0);
                    adapter.updateCategoryCount(catePosition, length);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String url,
                                 HttpResult.HttpResultLoadState loadState, String msg) {
        switch (requestCode) {
            case 1:
                // List response: status, msg and the category list all come from the same JSON,
                // and msg carries the total number of categories as a string.
                int status = JsonUtil.getSatus(result);
                msg = JsonUtil.getMsg(result);
                List<Category> categories = CategoryCaseParser.parseCategories(result);
                if (status == 1 && categories != null && categories.size() > 0) {
                    // Stays -1 when msg is not a number, and that -1 is what canLoadMore then
                    // receives.
                    int cates_num = -1;
                    try {
                        cates_num = Integer.valueOf(msg);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A first load replaces the rows and resets page; a load-more appends the rows
                    // and advances page.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        page = 0;
                        stateLayout.loadSuccess();
                        adapter.setCategories(categories);
                    } else {
                        adapter.addCategories(categories);
                        page++;
                    }
                    listView.stopLoadMore();
                    // Load-more is enabled from the rows now held against the reported total, for
                    // example 10 loaded out of 25.
                    listView.setLoadEnable(WKStringUtil.canLoadMore(adapter.getCount(),
                            cates_num));
                } else {
                    // Nothing usable came back. A first load shows the no-data state. A load-more
                    // only stops its footer and shows a toast: the generic network error when
                    // status is 1 (an empty list), otherwise the server's msg.
                    if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                        stateLayout.loadNoData();
                    } else {
                        listView.stopLoadMore();
                        if (status == 1) {
                            WKToast.show(this, getString(R.string.lib_net_errors));
                        } else {
                            WKToast.show(this, msg);
                        }
                    }
                }
                break;
            case 2:
                handleAddResponse(result);
                break;
            case 3:
                handleDeleteResponse(result);
                break;

            case 4:
                handleEditResponse(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status,
                              HttpResult.HttpResultLoadState loadState, String msg) {
        // Every failed request hides the progress dialog and shows the message, which covers add,
        // edit and delete. Only the list request also stops load-more, and only its first load
        // shows the failure state.
        dissprogressDialog();
        WKToast.show(this, msg);
        switch (requestCode) {
            case 1:
                listView.stopLoadMore();
                if (loadState == HttpResult.HttpResultLoadState.FISTLOAD) {
                    stateLayout.loadFail();
                }
                break;

            default:
                break;
        }
    }

    // 新建分类
    @Override
    protected void onR2BtnClick() {
        EpDialog showDialog = new EpDialog(this,
                "", getString(R.string.sm_confirm), null,
                getString(R.string.sm_case_hint), new EpDialog.CommonEditDialogListener() {

            @Override
            public void cancel(EpDialog dialog) {

            }

            @Override
            public void ok(EpDialog dialog, String string) {
                if (string != null) {
                    int length = string.length();
                    if (length > 20 || length < 2) {
                        WKToast.show(CateListActivity.this, getString(R.string.sm_case_hint));
                        return;
                    }
                    dialog.cancel();
                    cate = new Category();
                    cate.setName(string);
                    // cate keeps the name so handleAddResponse can attach the new id and insert it
                    // at the top.
                    addCate(string);
                }

            }
        });
        showDialog.show();
    }

    private void loadCates(int pageIndex, HttpResult.HttpResultLoadState state) {
        if (state == HttpResult.HttpResultLoadState.FISTLOAD) {
            // Only a first load puts the whole screen into the loading state; load-more uses the
            // list footer.
            stateLayout.loadState();
        }
        // Uses request code 1 and tags the request with this activity's hashCode.
        ServerApi.cateList(pageIndex, state, 1, hashCode());
    }

    /**
     * 添加分类
     */
    private void addCate(String string) {
        showLoadingProgressDialog();
        ServerApi.addCate(string, 2, hashCode());
    }

    private void handleAddResponse(String result) {
        dissprogressDialog();
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            if (status == 1) {
                // On success the new category takes cate_id from the data object and a case count
                // of 0, and is put first. loadSuccess also leaves the no-data state the screen may
                // have been in.
                obj = obj.optJSONObject("data");
                int cate_id = obj.optInt("cate_id");
                cate.setId(cate_id);
                cate.setCaseCount(0);// 案例总数为0
                adapter.prependCategory(cate);
                stateLayout.loadSuccess();
            } else {
                WKToast.show(this, obj.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除分类
     */
    private void deleteCate(int cate_id) {
        this.showLoadingProgressDialog();
        ServerApi.deleteCate(cate_id, 3, hashCode());
    }

    private void handleDeleteResponse(String result) {
        this.dissprogressDialog();

        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            if (status == 1) {
                adapter.removeCategory(deletePosition);
                // Removing the last row switches the screen to the no-data state.
                if (adapter.getCount() == 0) {
                    stateLayout.loadNoData();
                }

            } else {
                WKToast.show(this, obj.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑分类
     */
    private void editCate(Category cate) {
        this.showLoadingProgressDialog();
        ServerApi.editCate(cate, 4, hashCode());
    }

    private void handleEditResponse(String result) {
        this.dissprogressDialog();

        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            if (status == 1) {
                WKToast.show(this, getString(R.string.case_edit_success));
                // Renames the row saved in editPosition, using the name held in cate.
                adapter.updateCategoryName(editPosition, cate.getName());
            } else {
                WKToast.show(this, obj.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReTryClick() {
        // A retry always starts again from page 0 as a first load.
        stateLayout.loadState();
        loadCates(0, HttpResult.HttpResultLoadState.FISTLOAD);
    }
}
