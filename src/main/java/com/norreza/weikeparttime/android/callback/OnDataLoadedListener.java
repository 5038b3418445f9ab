package com.norreza.weikeparttime.android.callback;

/**
 * 数据加载完成回调（城市列表）
 */
public interface OnDataLoadedListener {

    void onDataLoaded();
}
