package com.norreza.weikeparttime.android.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Runs the reset, then the subclass transform, then the extra hook. Later steps overwrite values
 * set by earlier ones.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        applyBaseTransform(view, position);

        transformContent(view, position);

        applyExtraTransform(view, position);
    }

    protected void applyExtraTransform(View view, float position) {
    }

    protected abstract void transformContent(View view, float position);

    protected void applyBaseTransform(View view, float position) {
        final float width = view.getWidth();

        // Reset rotation, scale, pivot and translation before the subclass transform
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        // The pivot is reset to the top-left corner, so subclasses that scale or rotate must set
        // their own pivot.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        if (this.isTranslationFixed()) {
            view.setTranslationX(0);
        } else {
            // Cancels the pager's own horizontal offset so the page stays put. Example: width 1080
            // at position 0.5 gives -540.
            view.setTranslationX(-width * position);
        }
        // Pages fully off screen are hidden when fading is enabled
        if (isFadeEnabled()) {
            // The bounds are inclusive, so a page at exactly -1 or 1 is already invisible.
            view.setAlpha((position <= -1f || position >= 1f) ? 0f : 1f);
        } else {
            view.setAlpha(1.0f);
        }

    }

    /**
     * A default setting for the Fade Enabled property.  Overriding methods
     * may return false here to disable the functionality.
     *
     * @return boolean
     */
    protected boolean isFadeEnabled() {
        return true;
    }

    /**
     * A default setting for the TranslationX Fixed property.  Overriding methods
     * may return true here to disable the functionality.
     *
     * @return boolean
     */
    protected boolean isTranslationFixed() {
        return false;
    }
}
