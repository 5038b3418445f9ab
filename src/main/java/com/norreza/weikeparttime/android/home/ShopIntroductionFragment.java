/*
 * Shows a shop's introduction tab: the rich-text description, six statistic fields, an optional
 * licence image and a grid of skill tags fetched from the server. Shop data comes from setShopInfo
 * or from the bundle written by onSaveInstanceState. When that bundle already carries tags,
 * initView binds everything at once; otherwise the loading view stays up until notifyData or a
 * retry calls requestShopInfo. The reply reaches onRequestSuccess under code 1, and
 * parseTagResponse applies it by filling the stats and rebuilding the tag grid. The grid shows
 * visibleTagList, which holds either the first six tags or all of them, and taps on description
 * images or the licence open the photo pop window.
 */
package com.norreza.weikeparttime.android.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.fragment.BaseNotifyFragment;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.MlinkMovementMethod;
import com.norreza.epwk_lib.util.WebTextFormat;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.ShopDetailActivity;
import com.norreza.weikeparttime.android.adapter.ShopTagAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.IndustryEntry;
import com.norreza.weikeparttime.android.model.ShopInfo;
import com.norreza.weikeparttime.android.parse.ShopDataParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ScrollDirectionDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺详情（商铺简介）
 */
public class ShopIntroductionFragment extends BaseNotifyFragment implements View.OnClickListener, MlinkMovementMethod.ImageClickListenr {
    private static String TAG = "ShopIntroductionFragment";
    private ShopInfo shopInfo;
    private WkRelativeLayout loadLayout;

    /**
     * Full tag list from the server or the saved bundle; the header count uses its size, while the
     * grid shows visibleTagList.
     */
    private ArrayList<IndustryEntry> tagList;
    private ArrayList<PhotoWallModel> photoWallModels;

    /**
     * Backing list passed to each new ShopTagAdapter; it is cleared and refilled in place rather
     * than reassigned, so it is never null.
     */
    private ArrayList<IndustryEntry> visibleTagList = new ArrayList<>();

