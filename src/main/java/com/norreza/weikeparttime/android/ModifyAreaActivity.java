/*
 * Lets the user pick a location. The location client's first fix that has an address becomes the
 * selected "current address" entry, and reverse geocoding that point adds nearby points of
 * interest to the list. The search screen (2222) can replace the current point, and the list is
 * rebuilt from it the same way. Tapping a row takes that row's coordinates and address. The
 * title-bar right button returns province, city, area, address and "lat,lng" with result code 2.
 * province, city and district come first from the fix and then from the reverse-geocode details
 * when points of interest are found.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.weikeparttime.android.adapter.AreaAdapter;
import com.norreza.weikeparttime.android.model.GeoPoint;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class ModifyAreaActivity extends BaseAsyncActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    private AreaAdapter poiAdapter;
    private ArrayList<GeoPoint> poiList;
    /**
     * Created with the activity and destroyed in onDestroy; reverseGeocode re-attaches the
     * listener on each call.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";
    private LocationClient locationClient;
    private LocationReceiver locationListener;
    private double latitude;
    private double longitude;


    @Override protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override protected int setContentView() {
        return R.layout.modify_area;
    }

    @Override protected void initData(Bundle savedInstanceState) {

        poiList = new ArrayList<>();
        poiAdapter = new AreaAdapter(this, 0);
        locationListener = new LocationReceiver();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");    //设置定位结果类型为百度经纬度坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置高精度定位模式
        // A repeat interval is set, but the receiver stops the client on the first non-null
        // location, so at most one fix is used.
        option.setScanSpan(1000);    //设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);    //开启地址定位
        option.setLocationNotify(true);
        locationClient.setLocOption(option);
        locationClient.start();

    }

    @Override protected void initView() {
        setTitleText(getString(R.string.modify_area));
        findViewById(R.id.search_btn).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.area_listview);
        listView.setAdapter(poiAdapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * If no fix or selection has arrived yet, the strings are still "" and the location reads
     * "0.0,0.0". With latitude 30.5 and longitude 114.3 it reads "30.5,114.3".
     */
    @Override protected void onR3BtnClick() {
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", district);
        intent.putExtra("address", address);
        intent.putExtra("location", latitude + "," + longitude);
        setResult(2, intent);
        finish();
    }

    @Override public void onRequestSuccess(int code, String msg, String url, HttpResult.HttpResultLoadState httpLoadState,
        String cookie) {

    }

    @Override public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus,
        HttpResult.HttpResultLoadState httpLoadState, String msg) {

    }

    /**
     * A tap changes only the coordinates and address; province, city and district keep the values
     * from the last fix or reverse geocode.
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        poiAdapter.selectItem(i);
        GeoPoint point = poiAdapter.getEntry(i);
        latitude = point.getLatitude();
        longitude = point.getLongitude();
        address = point.getAddress();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                Intent intent = new Intent();
                intent.setClass(this, ModifAreaSearchActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, 2222);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2222:
                switch (resultCode) {
                    case 100:
                        // Expects a GeoPoint under "modifydata". The list is reset to that single
                        // point, and province, city and district change only if the reverse
                        // geocode returns points of interest.
                        GeoPoint point = data.getParcelableExtra("modifydata");
                        point.setName(getString(R.string.now_address));
                        point.setSelected(true);
                        poiList.clear();
                        poiList.add(point);
                        address = point.getAddress();
                        latitude = point.getLatitude();
                        longitude = point.getLongitude();
                        reverseGeocode(latitude,longitude);
                        break;
                }
                break;
        }
    }

    public class LocationReceiver implements BDLocationListener {

        /**
         * The client stops on the first non-null location. A fix whose address string is null is
         * dropped without a new request, so the list stays empty and the submit text is not set.
         */
        @Override public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                locationClient.stop();
                if (location.getAddrStr() != null) {
                    setR3BtnText(getString(R.string.submit));
                    address = location.getAddrStr();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    GeoPoint point = new GeoPoint();
                    point.setName(getString(R.string.now_address));
                    point.setLatitude(latitude);
                    point.setLongitude(longitude);
                    point.setAddress(address);
                    point.setSelected(true);
                    poiList.clear();
                    poiList.add(point);
                    // The list now holds only the current point at index 0; the reverse-geocode
                    // listener appends nearby points after it.
                    reverseGeocode(latitude, longitude);
                }
            }
        }
    }

    /**
     * 将经纬度转换成地址
     */
    public void reverseGeocode(double la, double ln) {
        LatLng pt = new LatLng(la, ln);
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(pt);
        // The result arrives in geoCodeListener, which fills poiList.
        geoCoder.reverseGeoCode(op);
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
    }

    /**
     * 搜索位置监听事件
     */
    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        // With a non-empty list of points of interest, the address details replace province, city
        // and district, and each point is appended unselected after the current entry. Otherwise
        // the adapter shows the list as it stands, usually just the current point.
        @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null
                    && reverseGeoCodeResult.getPoiList().size() > 0) {
                province = reverseGeoCodeResult.getAddressDetail().province;
                city = reverseGeoCodeResult.getAddressDetail().city;
                district = reverseGeoCodeResult.getAddressDetail().district;
                int size = reverseGeoCodeResult.getPoiList().size();
                GeoPoint point;
                PoiInfo info;
                for (int x = 0; x < size; x++) {
                    point = new GeoPoint();
                    info = reverseGeoCodeResult.getPoiList().get(x);
                    point.setAddress(info.address);
                    point.setLatitude(info.location.latitude);
                    point.setLongitude(info.location.longitude);
                    point.setName(info.name);
                    point.setSelected(false);
                    poiList.add(point);
                }
                poiAdapter.setAreas(poiList);
            }else {
                poiAdapter.setAreas(poiList);
            }
        }
    };


    /**
     * Stops location updates and frees the geocoder so neither calls back into a destroyed
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        geoCoder.destroy();
    }
}
