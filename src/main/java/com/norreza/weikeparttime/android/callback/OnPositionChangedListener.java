/*
 * Declares one callback that passes a single int to whoever implements it.
 */
package com.norreza.weikeparttime.android.callback;

/**
 * 案例列表条数变化回调，pos 为当前条数
 */
public interface OnPositionChangedListener {

    void onPositionChanged(int pos);
}
