/*
 * Page transformer that keeps pages at zero horizontal translation and fades the incoming page on
 * the right as it moves. The page on the left stays fully opaque.
 */
package com.norreza.weikeparttime.android.widget;

import android.view.View;

public class FadeOutTransformer extends BasePageTransformer {

    @Override
    protected void transformContent(View view, float position) {
        if (position <= 0f) {
            view.setTranslationX(0);
            view.setScaleX(1f);
            view.setScaleY(1f);

        } else if (position <= 1f) {
            // Alpha falls linearly with position, e.g. 0.25 gives 0.75 and 1 gives fully
            // transparent.
            view.setAlpha(1f - position);

            view.setPivotY(1);

            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    @Override
    protected boolean isTranslationFixed() {
        return true;
    }

}
