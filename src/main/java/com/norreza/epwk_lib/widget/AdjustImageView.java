/*
 * Sizes an image view so a known image keeps its aspect ratio, with one side held at the size the
 * view was first measured at. The first onMeasure records the spec width and height in maxWidth
 * and maxHeight. imgW_H stores the image size, and the mode from setType picks whether setH
 * derives the height from the width or setW derives the width from the height; each writes its
 * result into the layout params. In NONE mode the view measures as a plain image view but
 * stretches the picture with FIT_XY.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdjustImageView extends ImageView
{
    public enum AdjustImageViewType
    {
        HEIGHT,
        NONE,
        WIDTH
    }

    private int maxWidth;

    private int maxHeight;

    private int imgWidth;

    private int imgHeight;

    private AdjustImageViewType measureWith;

    public AdjustImageView(Context context)
    {
        this(context, null);
    }

    public AdjustImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdjustImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.imgWidth = 0;
        this.imgHeight = 0;
        init(context);
    }

    private void init(Context context)
    {
        this.setScaleType(ScaleType.CENTER_CROP);
        this.measureWith = AdjustImageViewType.NONE;
    }

    public void setType(AdjustImageViewType type)
    {
        this.measureWith = type;
    }

    /**
     * 设置图片的宽和高，并按测量类型调整视图尺寸
     *
     * @param w 图片宽
     * @param h 图片高
     */
    public void imgW_H(int w, int h)
    {
        this.imgWidth = w;
        this.imgHeight = h;
        // Before the first measure maxWidth and maxHeight are still 0, so setH and setW change
        // nothing and the ratio is applied in onMeasure instead; in NONE mode only the sizes are
        // stored.
        if (this.measureWith == AdjustImageViewType.WIDTH)
        {
            setH();
        }
        else if (this.measureWith == AdjustImageViewType.HEIGHT)
        {
            setW();
        }
    }

    private int setH()
    {
        int disH = 0;
        if (this.imgWidth > 0 && this.imgHeight > 0 && this.maxWidth > 0)
        {
            // The fixed width is scaled by the image's height-to-width ratio and truncated: a
            // maxWidth of 1080 and a 400 by 300 image give 1080 / 400 * 300 = 810. Any size of 0
            // or less skips this and returns 0.
            disH = (int) ((float) this.maxWidth / this.imgWidth * this.imgHeight);
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.width = this.maxWidth;
            lp.height = disH;
            this.setLayoutParams(lp);
        }
        return disH;
    }

    private int setW()
    {
        int disW = 0;
        if (this.imgWidth > 0 && this.imgHeight > 0 && this.maxHeight > 0)
        {
            // Mirror of setH: a maxHeight of 600 and a 400 by 300 image give 600 / 300 * 400 =
            // 800.
            disW = (int) ((float) this.maxHeight / this.imgHeight * this.imgWidth);
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.width = disW;
            lp.height = this.maxHeight;
            this.setLayoutParams(lp);
        }
        return disW;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Once both sizes are captured they are kept, so later passes use the normal measurement
        // together with the layout params that setH or setW already wrote.
        if (this.maxWidth > 0 && this.maxHeight > 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // getSize ignores the spec mode, so an unspecified spec can give 0 here; the default
        // measurement below is then used, and the sizes are captured again on a later pass.
        this.maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (this.maxWidth > 0)
        {
            if (this.measureWith == AdjustImageViewType.WIDTH)
            {
                int adjustHeight = setH();
                // If no image size has been given yet, setH returns 0 and the view is measured
                // with zero height.
                setMeasuredDimension(maxWidth, adjustHeight);
            }
            else if (this.measureWith == AdjustImageViewType.HEIGHT)
            {
                int adjustWidth = setW();
                setMeasuredDimension(adjustWidth, maxHeight);
            }
            else
            {
                this.setScaleType(ScaleType.FIT_XY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
