/*
 * Application subclass that marks the app as non-employer before base initialisation, then keeps a
 * static instance for getWkApp and runs e.a and SDKInitializer.initialize. Three static pending
 * indexes start at -1.
 */
package com.norreza.weikeparttime.android.myapplication;

import cn.jpush.android.api.e;

import com.baidu.mapapi.SDKInitializer;
import com.norreza.epwk_lib.myapplication.BaseApplication;

public class WkApplication extends BaseApplication{
    private static WkApplication instance = null;
    public static int pendingPageIndex = -1;
    public static int pendingTaskId = -1;
    public static int pendingTabIndex = -1;

    public static WkApplication getWkApp(){
        return instance;
    }

    @Override
    public void onCreate(){
        setIsEmployer(false);
        super.onCreate();
        instance = this;
        e.a(this);
        SDKInitializer.initialize(this);
    }

}
