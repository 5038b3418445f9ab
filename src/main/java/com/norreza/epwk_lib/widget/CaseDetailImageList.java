/*
 * Builds a vertical, horizontally centred column of framed images from a list of photo models and
 * reports which one was tapped. setDatas rebuilds every child, loads each photo URL through
 * GlideImageLoad and records each child's position in viewPositions, keyed by the view's hashCode;
 * onClick reads that map to pass the index to the registered listener. setDividerHeight must be
 * called before setDatas, because the spacing is copied into each child's margin only while that
 * child is built.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.ArrayList;
import java.util.HashMap;

public class CaseDetailImageList extends LinearLayout implements
        View.OnClickListener
{
    private Context context;

    /**
     * Maps a child view's hashCode to its index in the last list given to setDatas.
     */
    private HashMap<Integer, Integer> viewPositions;

    private OnCaseDetailImageListListener listener;

    /**
     * Gap in pixels above every image except the first; 0 until setDividerHeight is called.
     */
    private int dividerHeight = 0;

    public CaseDetailImageList(Context context)
    {
        this(context, null);
    }

    public CaseDetailImageList(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CaseDetailImageList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CaseDetailImageList(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        viewPositions = new HashMap<>();
    }

    private int dp2px(float dpValue)
    {
        // Converts with the current display density and truncates toward zero, so 1 dp at density
        // 2.75 becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, this.context.getResources().getDisplayMetrics());
    }

    public void setDividerHeight(float dividerHeight)
    {
        this.dividerHeight = dp2px(dividerHeight);
    }

    public void setDatas(ArrayList<PhotoWallModel> imageUrlList)
    {
        // Old children and their positions are dropped so indices restart at 0; an empty list
        // leaves the column empty, and a null list throws at size().
        removeAllViews();
        viewPositions.clear();
        int dataSize = imageUrlList.size();
        for (int i = 0; i < dataSize; i++)
        {
            SquareWidthImageView squareImg = new SquareWidthImageView(context);
            squareImg.setBackgroundResource(R.drawable.casedietail_kk);
            // The 1 dp padding insets the image so the background drawable shows around it as a
            // frame.
            squareImg.setPadding(dp2px(1), dp2px(1), dp2px(1), dp2px(1));
            // Only the first image has no top margin, so n images have n - 1 gaps between them.
            if (i == 0)
            {
                this.addView(squareImg, new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                .LayoutParams.WRAP_CONTENT));
            }
            else
            {
                LinearLayout.LayoutParams squareImgLPs = new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                squareImgLPs.topMargin = dividerHeight;
                this.addView(squareImg, squareImgLPs);
            }
            viewPositions.put(squareImg.hashCode(), i);
            squareImg.setClickable(true);
            squareImg.setOnClickListener(this);
            // The window width is only fetched when the context is an Activity.
            if (context instanceof Activity)
            {
                DeviceUtil.getWindowWidth((Activity) context);
            }
            squareImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoad.loadPhotoWall(context, imageUrlList.get(i)
                    .getPhotoUrl(), squareImg);
        }
    }

    public void setOnCaseDetailImageListListener(OnCaseDetailImageListListener
                                                         lis)
    {
        this.listener = lis;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            // Within this class only the images built in setDatas get this listener, so the view
            // is one of them and its hashCode finds its index.
            listener.onImageClick((ImageView) v, viewPositions.get(v.hashCode
                    ()));
        }
    }

    public interface OnCaseDetailImageListListener
    {
        void onImageClick(ImageView iv, int position);
    }
}
