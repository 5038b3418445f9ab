package com.norreza.weikeparttime.android.callback;

/**
 * 切换首页标签：HomeFragment 通过它让 HomeActivity 切到指定的 tab
 */
public interface OnIndexSelectedListener {

    void onIndexSelected(int index);
}
