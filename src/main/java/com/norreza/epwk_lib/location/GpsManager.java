/*
 * Wraps a location client as one shared instance and passes each received location to a list of
 * registered observers. start() creates and registers the client when needed, applies the options,
 * and starts it. The client then calls onReceiveLocation, which forwards a non-null fix to every
 * observer and calls stop(), so each start() delivers at most one fix. A null fix shows a toast
 * instead and leaves the client running. stop() discards the client, and the next start() builds
 * and registers a new one.
 */
package com.norreza.epwk_lib.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.widget.WKToast;

import java.util.ArrayList;

public class GpsManager implements BDLocationListener{
    private Context mContext = null;
    private LocationClient mLocationClient;
    /**
     * 被观察者
     */
    private ArrayList<GpsInfoListener> mListener = new ArrayList();

    public GpsManager(Context context) {
        this.mContext = context;
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(this);
    }

    private static GpsManager mInstance = null;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static GpsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GpsManager(context);
        }
        return mInstance;
    }

    /**
     * 获取位置信息
     */
    public void start() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
            mLocationClient.registerLocationListener(this);
        }
        initLocation();
    }

    /**
     * 获取位置完成，停止位置更新
     */
    public void stop() {
        if (mLocationClient != null) {
            //结束定位
            mLocationClient.stop();
            // Nulling the client makes the next start() build a fresh one instead of restarting
            // this one.
            mLocationClient = null;
        }
        if (mLocationClient != null) {
            mLocationClient = null;
        }
    }

    /**
     * 通知观察者
     */
    public void onPositionChanged(BDLocation location) {
        for (GpsInfoListener listener : mListener) {
            //通过循环，调用观察者的更新数据方法
            listener.onPositionChanged(location);
        }
    }

    /**
     * 添加到观察者
     * Add Observers to Observer list
     */
    public void addObserver(GpsInfoListener listener) {
        if ((listener != null) && !mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    /**
     * 从观察者列表中移除
     */
    public void removeObserver(GpsInfoListener listener) {
        if (listener != null && mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置坐标类型，默认gcj02，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(20000);//可选，设置发起定位请求的间隔，int类型，单位ms,如果设置为0，则代表单次定位，即仅定位一次，默认为0,如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        // Options are applied before start(), so this request uses high accuracy, bd09ll
        // coordinates and address lookup.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        //开启定位
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            WKToast.show(mContext, mContext.getString(R.string.location_error));
            return;
        }
        onPositionChanged(location);
        // Stopping right after forwarding ends updates, so observers get one fix per start()
        // despite the scan interval set in initLocation.
        stop();
    }
}
