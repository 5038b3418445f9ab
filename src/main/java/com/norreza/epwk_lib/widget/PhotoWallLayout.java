/*
 * Full-screen photo browser: a ViewPager of zoomable PhotoViews over a list of PhotoWallModel
 * entries, with a page counter, a per-photo check box, download and delete buttons, and a delete
 * confirmation popup. setDatas, setData and the add methods fill urls and size and refresh the
 * inner PhotoWallAdapter. Page changes arrive through the CirclePageIndicator and update
 * nowPosition, the check box, the title and the download button before being forwarded to
 * pcListener. checkMap records by page index whether each photo is selected, and the OK button
 * hands the selected models to OnPhotoWallListener.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.photoview.PhotoView;
import com.norreza.epwk_lib.photoview.PhotoViewAttacher;
import com.norreza.epwk_lib.util.WKImageLoad;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoWallLayout extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{
    private Context context;
    private ArrayList<PhotoWallModel> urls;
    private OnPhotoWallListener pwListener;
    private ViewPager.OnPageChangeListener pcListener;
    //0代表正常没有title 1代表有title
    private int type=0;
    /**
     * Stays -1 until data is added; getCount returns it as is, while the adapter reports 0.
     */
    private int size=-1;
    private int nowPosition=0;
    private RelativeLayout btn_bottom;
    /**
     * Holds the first visibility passed to setDownBtnVisibility; -1 means none yet.
     */
    private int defaultDownVisibility = -1;
    private View rootView;
    private WKViewPager viewPage;
    private ImageButton btnDown,btnDel;
    private TextView text,tip;
    private CheckBox ckeckCB;
    /**
     * Maps page index to selected flag; changeCheck fills in true for a page on its first visit.
     */
    private HashMap<Integer,Boolean> checkMap;
    private CirclePageIndicator indicator;
    private PhotoWallAdapter adapter;
    private RelativeLayout photo_btn_bottom;
    private View photo_nav,delView;
    private OnPhotoWallClickListener clickListener;

    public PhotoWallLayout(Context context) {
        this(context, null);
    }

    public PhotoWallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoWallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoWallLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        this.context=context;
        checkMap = new HashMap<>();
        rootView= LayoutInflater.from(context).inflate(R.layout.layout_lib_photowall,null);
        text= (TextView) rootView.findViewById(R.id.photowall_text);
        tip= (TextView) rootView.findViewById(R.id.photowall_nav_title);
        ckeckCB= (CheckBox) rootView.findViewById(R.id.photowall_check);
        viewPage= (WKViewPager) rootView.findViewById(R.id.photo_viewPage);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.photo_indicator);
        btnDown= (ImageButton) rootView.findViewById(R.id.photo_down);
        btnDel= (ImageButton) rootView.findViewById(R.id.photo_del);
        photo_btn_bottom= (RelativeLayout) rootView.findViewById(R.id.photo_btn_bottom);
        btn_bottom= (RelativeLayout) rootView.findViewById(R.id.photo_ok_bar);
        photo_nav=rootView.findViewById(R.id.photo_nav);
        delView=rootView.findViewById(R.id.photo_pop);
        delView.setVisibility(View.GONE);
        addView(rootView);
        btnDown.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        rootView.findViewById(R.id.photo_ok).setOnClickListener(this);
        rootView.findViewById(R.id.photo_darkbg).setOnClickListener(this);
        rootView.findViewById(R.id.photo_del_ok).setOnClickListener(this);
        rootView.findViewById(R.id.photo_del_quit).setOnClickListener(this);
        rootView.findViewById(R.id.photowall_nav_back).setOnClickListener(this);
        adapter=new PhotoWallAdapter();
        viewPage.setAdapter(adapter);
        indicator.setViewPager(viewPage);
        // Page events reach this class through the indicator rather than from viewPage directly.
        indicator.setOnPageChangeListener(this);
        ckeckCB.setOnClickListener(this);
        // Applies the type 0 layout until changeTypeView is called.
        changeTypeView(type);
    }

    private void photoViewClick(View v,float x,float y){
        // In type 1 a tap toggles the nav bar and OK bar together while the bottom button bar
        // stays hidden; in other types the tap notifies clickListener instead.
        if(type==1){
            if(photo_nav.getVisibility()==View.VISIBLE){
                photo_nav.setVisibility(View.GONE);
                btn_bottom.setVisibility(View.GONE);
                photo_btn_bottom.setVisibility(GONE);
            }else{
                photo_nav.setVisibility(View.VISIBLE);
                btn_bottom.setVisibility(View.VISIBLE);
                photo_btn_bottom.setVisibility(View.GONE);
            }
        }
        if(clickListener!=null && type!=1){
            clickListener.onPohotoClick();
        }
    }
    private void changeCheck(){
        // A page seen for the first time is recorded as checked, so new photos default to
        // selected.
        if(checkMap.containsKey(nowPosition)){
            ckeckCB.setChecked(checkMap.get(nowPosition));
        }else{
            checkMap.put(nowPosition,true);
            ckeckCB.setChecked(checkMap.get(nowPosition));
        }
    }
    private void setTitle(int position){
        // position is 1-based: the third of seven photos shows 3/7. With no photos the text is
        // blank.
        if(size==0){
            text.setText("");
        }else{
            text.setText(position+"/"+size);
        }
    }

    private void changeDownBtn(String url) {
        if (defaultDownVisibility == View.VISIBLE) {
            if(!url.startsWith("file://")) {
                try{
                    URL uri = new URL(url);
                    setDownBtnVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    setDownBtnVisibility(View.GONE);
                }
            }else{
                setDownBtnVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId=v.getId();
        // Every branch, including the check box and back button, is skipped when no
        // OnPhotoWallListener is set.
        if(pwListener!=null){
            if(vId==R.id.photo_down){
                pwListener.onDownClick(v,nowPosition);
            }else if(vId==R.id.photo_del){
                // Delete only opens the confirmation popup; onDelClick fires from photo_del_ok,
                // and removing the entry is left to delData.
                delView.setVisibility(View.VISIBLE);
            }else if(vId==R.id.photo_ok){
                ArrayList<PhotoWallModel> list=new ArrayList<PhotoWallModel>();
                for(Map.Entry<Integer,Boolean> m:checkMap.entrySet()){
                    // Keys at or beyond the list size are skipped, since setData shrinks urls
                    // without clearing checkMap.
                    if(m.getValue() && m.getKey()<urls.size()){
                        list.add(urls.get(m.getKey()));
                    }
                }
                pwListener.onOkClick(v,list);
            }else if(vId==R.id.photo_darkbg||vId==R.id.photo_del_quit){
                delView.setVisibility(View.GONE);
            }else if(vId==R.id.photo_del_ok){
                delView.setVisibility(View.GONE);
                pwListener.onDelClick(v,nowPosition);
            }else if(R.id.photowall_check==vId){
                // The box has already toggled when the click arrives, so its new state is stored
                // for the current page.
                if(ckeckCB.isChecked()){
                    checkMap.put(nowPosition,true);
                }else{
                    checkMap.put(nowPosition,false);
                }
            }else if(R.id.photowall_nav_back==vId){
                if(clickListener!=null){
                    clickListener.onPohotoClick();
                }
            }
        }
    }
    public void setDelBtnVisibility(int visibility) {
        btnDel.setVisibility(visibility);
    }
    public void setDownBtnVisibility(int visibility) {
        // Only the first call sets the default that changeDownBtn checks; later calls, including
        // those from changeDownBtn, change the button alone.
        if(defaultDownVisibility == -1){
            defaultDownVisibility = visibility;
        }
        btnDown.setVisibility(visibility);
    }
    /**
     * Replaces the list with one photo and titles it 1/1; unlike setDatas it leaves checkMap as it
     * was.
     */
    public void setData(PhotoWallModel data){
        if(urls==null){
            urls=new ArrayList<>();
        }
        urls.clear();
        addData(data);
    }
    /**
     * urls is created only by setData and setDatas, so one of them must run first. The title
     * resets to page 1 of the new size, for example 1/4 after a fourth add.
     */
    public void addData(PhotoWallModel data){
        urls.add(data);
        size=urls.size();
        adapter.notifyDataSetChanged();
        setTitle(1);
    }
    public void setDatas(ArrayList<PhotoWallModel> datas){
        checkMap.clear();
        if(urls==null){
            urls=new ArrayList<>();
        }
        urls.clear();
        addDatas(datas);
    }
    /**
     * Marks every index from 0 to the new size as checked, which also re-checks photos from
     * earlier calls that had been unchecked.
     */
    public void addDatas(ArrayList<PhotoWallModel> datas){
        urls.addAll(datas);
        size=urls.size();
        for(int i=0;i<size;i++){
            checkMap.put(i,true);
        }
        adapter.notifyDataSetChanged();
    }
    public void delData(int position){
        // Positions at or past the end are ignored.
        if(size>position){
            urls.remove(position);
            size=urls.size();
            // Re-keys selections past the removed index: deleting 2 from keys 0 to 4 keeps 0 and
            // 1, drops 2, and moves 3 and 4 to 2 and 3.
            HashMap<Integer,Boolean> shifted=new HashMap<>();
            for(Map.Entry<Integer,Boolean> m:checkMap.entrySet()){
                if(m.getKey()<position){
                    shifted.put(m.getKey(),m.getValue());
                }else if(m.getKey()>position){
                    shifted.put(m.getKey()-1,m.getValue());
                }
            }
            checkMap=shifted;
            // Keeps the current page in range: with five photos and nowPosition 4, deleting index
            // 4 leaves size 4 and nowPosition 3.
            if(nowPosition>=size && size>0){
                nowPosition=size-1;
            }
            setTitle(nowPosition+1);
            adapter.notifyDataSetChanged();
        }
    }
    public int getCount(){return size;}
    public PhotoWallModel getData(int position){return urls.get(position);}
    public void changeTypeView(int type){
        this.type=type;
        if(type==0){
            photo_nav.setVisibility(View.GONE);
            btn_bottom.setVisibility(View.GONE);
            photo_btn_bottom.setVisibility(VISIBLE);
        }else if(type==1){
            photo_nav.setVisibility(View.VISIBLE);
            btn_bottom.setVisibility(View.VISIBLE);
            photo_btn_bottom.setVisibility(GONE);
        }
    }
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pcListener){
        this.pcListener=pcListener;
    }
    public void setOnPhotoWallListener(OnPhotoWallListener pwListener){
        this.pwListener=pwListener;
    }
    public void setOnPhotowallClickListener(OnPhotoWallClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * position must index urls; the check box, title and download button are refreshed here as
     * they are in onPageSelected.
     */
    public void setCurrentItem(int position){
        nowPosition=position;
        changeCheck();
        indicator.setCurrentItem(position);
        setTitle(nowPosition+1);
        changeDownBtn(urls.get(nowPosition).getPhotoUrl());
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pcListener!=null){
            pcListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }
    }
    @Override
    public void onPageSelected(int position) {
        // nowPosition is the index that download, delete and the check box act on.
        nowPosition=position;
        changeCheck();
        setTitle(nowPosition+1);
        changeDownBtn(urls.get(nowPosition).getPhotoUrl());
        if(pcListener!=null){
            pcListener.onPageSelected(position);
        }
    }
    @Override
    public void onPageScrollStateChanged(int i) {
        if(pcListener!=null){
            pcListener.onPageScrollStateChanged(i);
        }
    }

    public interface OnPhotoWallListener {
        void onDownClick(View view, int position);
        void onDelClick(View view,int position);
        void onOkClick(View view,ArrayList<PhotoWallModel> datas);
    }
    public interface OnPhotoWallClickListener {
        void onPohotoClick();
    }

    public class PhotoWallAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Turns the -1 no-data marker into an empty pager.
            return size==-1 ? 0 : size;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    photoViewClick(view,x,y);
                }
            });
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Each page loads its image from the model's photo URL, and a tap on it goes to
            // photoViewClick.
            WKImageLoad.getInstance(context).loadInDefault(photoView,urls.get(position).getPhotoUrl());
            return photoView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so a deleted photo's page does not stay on screen.
            return POSITION_NONE;
        }
    }
}
