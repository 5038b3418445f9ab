/*
 * Wraps a PhotoWallLayout in a full-screen popup that pages through PhotoWallModel items. setDatas
 * loads the items, jumps to an index and shows the window. The class registers itself as the
 * layout's click and action listener: a photo tap closes the window, a download saves the image
 * through Glide's cache before forwarding, a delete removes the item locally first, and the OK
 * action is passed straight on to the caller's listener.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.PhotoWallLayout;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片展示Popup
 */
public class PhotoWallPopWindow implements PhotoWallLayout.OnPhotoWallClickListener,PhotoWallLayout.OnPhotoWallListener{
    private PopupWindow window;
    private PhotoWallLayout photoWallLayout;
    private Activity context;
    private PhotoWallLayout.OnPhotoWallListener listener;

    public PhotoWallPopWindow(Activity context){
        // By default the delete button is hidden and the download button shown.
        this(context,View.GONE,View.VISIBLE);
    }

    public PhotoWallPopWindow(Activity context,int delVisibility,int downVisibility){
        this.context = context;
        photoWallLayout = new PhotoWallLayout(context);
        photoWallLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Below API 22 the layout is padded at the top by the status bar height so its content
        // starts below the bar.
        if(DeviceUtil.getAndroidSDKVersion() < 22){
            photoWallLayout.setPadding(0,getStatusBarHeight(),0,0);
        }
        window = PopupWindowUtil.getPopupWindow(context,photoWallLayout);
        photoWallLayout.setDelBtnVisibility(delVisibility);
        photoWallLayout.setDownBtnVisibility(downVisibility);
        initData();
    }

    /**
     * Uses the top edge of the decor view's visible display frame as the status bar height.
     */
    private int getStatusBarHeight(){
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private void initData(){
        // Starts in type 0 and registers this object for both layout callbacks.
        photoWallLayout.changeTypeView(0);
        photoWallLayout.setOnPhotowallClickListener(this);
        photoWallLayout.setOnPhotoWallListener(this);
    }

    public void setDatas(ArrayList<PhotoWallModel> datas,int index){
        photoWallLayout.setDatas(datas);
        photoWallLayout.setCurrentItem(index);
        show();
    }

    public void setType(int type){
        photoWallLayout.changeTypeView(type);
    }

    public void delData(int index){
        photoWallLayout.delData(index);
        // Closes the window once the last item is removed.
        if(photoWallLayout.getCount() <= 0)
            window.dismiss();
    }

    public void show(){
        window.showAtLocation(photoWallLayout,Gravity.NO_GRAVITY,0,0);
    }

    public void setOnPhotoWallListener(PhotoWallLayout.OnPhotoWallListener listener){
        this.listener = listener;
    }


    @Override
    public void onPohotoClick() {
        window.dismiss();
    }

    @Override
    public void onDownClick(final View view, final int index) {
        // The download is asynchronous. The item's URL is read once before it starts, so it
        // reflects the data at the moment of the tap.
        final String photoUrl = photoWallLayout.getData(index).getPhotoUrl();
        GlideImageLoad.getSDcardPath(context, photoUrl, new GlideImageLoad.OnImageDownListener() {
            @Override
            public void onDownEnd(File imagePath) {
                // On success the file is copied under the name currentTimeMillis + "." + the
                // suffix from WKStringUtil.getLastType, and only then is the listener told; a
                // missing file shows the image_loading toast instead.
                if(null != imagePath && imagePath.exists()){
                    SDCardUtil.copy(context, imagePath.getPath(), System.currentTimeMillis() +
                            "." + WKStringUtil.getLastType(photoUrl));
                    if(null != listener)
                        listener.onDownClick(view,index);
                }else{
                    WKToast.show(context,context.getString(R.string.image_loading));
                }
            }
        });
    }

    @Override
    public void onDelClick(View view, int index) {
        // The item is removed, and the window possibly closed, before the caller hears of it with
        // the same index.
        delData(index);
        if(null != listener)
            listener.onDelClick(view,index);
    }

    @Override
    public void onOkClick(View view, ArrayList<PhotoWallModel> datas) {
        if(null != listener)
            listener.onOkClick(view,datas);
    }
}
