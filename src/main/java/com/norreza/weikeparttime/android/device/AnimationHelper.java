/*
 * Builds translate animations that move a view vertically by exactly its own height, one sliding
 * in and one sliding out. Each call returns a new animation object that both share only in
 * duration.
 */
package com.norreza.weikeparttime.android.device;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 浮动提示条的进出动画：从上方滑入，向上滑出
 */
public class AnimationHelper {

    /**
     * Milliseconds, shared by both animations so the entry and exit take the same time.
     */
    private static final long DURATION = 300;

    //显示：自身高度的上方滑到原位
    public static Animation showAnimation() {
        // Y runs from -1.0 to 0.0 of the view's own height, so a 60 px bar starts 60 px above its
        // place; X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    //隐藏：从原位滑到自身高度的上方
    public static Animation hideAnimation() {
        // The reverse path, from 0.0 to -1.0 of the view's height, ending fully above its resting
        // place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
