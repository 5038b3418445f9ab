/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map view. A plain view group
 * that draws no map; it holds the BaiduMap, shows the map's info window as its child view and
 * passes taps to the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    private final BaiduMap map;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View child = window.view;
            Point point = map.getProjection().toScreenLocation(window.position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = point.x - w / 2;
            int top = point.y - h + window.yOffset;
            child.layout(left, top, left + w, top + h);
        }
        map.onLaidOut();
    }

    /**
     * Only a tap that moves no more than the touch slop reaches the map, and drags or pinches
     * neither pan nor zoom it, unlike the SDK's MapView, which follows these gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
