/*
 * Lets the user reorder the four shop modules and pick a new background, then saves both.
 * loadShopData builds items from the shop's module order. That one list backs both the grid
 * adapter and the draggable recycler adapter, so changes to it are followed by adapter
 * notifications. The tick button joins the item ids into a comma string and sends it with photoUrl
 * as task 1, and a status of 1 closes the screen. A camera shot or a one-image album pick sets the
 * background through onActivityResult.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.AlbumGridActivity;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.popup.HeadPopWindow;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.adapter.StoreDecorationGridAdapter;
import com.norreza.weikeparttime.android.adapter.StoreDecorationRecyclerAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.device.RomHelper;
import com.norreza.weikeparttime.android.model.ShopInfo2;
import com.norreza.weikeparttime.android.model.StoreItem;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ExpandGridView;
import com.norreza.weikeparttime.android.widget.touch.DragItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreDecorationActivity extends BaseAsyncActivity implements View.OnClickListener {

    private SharedManager sharedManager;
    private ShopInfo2 shopInfo;

    private ImageView backgroundImage;
    private TextView changeText;
    private RecyclerView recyclerView;
    private ExpandGridView gridView;

    /**
     * The same list instance is given to both adapters. It is cleared and refilled in place and
     * never reassigned, so both adapters keep seeing it.
     */
    private List<StoreItem> items = new ArrayList<>();
    private StoreDecorationGridAdapter gridAdapter;
    private StoreDecorationRecyclerAdapter itemAdapter;
    /**
     * Local path of a newly picked background. It stays null when no image was picked and is sent
     * as it is.
     */
    private String photoUrl;

    @Override
    protected int setContentView() {
        return R.layout.activity_store_decoration;
    }

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sharedManager = SharedManager.getInstance(this);
        // Shop passed in under "authShop". When it is absent, loadShopData does nothing and the
        // module list stays empty.
        shopInfo = getIntent().getParcelableExtra("authShop");
    }

    @Override
    protected void initView() {
        setTitleText("商铺装修");
        setR2BtnImage(R.drawable.btn_tick);
        backgroundImage = (ImageView) findViewById(R.id.background_iv);
        changeText = (TextView) findViewById(R.id.change_tv);
        changeText.setOnClickListener(this);
        gridView = (ExpandGridView) findViewById(R.id.gridview);
        gridAdapter = new StoreDecorationGridAdapter(this, items);
        gridView.setAdapter(gridAdapter);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        itemAdapter = new StoreDecorationRecyclerAdapter(this, items);
        // Four columns, one for each module.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(itemAdapter);
        //列表项拖拽需要设置一个ItemTouchHelper
        ItemTouchHelper.Callback callback = new DragItemTouchCallback(itemAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        loadShopData();
    }

    private void loadShopData() {
        if (shopInfo != null) {
            if (!TextUtil.isEmpty(shopInfo.getBackground()))
                GlideImageLoad.loadDefault(this, shopInfo.getBackground(), backgroundImage, R.mipmap.shop_title_bg, R.mipmap.shop_title_bg);

            // Clearing first makes each call rebuild the list instead of appending to it.
            items.clear();
            StoreItem storeItem1 = new StoreItem();
            storeItem1.setId(1);
            storeItem1.setName("商铺信息");

            StoreItem storeItem2 = new StoreItem();
            storeItem2.setId(2);
            storeItem2.setName("服务出售");

            StoreItem storeItem3 = new StoreItem();
            storeItem3.setId(3);
            storeItem3.setName("案例展示");

            StoreItem storeItem4 = new StoreItem();
            storeItem4.setId(4);
            storeItem4.setName("评价信用");

            try {
                // Example: "3,1,2" gives modules 3, 1, 2 in that order and leaves out 4. Unknown
                // ids are skipped, and a value without a comma, such as "2", falls back to the
                // default order 1, 2, 3, 4.
                if (!TextUtil.isEmpty(shopInfo.getModuleOrder()) && shopInfo.getModuleOrder().contains(",")) {
                    String[] itemsId = shopInfo.getModuleOrder().split(",");
                    for (String str : itemsId) {
                        switch (str) {
                            case "1":
                                items.add(storeItem1);
                                break;
                            case "2":
                                items.add(storeItem2);
                                break;
                            case "3":
                                items.add(storeItem3);
                                break;
                            case "4":
                                items.add(storeItem4);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    items.add(storeItem1);
                    items.add(storeItem2);
                    items.add(storeItem3);
                    items.add(storeItem4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                items.add(storeItem1);
                items.add(storeItem2);
                items.add(storeItem3);
                items.add(storeItem4);
            }

            gridAdapter.notifyDataSetChanged();
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(int taskId, String info, String desc, HttpResult.HttpResultLoadState loadState, String tag) {
        // Dismisses the loading dialog that onR2BtnClick showed before the request.
        dissprogressDialog();
        int status = JsonUtil.getSatus(info);
        String msg = JsonUtil.getMsg(info);
        switch (taskId) {
            // Task 1 is the decoration update sent by onR2BtnClick. On status 1 the screen closes;
            // otherwise the server message is shown.
            case 1:
                if (status == 1) {
                    WKToast.show(this, "修改成功");
                    finish();
                } else {
                    WKToast.show(this, msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int taskId, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState loadState, String tag) {
        dissprogressDialog();
        // On failure the tag string is shown as the toast.
        WKToast.show(this, tag);
    }

    @Override
    protected void onR2BtnClick() {
        showLoadingProgressDialog();
        String typeId = "";
        // Example: modules 3, 1, 2, 4 give "3,1,2,4". The comma is added only once typeId is
        // non-empty, so there is no leading comma, and an empty list gives "".
        for (StoreItem storeItem : items) {
            if (!TextUtil.isEmpty(typeId)) typeId += ",";
            typeId += storeItem.getId();
        }
        ServerApi.decorationUpdate(1, this.hashCode(), typeId, photoUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_tv:
                new HeadPopWindow().initPopuWindow(v, this, new HeadPopWindow.HeadPopCallBack() {
                    @Override
                    public void album() {
                        Intent albumIntent = new Intent(StoreDecorationActivity.this, AlbumGridActivity.class);
                        albumIntent.putExtra("size", 1);
                        startActivityForResult(albumIntent, 100);
                    }

                    @Override
                    public void camera() {
                        OpenCamera.getInstance().openCamera(StoreDecorationActivity.this);
                    }
                });
                break;
        }
    }

    /**
     * Position 0 swaps with the next item and any other position swaps with the previous one, so
     * [1,2,3,4] becomes [2,1,3,4] for 0 and [1,3,2,4] for 2. The list must hold at least two
     * items.
     */
    public void moveItem(int position) {
        if (position == 0) {
            Collections.swap(items, position, position + 1);
            itemAdapter.notifyItemMoved(position, position + 1);
        } else {
            Collections.swap(items, position, position - 1);
            itemAdapter.notifyItemMoved(position, position - 1);
        }
        gridAdapter.notifyDataSetChanged();

        // A full rebind 200 ms later refreshes every cell after the move; changeText is only used
        // to post the delayed task on the main thread.
        changeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    /**
     * Same delayed full rebind as in moveItem, but without moving anything.
     */
    public void refreshItems() {
        changeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OpenCamera.TAKE_PHOTO:
                // The saved photo path goes through RomHelper before it is stored and shown as the
                // background.
                String resultPhotoPath = OpenCamera.getInstance().savePhoto(this, resultCode, data);
                photoUrl = RomHelper.prepareImagePath(resultPhotoPath);
                //背景图加载
                GlideImageLoad.loadDefault(this, photoUrl, backgroundImage);
                break;
            case 100:
                switch (resultCode) {
                    // Result code 1 means the album returned a pick. The first entry of the
                    // "photo" list is used, since the album was opened with size 1.
                    case 1://相册选择图片
                        List<String> mlist = (List<String>) data.getSerializableExtra("photo");
                        photoUrl = RomHelper.prepareImagePath(mlist.get(0));
                        GlideImageLoad.loadDefault(this, photoUrl, backgroundImage);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