    private TextView descView;
    private TextView xyfText, hpText, jyeText, tklText, jflText, zbcsText;
    private View licenceView;
    private View licenceLineView;
    private ImageView licenceImage;
    private TextView tagText;
    private TextView allTagsText;
    private View shopIntroductionView;
    private View noDataTagView;
    private LinearGrid tagGrid;
    private ShopIntroductionFragment instance;
    private ShopDetailActivity shopActivity;
    private PhotoWallPopWindow photoWallPopWindow;
    /**
     * Photos handed to the pop window by the latest tap, rebuilt each time from either the
     * description's image URLs or the single licence URL.
     */
    private ArrayList<PhotoWallModel> photoModels;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(getActivity(), "");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // requestShopInfo tags its request with this field's hashCode, which is this instance's
        // own.
        instance = this;
        return inflater.inflate(R.layout.layout_introductionl_f, container, false);
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            // Keys here must match those written in onSaveInstanceState; a missing key leaves the
            // field null, which makes initView stop before binding.
            shopInfo = bundle.getParcelable("shop_info");
            tagList = bundle.getParcelableArrayList("tagDataList");
            photoWallModels = bundle.getParcelableArrayList("photoWallModels");
        }
    }

    @Override
    protected void initView(View parent) {
        xyfText = (TextView) parent.findViewById(R.id.text_xyf);
        hpText = (TextView) parent.findViewById(R.id.text_hpl);
        jyeText = (TextView) parent.findViewById(R.id.text_jye);
        tklText = (TextView) parent.findViewById(R.id.text_tkl);
        jflText = (TextView) parent.findViewById(R.id.text_jfl);
        zbcsText = (TextView) parent.findViewById(R.id.text_zbcs);

        licenceView = parent.findViewById(R.id.licence);
        licenceLineView = parent.findViewById(R.id.licence_v);
        licenceImage = (ImageView) parent.findViewById(R.id.shop_licence_image);
        // Created once per view and shared by the description-image taps and the licence taps.
        photoWallPopWindow = new PhotoWallPopWindow(getActivity(), 8, 0);
        descView = (TextView) parent.findViewById(R.id.shop_desc);
        loadLayout = (WkRelativeLayout) parent.findViewById(R.id.loadview);
        // Retry puts the layout back into its loading state before re-requesting, so the fail view
        // is replaced while the request runs.
        loadLayout.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadLayout.loadState();
                requestShopInfo();
            }
        });
        // Starts in the loading state; only the restored-data path below or a later response
        // clears it.
        loadLayout.loadState();
        tagText = (TextView) parent.findViewById(R.id.tag_tv);
        allTagsText = (TextView) parent.findViewById(R.id.all_tv);
        allTagsText.setOnClickListener(this);
        tagGrid = (LinearGrid) parent.findViewById(R.id.shops_tag_lineargrid);
        tagGrid.setLine(3);
        tagGrid.setDividerWidth(0);
        tagGrid.setDividerHeight(7);
        shopIntroductionView = parent.findViewById(R.id.shop_introduction);
        noDataTagView = parent.findViewById(R.id.nodata_tag);

        shopActivity = ShopDetailActivity.getInstance();
        new ScrollDirectionDetector().attachTo(shopActivity, shopIntroductionView);
        // Without restored shop info and a non-empty tag list the method stops here and leaves the
        // loading view up; data then arrives through notifyData or retry and parseTagResponse.
        if (shopInfo == null) {
            return;
        }
        if (tagList == null || tagList.size() <= 0) {
            return;
        }
        loadLayout.loadSuccess();
        bindShopInfo();
        tagText.setText("技能标签" + "\u2022" + tagList.size());
        // Example: 9 tags show the first 6 plus the toggle, while 6 tags show all 6 with no
        // toggle. subList(0, 6) needs at least six entries, which the size check guarantees.
        if (tagList.size() > 6) {
            allTagsText.setVisibility(View.VISIBLE);
            visibleTagList.clear();
            visibleTagList.addAll(tagList.subList(0, 6));
        } else {
            allTagsText.setVisibility(View.GONE);
            visibleTagList.clear();
            visibleTagList.addAll(tagList);
        }
        // A fresh adapter is built over visibleTagList each time the visible set changes.
        tagGrid.setAdapter(new ShopTagAdapter(getActivity(), visibleTagList), 0);
    }

    /**
     * requestShopInfo does nothing while shopInfo is null, so this must be set before notifyData
     * can load tags.
     */
    public void setShopInfo(ShopInfo info) {
        this.shopInfo = info;
    }

    private void bindShopInfo() {
        if (shopInfo == null) {
            return;
        }
        // Passing this registers onClick(View, String, int, ArrayList) as the image-tap callback
        // for the formatted description.
        WebTextFormat.getInstance().setWebText(getActivity(), shopInfo.getShopDesc(), descView, this);
        xyfText.setText(shopInfo.getCreditScore());
        jyeText.setText(shopInfo.getMoneyTotal());
        hpText.setText(shopInfo.getHaoping());
        tklText.setText(shopInfo.getRefundRate());
        jflText.setText(shopInfo.getDisputeRate());
        zbcsText.setText(shopInfo.getTakeNum());
        // The licence row and its divider appear only when a licence image is present. The preview
        // shows getLicenceImage, while a tap opens getLicenceUrl in the pop window.
        if (!TextUtils.isEmpty(shopInfo.getLicenceImage())) {
            licenceView.setVisibility(View.VISIBLE);
            licenceLineView.setVisibility(View.VISIBLE);
            licenceView.setOnClickListener(this);
            GlideImageLoad.loadDefault(getActivity(), shopInfo.getLicenceImage(),licenceImage);
            licenceImage.setOnClickListener(this);
        } else {
            licenceView.setVisibility(View.GONE);
            licenceLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String responseStr, String msg, HttpResult.HttpResultLoadState
            loadState, String url) {
        // Only code 1, the code requestShopInfo sends, is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                parseTagResponse(responseStr);
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState
            loadState, String msg) {
        // Any failure shows the message and the fail view, whose retry listener sends the tag
        // request again.
        WKToast.show(getActivity(), msg);
        loadLayout.loadFail();
    }

    /**
     * 获取店铺标签信息
     */
    private void requestShopInfo() {
        // Skipped silently while shopInfo is null, leaving the loading view as it was.
        if (shopInfo != null) {
            ServerApi.skillList(shopInfo.getUid(), 1, instance.hashCode());
        }
    }

    private void parseTagResponse(String responseStr) {
        try {
            // Stats and description are bound before parsing, so they show even when the JSON is
            // malformed or the status is not 1.
            bindShopInfo();
            JSONObject jsonObject = new JSONObject(responseStr);
            // getInt throws JSONException when status is missing, which ends in the fail view
            // below.
            int status = jsonObject.getInt("status");
            if (status == 1) {
                loadLayout.loadSuccess();
                tagList = ShopDataParser.parseIndustryEntries(jsonObject);
                if (tagList != null && tagList.size() > 0) {
                    tagText.setText("技能标签" + "\u2022" + tagList.size());
                    noDataTagView.setVisibility(View.GONE);
                    tagGrid.setVisibility(View.VISIBLE);
                    if (tagList.size() > 6) {
                        allTagsText.setVisibility(View.VISIBLE);
                        visibleTagList.clear();
                        visibleTagList.addAll(tagList.subList(0, 6));
                    } else {
                        allTagsText.setVisibility(View.GONE);
                        visibleTagList.clear();
                        visibleTagList.addAll(tagList);
                    }
                    tagGrid.setAdapter(new ShopTagAdapter(getActivity(), visibleTagList), 0);
                } else {
                    // An empty or unparsable tag list shows a zero count and the no-data view in
                    // place of the grid.
                    tagText.setText("技能标签" + "\u2022" + 0);
                    allTagsText.setVisibility(View.GONE);
                    tagGrid.setVisibility(View.GONE);
                    noDataTagView.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-1 status still clears the loading view and only toasts the server msg; the
                // tag area keeps whatever it showed before.
                loadLayout.loadSuccess();
                WKToast.show(getActivity(), jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadLayout.loadFail();
        }
    }


    /**
     * 横竖屏切换时，保存部分数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initData reads these keys back; restoring both shop_info and a non-empty tagDataList
        // lets initView bind without a network request.
        outState.putParcelableArrayList("tagDataList", tagList);
        outState.putParcelableArrayList("photoWallModels", photoWallModels);
        outState.putParcelable("shop_info", shopInfo);
    }


    @Override
    public void onClick(View widget, String text, int index, ArrayList<String> urls) {
        // The list is rebuilt from the description URLs on every tap; index is the
        // tapped image's position in urls.
        photoModels = null;
        if (photoModels == null) {
            photoModels = new ArrayList<>();
            for (String url : urls) {
                PhotoWallModel photoWallModel = new PhotoWallModel();
                photoWallModel.setPhotoUrl(url);
                photoModels.add(photoWallModel);
            }
        }
        photoWallPopWindow.setDatas(photoModels, index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_tv://展示全部标签
                // Ignored while the toggle is hidden, which is the case whenever the tag list has
                // six or fewer entries.
                if (allTagsText.getVisibility() != View.VISIBLE) {
                    break;
                }
                if (visibleTagList != null && tagList != null && tagList.size() > 0) {
                    // Six or fewer visible entries means the grid is collapsed, so it expands to
                    // all tags; otherwise it collapses to the first six. Example with 10 tags: 6
                    // shown, tap gives 10 with label 收起, tap again gives 6 with label 全部.
                    if (visibleTagList.size() <= 6) {
                        allTagsText.setText("收起 >>");
                        visibleTagList.clear();
                        visibleTagList.addAll(tagList);
                    } else {
                        allTagsText.setText("全部 >>");
                        visibleTagList.clear();
                        visibleTagList.addAll(tagList.subList(0, 6));
                    }
                    tagGrid.setAdapter(new ShopTagAdapter(getActivity(), visibleTagList), 0);
                }
                break;
            case R.id.licence://营业执照
            case R.id.shop_licence_image:
                // The viewer shows the single licence URL at position 0. These listeners are only
                // set in bindShopInfo after its non-null shopInfo check.
                photoModels = new ArrayList<>();
                PhotoWallModel photoWallModel = new PhotoWallModel();
                photoWallModel.setPhotoUrl(shopInfo.getLicenceUrl());
                photoModels.add(photoWallModel);
                photoWallPopWindow.setDatas(photoModels, 0);
                break;
        }
    }

    @Override
    public void notifyData() {
        // tagGrid is null until initView has run, so calls made before the view exists are
        // ignored.
        if (tagGrid == null) {
            return;
        }
        tagGrid.notifyDataSetChanged(0);
        // Each notify re-requests the tags, and parseTagResponse handles the reply.
        requestShopInfo();
    }
}
