/*
 * Shows one case's title, formatted description and images, loaded by case id with request code
 * 100, and offers sharing, image viewing and editing. The case id, category id, category name and
 * list position come from the launch intent, or after recreation from the state written in
 * onSaveInstanceState. The loaded CaseDetail feeds the share view, the photo popup and the edit
 * screen. Its edit state decides whether the second title button opens the editor or explains why
 * editing is unavailable. The detail is reloaded after an edit, and on back the last loaded detail
 * and the position go back to the caller.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.popup.ShareView;
import com.norreza.epwk_lib.popup.SinaShareView;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.CaseDetailImageList;
import com.norreza.epwk_lib.widget.EpDialog;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.CaseDetail;
import com.norreza.weikeparttime.android.parse.WorkCaseParser;
import com.norreza.weikeparttime.android.service.PushStarter;

public class CaseDetailActivity extends BaseAsyncActivity implements ShareView.OnShareViewListener, SinaShareView.OnSinaShareListener, CaseDetailImageList.OnCaseDetailImageListListener, WkRelativeLayout.OnReTryListener {
    private WkRelativeLayout loadLayout;
    private TextView titleView;
    private TextView contentView;
    private CaseDetailImageList imageList;
    private CaseDetail caseDetail;
    private ShareView shareView;
    private PhotoWallPopWindow photoWallPopWindow;

    private String caseId;
    private String cateId;
    private String cateName;
    /**
     * Position of this case in the caller's list, passed back unchanged on back press.
     */
    private int positionDetail;
    /**
     * Edit permission from the loaded detail. It stays 0 until a load succeeds, so an early tap on
     * the second button shows the no-edit dialog.
     */
    private int editState;
    private SinaShareView sinaShareView;


    @Override
    protected int setContentView() {
        return R.layout.layout_casedetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh start reads the intent, and a recreated activity reads the keys saved in
        // onSaveInstanceState, so the two key sets must stay identical. positionDetail defaults to
        // 0 when the extra is absent.
        if (savedInstanceState == null) {
            caseId = getIntent().getStringExtra("case_id");
            cateId = getIntent().getStringExtra("cate_id");
            cateName = getIntent().getStringExtra("cate_name");
            positionDetail = getIntent().getIntExtra("positionDetail", 0);
        } else {
            caseId = savedInstanceState.getString("case_id");
            cateId = savedInstanceState.getString("cate_id");
            cateName = savedInstanceState.getString("cate_name");
            positionDetail = savedInstanceState.getInt("positionDetail");
        }
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("case_id", caseId);
        outState.putString("cate_id", cateId);
        outState.putString("cate_name", cateName);
        outState.putInt("positionDetail", positionDetail);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.casedetail_title));
        loadLayout = (WkRelativeLayout) findViewById(R.id.loadView);
        titleView = (TextView) findViewById(R.id.casedetail_title);
        contentView = (TextView) findViewById(R.id.casedetail_context);
        imageList = (CaseDetailImageList) findViewById(R.id.casedetail_imgLS);
        imageList.setDividerHeight(15.0F);
        imageList.setOnCaseDetailImageListListener(this);
        loadLayout.setOnReTryListener(this);
        requestDetail();
    }

    private void requestDetail() {
        loadLayout.loadState();
        ServerApi.caseInfo(caseId, 100, this.hashCode());
    }

    @Override
    public void onRequestSuccess(int requestCode, String result, String other, HttpResult.HttpResultLoadState state, String url) {
        int status = JsonUtil.getSatus(result);
        String msg = JsonUtil.getMsg(result);
        switch (requestCode) {
            case 100:
                // Any positive status counts as success. A null parse result or a non-positive
                // status shows the no-data state rather than an error.
                if (status > 0) {
                    caseDetail = WorkCaseParser.parseCase(result);
                    if (caseDetail == null) {
                        loadLayout.loadNoData();
                        break;
                    }
                    editState = caseDetail.getEditState();
                    // Only edit state 1 puts the edit icon on the second title button.
                    if (editState == 1) {
                        setR2BtnImage(R.drawable.tianxie_selector);
                    }
                    titleView.setText(caseDetail.getCaseName());
                    // The description is rendered through WebTextFormat rather than set as plain
                    // text.
                    WebTextFormat.getInstance().setWebText(this, caseDetail.getCaseDesc(), contentView);
                    imageList.setDatas(caseDetail.getImageList());
                    loadLayout.loadSuccess();
                } else {
                    loadLayout.loadNoData();
                }

                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState loadState, String reason) {
        switch (requestCode) {
            case 100:
                // Transport failures show the network-error state, and its retry calls
                // requestDetail again.
                loadLayout.loadNetError();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both request code 100 and result code 100 from the edit screen; any other
        // result leaves the shown detail as it is.
        switch (resultCode) {
            case 100:
                if (requestCode == 100) {
                    requestDetail();
                }
                break;
        }
    }

    @Override
    protected void onR1BtnClick() {
        showShareView();
    }

    private void showShareView() {
        if (caseDetail == null) {
            return;
        }
        // Built once from the first loaded detail and reused afterwards. The share title keeps the
        // first 20 characters, so a 25-character name is cut to 20 and a name of 20 or fewer is
        // used whole.
        if (shareView == null) {
            String desc = caseDetail.getCaseName();
            String shareTitle = desc;
            if (desc != null && desc.length() > 20) {
                shareTitle = desc.substring(0, 20);
            }
            shareView = new ShareView(this, caseDetail.getUrl(), caseDetail.getPicUrl(), caseDetail.getCaseNameIndex(), shareTitle, this);
        }
        shareView.showAtLocation(loadLayout);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 101 with the current detail and the list position. The detail is
        // null if no load succeeded.
        Intent intent = new Intent(this, CaseDetailActivity.class);
        intent.putExtra("caseDetailData", caseDetail);
        intent.putExtra("positionDetail", positionDetail);
        setResult(101, intent);
        finish();
    }

    @Override
    protected void onR2BtnClick() {
        if (editState == 0) {
            new EpDialog(this, getString(R.string.casedetail_no_edit_title), getString(R.string.casedetail_no_edit_content), getString(R.string.know)).show();
        } else {
            // Hands the current name, description and images to CaseEditActivity under request
            // code 100, so its result can trigger a reload.
            Intent intent = new Intent(this, CaseEditActivity.class);
            intent.putExtra("cate_id", cateId);
            intent.putExtra("cate_name", cateName);
            intent.putExtra("case_id", caseId);
            intent.putExtra("case_name", caseDetail.getCaseName());
            intent.putExtra("case_desc", caseDetail.getCaseDesc());
            intent.putParcelableArrayListExtra("imgDatas", caseDetail.getImageList());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onReTryClick() {
        requestDetail();
    }


    @Override
    public void onImageClick(ImageView view, int position) {
        // The popup is created on the first tap and reused, and each tap gives it the full image
        // list and the tapped position.
        if (photoWallPopWindow == null) {
            photoWallPopWindow = new PhotoWallPopWindow(this);
        }
        photoWallPopWindow.setDatas(caseDetail.getImageList(), position);
    }


    @Override
    public void sinaShare(String content, String imgUrl) {
        // The first call builds the view with this content and image. Later calls only show the
        // existing view again, so its content stays that of the first call.
        if (sinaShareView == null) {
            sinaShareView = new SinaShareView(this, loadLayout, content, imgUrl, this);
        } else {
            sinaShareView.showAtLocation(loadLayout);
        }
    }

    @Override
    public void onShareSpeak(String value) {
        shareView.sinaShare(value);
    }
}
