/*
 * Shows text in a TextSwitcher whose two single-line TextViews come from makeView, and slides the
 * old and new text vertically when the text changes. The constructors store the context and call
 * initAnimations. initAnimations registers this view as its own factory and installs one entering
 * and one leaving ScrollAnimation, each lasting 1200 ms with an accelerating curve.
 * ScrollAnimation builds its per-frame matrix from a Camera translation along Y, and the distance
 * is the animated view's height.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norreza.weikeparttime.android.R;

/**
 * 自动上下滚动的TextView
 */

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private ScrollAnimation outAnimation;
    private ScrollAnimation inAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before initAnimations, because setFactory calls makeView at
        // once and createItemView builds its TextView from this field.
        this.context = context;
        initAnimations();
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        this.setFactory(this);
        // Both animations pass true for the direction, so the entering and the leaving text move
        // the same way.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
    }

    /**
     * 创建动画
     */
    private ScrollAnimation createAnimation(boolean in, boolean left2right) {
        ScrollAnimation verticalAnimation = new ScrollAnimation(in, left2right);
        verticalAnimation.setDuration(1200);
        // With fillAfter off, a view keeps no leftover offset once its animation ends.
        verticalAnimation.setFillAfter(false);
        verticalAnimation
                .setInterpolator(new AccelerateInterpolator());
        return verticalAnimation;
    }


    @Override
    public View makeView() {
        return createItemView();
    }

    /**
     * 获取每条展示的对象
     */
    public TextView createItemView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        // The size is in scaled pixels, the unit setTextSize(float) uses.
        textView.setTextSize(13);
        textView.setSingleLine(true);
        // This gravity replaces the LEFT set above.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(context, R.color.album_list_text_color));
        return textView;
    }


    class ScrollAnimation extends Animation {

        private final boolean entering;//是滚入还是滚出
        private final boolean downward;//方向

        private Camera camera;
        private float pivotY;
        private float pivotX;


        public ScrollAnimation(boolean entering, boolean downward) {
            this.entering = entering;
            this.downward = downward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The view's height becomes the travel distance used in applyTransformation.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            final float centerX = this.pivotX;
            final float centerY = this.pivotY;
            final Camera camera = this.camera;

            final int derection = downward ? 1 : -1;
            final Matrix matrix = transformation.getMatrix();

            //滚出和滚入方式一样，只需要改变逻辑即可
            camera.save();
            if (entering) {
                // Example with height 40 and downward true: the offset runs from -40 at time 0 to
                // 0 at time 1, so the new text ends at its resting place.
                camera.translate(0, derection * pivotY * (interpolatedTime - 1), 0);
            } else {
                // The leaving text starts at offset 0 and reaches 40 at time 1, one full height
                // away, in the same direction the entering text moves.
                camera.translate(0, derection * pivotY * (interpolatedTime), 0);
            }
            camera.getMatrix(matrix);
            // save and restore keep each frame's translation from adding onto the next one.
            camera.restore();

            // 偏移matrix
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
