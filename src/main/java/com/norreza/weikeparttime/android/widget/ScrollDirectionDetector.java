/*
 * Listens to touches on a list or scroll view and turns the activity's scrolling off or on from
 * the vertical distance between finger down and finger up. A downward drag of more than 140 px
 * turns scrolling off, but only when the content is already at its top. An upward drag of more
 * than 140 px turns it on, unless a ScrollView has not scrolled at all.
 */
package com.norreza.weikeparttime.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.norreza.weikeparttime.android.ShopDetailActivity;

public class ScrollDirectionDetector {

    /**
     * Y of the most recent ACTION_DOWN, shared by every view attached through this instance.
     */
    float startY = 0;


    public void attachTo(final ShopDetailActivity activity, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Example: down at 100 and up at 300 is a 200 px downward drag, which is
                        // over the 140 threshold.
                        if (motionEvent.getY() > startY) {
                            if (motionEvent.getY() - startY > 140) {
                                if (view instanceof ListView) {
                                    ListView listView = (ListView) view;
                                    // break leaves the switch, so a list not showing its first
                                    // item keeps scrolling enabled.
                                    if (listView.getFirstVisiblePosition()>0)break;
                                }
                                if (view instanceof ScrollView) {
                                    ScrollView scrollView = (ScrollView) view;
                                    if (scrollView.getScrollY()>0)break;
                                }
                                activity.setScrollEnabled(false);
                            }

                        } else  {
                            if (startY - motionEvent.getY() > 140) {
                                if (view instanceof ScrollView) {
                                    ScrollView scrollView = (ScrollView) view;
                                    // An upward drag on a ScrollView still at the top changes
                                    // nothing.
                                    if (scrollView.getScrollY()==0)break;
                                }
                                activity.setScrollEnabled(true);
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still scrolls and
                // handles clicks.
                return false;
            }
        });
    }

}
