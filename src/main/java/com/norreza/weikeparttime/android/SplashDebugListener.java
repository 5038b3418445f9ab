/*
 * Applies a choice from the environment dialog to SplashActivity. It saves the chosen environment
 * through saveDebug, records the result in debugSaved, reloads the ad, switches entry to the debug
 * path and starts a device check.
 */
package com.norreza.weikeparttime.android;

import android.content.DialogInterface;

import com.norreza.weikeparttime.android.api.ServerApi;

/**
 * 开启调试模式的选项点击监听
 */
class SplashDebugListener implements DialogInterface.OnClickListener {
    final SplashActivity splashActivity;

    SplashDebugListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions 0, 1 and 3 also set the test-online flag (1 for position 0, 0 for positions 1
        // and 3); position 2 leaves it unchanged.
        switch (which) {
            case 0:
                //使用线上测试环境
                splashActivity.otherManager.setIs_test_online(1);
                splashActivity.debugSaved = splashActivity.splashManager.saveDebug("test_online");
                splashActivity.loadAdImage();
                break;
            case 1:
                //使用线下测试环境
                splashActivity.otherManager.setIs_test_online(0);
                splashActivity.debugSaved = splashActivity.splashManager.saveDebug("test_un_online");
                splashActivity.loadAdImage();
                break;
            case 2:
                splashActivity.debugSaved = splashActivity.splashManager.saveDebug("test_us");
                splashActivity.loadAdImage();
                break;
            case 3:
                //开发人员调试模式
                splashActivity.otherManager.setIs_test_online(0);

                splashActivity.debugSaved = splashActivity.splashManager.saveDebug("test_host");
                splashActivity.loadAdImage();
                break;
        }
        // Runs for any which value. Later entry goes through enterWithDebug, and 101 matches
        // SplashActivity's token request code.
        splashActivity.readyToEnter = false;
        splashActivity.requestTag =  ServerApi.checkDevice(splashActivity, 101, splashActivity.hashCode());
    }
}
