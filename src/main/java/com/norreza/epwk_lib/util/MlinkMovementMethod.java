/*
 * Keeps normal link handling in a TextView and also turns taps on ImageSpans into callbacks. Each
 * callback carries the tapped image's source, its index and the list of all image sources in the
 * text. One shared instance holds that index in imgUrlMap and imgUrls. The index is rebuilt when a
 * text is attached through initialize and again on every image tap, because the instance can serve
 * several TextViews.
 */
package com.norreza.epwk_lib.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MlinkMovementMethod extends LinkMovementMethod {
    /**
     * Maps each source to its span index. When sources repeat, the last index wins.
     */
    private HashMap<String, Integer> imgUrlMap = new HashMap<>();
    private ImageClickListenr listenr;
    private ArrayList<String> imgUrls = new ArrayList<>();
    private static MlinkMovementMethod sInstance;

    public static MlinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new MlinkMovementMethod();
        return sInstance;
    }

    private MlinkMovementMethod() {

    }

    public void setImageClickListener(ImageClickListenr listenr) {
        this.listenr = listenr;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        super.initialize(widget, text);
        buildIndex(text);
    }

    private void buildIndex(Spannable text) {
        imgUrlMap.clear();
        imgUrls.clear();
        ImageSpan[] imgSpans = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < imgSpans.length; i++) {
            imgUrlMap.put(imgSpans[i].getSource(), i);
            imgUrls.add(imgSpans[i].getSource());
        }
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns touch coordinates into layout coordinates by removing padding and adding
            // scroll: a touch at y=120 with 20 px top padding and 50 px scroll hits layout y=150.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width query returns the spans that cover the character under the touch.
            ImageSpan[] link = buffer.getSpans(off, off, ImageSpan.class);

            if (link.length != 0) {
                ImageSpan span = link[0];
                if (action == MotionEvent.ACTION_UP) {

                    if (listenr != null) {
                        // Rebuilding here makes the index match this buffer even if the instance
                        // was last set up for another TextView.
                        buildIndex(buffer);
                        try {
                            // The catch keeps exceptions thrown by the listener from escaping
                            // touch handling.
                            listenr.onClick(widget, span.getSource(), imgUrlMap.get(span.getSource()), imgUrls);
                        } catch (Exception e) {
                        }
                    }

                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the image span while it is pressed; the up event clears the
                    // highlight.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(span),
                            buffer.getSpanEnd(span));
                }
                // Consuming down and up on an image keeps the superclass from also handling them.
                return true;
            } else {
                Selection.removeSelection(buffer);

            }
        }

        // Other actions, and touches that miss an image, fall through to the default link
        // handling.
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface ImageClickListenr {
        void onClick(View view, String url, int position, ArrayList<String> imgUrls);
    }
}
