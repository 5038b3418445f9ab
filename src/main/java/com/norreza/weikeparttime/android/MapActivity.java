/*
 * Shows a map of nearby tasks around the map centre, fetched through ServerApi, and lets the user
 * switch between big and small tasks, search them by keyword and open one. Once location
 * permission is granted, startLocating wires the map callbacks and starts LocationClient, whose
 * LocationReceiver centres the map and, after a one-second delay, computes the centre and edge
 * coordinates and requests the task list. onRequestSuccess splits the reply into bigTasks and
 * smallTasks by amount, and filterAndShow, drawMarkers and showCounts redraw markers and the
 * counts on the two checkboxes. The markers array holds the drawn markers in list order, so a
 * marker click is mapped back to its task by index. City choice and keyword search come back
 * through onActivityResult.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.c.a.b_2;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.net.NetUtil;
import com.norreza.epwk_lib.widget.TaskServiceView;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.norreza.weikeparttime.android.parse.TaskParser;
import com.norreza.weikeparttime.android.model.ServiceItem;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity extends BaseAsyncActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		BaiduMap.OnMapClickListener,
		BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
	/**
	 * Listener registered with locationClient in startLocating; it receives every periodic
	 * location fix.
	 */
	public MapActivity.LocationReceiver locationReceiver = new MapActivity.LocationReceiver();
	/**
	 * When true, the next location fix recentres the map; the locate button sets it again.
	 */
	boolean firstLocate = true;
	/**
	 * City name chosen in the city picker; when set it is sent instead of the located city on the
	 * next city pick.
	 */
	private String gps = null;
	private TextView keyEdit, distanceView, moneyView, peopleView, titleView;
	private CheckBox bigTaskBox, smallTaskBox;
	private ImageView bigTaskImg, smallTaskImg, centerImg;
	private TaskServiceView serviceView;
	private MapView mapView;
	private Button cityButton, locateButton;
	private String city;
	private LatLng myLatLng;
	private InfoWindow infoWindow;
	private LatLng currentLatLng;
	/**
	 * 地图引用
	 */
	private BaiduMap baiduMap;
	private View cityClickView;
	private View bottomView;
	private FrameLayout container;
	/**
	 * 定位查询客户端
	 */
	private LocationClient locationClient;
	private GeoCoder geoCoder = null;
	/**
	 * markerIcon is built when the field is initialised, so every drawing path can use it before
	 * the map loads; myLocIcon is only built in startLocating.
	 */
	private BitmapDescriptor myLocIcon, markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marks);
	private boolean smallTaskMode = false;
	/**
	 * Drawn markers in the same order as the list that was drawn, so markers[i] belongs to item i
	 * of that list; it is sized to the whole fetched list, so any split or filtered list fits.
	 */
	private Marker[] markers;
	private ArrayList<ServiceItem> bigTasks = new ArrayList<>();
	private ArrayList<ServiceItem> smallTasks = new ArrayList<>();
	private ArrayList<ServiceItem> searchResults = new ArrayList<>();
	/**
	 * Last parsed task list; most redraw paths check it for null or size before touching markers.
	 */
	private ArrayList<ServiceItem> tasks;
	private ImageButton clearButton;
	/**
	 * False only while a non-empty keyword search is active; then filterAndShow draws
	 * searchResults instead of a whole list.
	 */
	public boolean showAllTasks = true;
	/**
	 * Cleared when the search screen is opened and set again in onActivityResult, so repeated taps
	 * on the search field open only one search screen.
	 */
	private boolean searchEnabled = true;
	/**
	 * Map centre and the left screen edge at the centre's height, filled by updateMapCenter.
	 */
	private LatLng targetLatLng, edgeLatLng;
	/**
	 * coordinates and distance are both "longitude,latitude" strings for the task request; taskId
	 * is the task last shown in the bottom panel.
	 */
	private String coordinates, distance, taskId;
	private TextView smallTaskCountView, bigTaskCountView;
	private String keyword;
	/**
	 * Keyword matches per category, counted by filterAndShow across both lists even though only
	 * the current mode's matches are drawn.
	 */
	private int smallMatchCount, bigMatchCount;
	/**
	 * Each flag stops its toast from repeating; showing one category message resets the other two
	 * so they may show again, while netErrShown is only ever set to true here, so the network
	 * toast appears once per activity.
	 */
	private boolean netErrShown = false, noTaskShown = false, noSimpleShown = false, noLargeShown = false;
	/**
	 * Created while the activity is constructed, so delayed loads posted here run on the main
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected int setContentView() {
		return R.layout.layout_map;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The geocoder results come back to onGetGeoCodeResult and onGetReverseGeoCodeResult on
		// this activity.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void singleLogin() {
		PushStarter.initPush(this, "");
	}

	@Override
	protected void initView() {
		cityClickView = findViewById(R.id.lin_city_click);
		cityClickView.setOnClickListener(this);
		bigTaskBox = (CheckBox) findViewById(R.id.big_task);
		smallTaskBox = (CheckBox) findViewById(R.id.small_task);
		new ArrayList<>().size();
		bigTaskBox.setOnCheckedChangeListener(this);
		smallTaskBox.setOnCheckedChangeListener(this);
		bigTaskImg = (ImageView) findViewById(R.id.big_task_img);
		smallTaskImg = (ImageView) findViewById(R.id.small_task_img);
		mapView = (MapView) findViewById(R.id.bmapView);
		container = ((FrameLayout) findViewById(R.id.ll));
		cityButton = ((Button) findViewById(R.id.btn_right));
		distanceView = (TextView) findViewById(R.id.task_distance);
		moneyView = (TextView) findViewById(R.id.task_money);
		peopleView = (TextView) findViewById(R.id.task_people);
		titleView = (TextView) findViewById(R.id.task_title);
		serviceView = ((TaskServiceView) findViewById(R.id.task_service));
		bottomView = findViewById(R.id.lin_bottom);
		bottomView.setOnClickListener(this);
		locateButton = (Button) findViewById(R.id.dingwei);
		findViewById(R.id.map_btn).setOnClickListener(this);
		locateButton.setOnClickListener(this);
		keyEdit = ((TextView) findViewById(R.id.keyEdit));
		keyEdit.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.key_clear_bt);
		clearButton.setOnClickListener(this);
		// Both count views are the same checkboxes found above, so the task counts are written as
		// the checkbox labels.
		smallTaskCountView = (TextView) findViewById(R.id.small_task);
		bigTaskCountView = (TextView) findViewById(R.id.big_task);
		// Locating and every map callback are only set up once the Boolean passed to onNext is
		// true; without it the map never gets listeners and no tasks are requested.
		new b_2(this).b(new String[]{"android.permission.ACCESS_FINE_LOCATION"})
				.a(new DefaultCallback<Boolean>(){
					@Override
					public void onNext(Boolean granted) {
						if(granted){
							startLocating();
						} else {
							WKToast.show(MapActivity.this, getString(R.string.permission_err, "地理位置"));
						}
					}
				});
	}

	@Override
	public void loadResult(HttpResult result) {

	}

	/**
	 * Fills the bottom panel and makes it visible; taskId is kept so a tap on the panel opens that
	 * task's detail.
	 */
	private void showTaskDetail(ServiceItem item) {
		taskId = item.getTaskId();
		titleView.setText(item.getTitle());
		moneyView.setText(item.getMoney());
		distanceView.setText(item.getDistance());
		peopleView.setText(item.getPeople());
		serviceView.setData(item.getServices());
		bottomView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestSuccess(int oper, String result, String totalCount, HttpResult.HttpResultLoadState resultState, String pageInfo) {
		switch (oper) {
			// Operation code 1 is the one loadNearbyTasks passes to ServerApi.mapTaskList.
			case 1:
				// Match counts are reset because filterAndShow adds to them rather than setting
				// them.
				smallMatchCount = 0;
				bigMatchCount = 0;
				tasks = TaskParser.parseNearbyTasks(result);
				// An empty reply clears both lists and the map and shows zero counts, so markers
				// from an earlier area do not stay on screen.
				if (tasks == null || tasks.size() == 0) {
					bigTasks.clear();
					smallTasks.clear();
					if (baiduMap != null) {
						baiduMap.clear();
					}
					if (!noTaskShown) {
						noTaskShown = true;
						noLargeShown = false;
						noSimpleShown = false;
						WKToast.show(this, getString(R.string.no_task));
					}
					showCounts(smallTasks.size(), bigTasks.size());
				} else {
					if (baiduMap != null) {
						baiduMap.clear();
					}
					int count = tasks.size();
					// A fresh array the size of the whole reply; each draw below writes its
					// markers from index 0.
					markers = new Marker[count];
					bigTasks = new ArrayList<>();
					smallTasks = new ArrayList<>();
					int zIndex = 0;
					for (ServiceItem item : tasks) {
						// An amount of just "¥" becomes "¥0", so the parse below reads 0 and the
						// item is counted as a small task.
						if (item.getMoney().equals("¥")) {
							item.setMoney("¥0");
						}
						// tasks above 1000 count as big tasks
						if (Double.valueOf(item.getMoney().replace("¥", "").replace("万", "0000")) > 1000) {
							bigTasks.add(item);
						} else {
							smallTasks.add(item);
						}
						zIndex++;
					}
					OverlayOptions[] options = new OverlayOptions[count];
					filterAndShow(smallTasks, bigTasks, options);
				}
				break;
		}
	}

	/**
	 * With a count of 0 the string is formatted and any empty "()" is turned into "(0)", so the
	 * label always shows a number.
	 */
	private void showCounts(int smallCount, int bigCount) {
		if (bigCount > 0) {
			bigTaskCountView.setText(getString(R.string.big_task, bigCount));
		} else {
			bigTaskCountView.setText(getString(R.string.big_task, 0).replace("()", "(0)"));
		}
		if (smallCount > 0) {
			smallTaskCountView.setText(getString(R.string.simpletask, smallCount));
		} else {
			smallTaskCountView.setText(getString(R.string.simpletask, 0).replace("()", "(0)"));
		}
	}

	@Override
	public void onRequestFail(int oper, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultState, String pageInfo) {
		// Whatever the failure, the map is cleared and both counts drop to zero.
		if (!netErrShown) {
			netErrShown = true;
			WKToast.show(this, getString(R.string.net_err));
		}
		if (baiduMap != null) {
			baiduMap.clear();
		}
		showCounts(0, 0);
	}

	private void startLocating() {
		// Runs only after the permission is granted, so baiduMap stays null until then, which is
		// why most other methods check it for null.
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);
		locationClient = new LocationClient(this);
		baiduMap.setOnMapClickListener(this);
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll coordinates match the map, so fixes can be shown with no conversion.
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms gives a fix about every second until LocationReceiver stops the
		// client once a city is known.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		option.setIsNeedAddress(true);
		myLocIcon = BitmapDescriptorFactory.fromResource(R.mipmap.myloca);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(null, true, myLocIcon));
		baiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				try {
					Button localBt = new Button(getApplicationContext());
					localBt.setBackgroundResource(R.drawable.kuang);
					localBt.setText(getString(R.string.my_location) + ":" + locationClient.getLastKnownLocation().getAddrStr());
					localBt.setTextColor(getResources().getColor(R.color.black));
					localBt.setTextColor(getResources().getColor(R.color.map_red));
					if (baiduMap != null) {
						baiduMap.getProjection().toScreenLocation(myLatLng);
					}
					infoWindow = new InfoWindow(localBt, myLatLng, 0);
					if (baiduMap != null) {
						baiduMap.showInfoWindow(infoWindow);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		locationClient.start();
		// Hides the map's built-in zoom controls by scanning MapView's children for ZoomControls.
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// The centre marker gets the id R.id.img so onClick can reverse-geocode the map centre
		// when it is tapped.
		centerImg = new ImageView(this);
		centerImg.setId(R.id.img);
		centerImg.setOnClickListener(this);
		centerImg.setImageResource(R.mipmap.center);
		// -2 is WRAP_CONTENT and gravity 17 is CENTER, so the image sits in the middle of the
		// container, over the map centre.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				-2, -2);
		params.gravity = 17;
		container.addView(centerImg, params);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		// Info windows are placed at fixed map points, so they are hidden as soon as the map
		// starts to move.
		if (baiduMap != null) {
			baiduMap.hideInfoWindow();
		}
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// When the city label shows the no-network text, the known city is restored, or locating
		// restarts to find one.
		if (cityButton.getText().equals(getString(R.string.no_network))) {
			if (city != null && !city.isEmpty()) {
				cityButton.setText(city);
			} else {
				locationClient.start();
			}
		}
		// Waiting one second lets the projection settle before the new centre is read and tasks
		// for the new area are requested.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateMapCenter();
				loadNearbyTasks();
			}
		}, 1000);
	}

	/**
	 * Converts the screen centre and the point at x = 0 on the same row to map coordinates; for a
	 * centre at longitude 118.1 and latitude 24.5, coordinates becomes "118.1,24.5". A failure
	 * leaves the earlier values in place.
	 */
	private void updateMapCenter() {
		try {
			Point centerPoint = baiduMap.getMapStatus().targetScreen;
			Point edgePoint = new Point(0, centerPoint.y);
			targetLatLng = baiduMap.getProjection().fromScreenLocation(centerPoint);
			edgeLatLng = baiduMap.getProjection().fromScreenLocation(edgePoint);
			coordinates = targetLatLng.longitude + "," + targetLatLng.latitude;
			distance = edgeLatLng.longitude + "," + edgeLatLng.latitude;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Without search results the current mode's list was drawn, otherwise searchResults was;
		// the marker is looked up by identity in the same index order.
		if (searchResults == null || searchResults.size() == 0) {
			int count = smallTaskMode ? smallTasks.size() : bigTasks.size();
			for (int i = 0; i < count; i++) {
				if (marker == markers[i]) {
					if (smallTaskMode) {
						showTaskDetail(smallTasks.get(i));
					} else {
						showTaskDetail(bigTasks.get(i));
					}
					break;
				}
			}
		} else {
			int count = searchResults.size();
			for (int i = 0; i < count; i++) {
				if (marker == markers[i]) {
					showTaskDetail(searchResults.get(i));
					break;
				}
			}
		}
		// Returning false lets the map go on with its own marker click handling.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.big_task:
				// Checking one box unchecks the other; that programmatic change calls this method
				// again with the other box unchecked, so only its redraw step runs.
				if (bigTaskBox.isChecked()) {
					smallTaskMode = false;
					smallTaskImg.setImageResource(R.mipmap.dian);
					smallTaskBox.setChecked(false);
					bigTaskImg.setImageResource(R.mipmap.dian_pressed);
				}
				break;
			case R.id.small_task:
				if (smallTaskBox.isChecked()) {
					smallTaskMode = true;
					bigTaskImg.setImageResource(R.mipmap.dian);
					bigTaskBox.setChecked(false);
					smallTaskImg.setImageResource(R.mipmap.dian_pressed);
				}
				break;
		}
		// Before the first successful load there is nothing to redraw.
		if (tasks == null || tasks.size() <= 0) {
			return;
		}
		OverlayOptions[] options = new OverlayOptions[tasks.size()];
		if (baiduMap != null) {
			baiduMap.clear();
		}
		smallMatchCount = 0;
		bigMatchCount = 0;
		filterAndShow(smallTasks, bigTasks, options);
	}

	/**
	 * The parameters shadow the fields of the same name; the count and toast checks use
	 * this.smallTasks and this.bigTasks explicitly.
	 */
	private void filterAndShow(ArrayList<ServiceItem> smallTasks, ArrayList<ServiceItem> bigTasks, OverlayOptions[] options) {
		if (showAllTasks) {
			if (smallTaskMode) {
				drawMarkers(options, smallTasks);
			} else {
				drawMarkers(options, bigTasks);
			}
			showCounts(this.smallTasks.size(), this.bigTasks.size());
		} else {
			// keyword is not null here, since showAllTasks is only made false in onActivityResult
			// after a non-empty keyword is stored.
			if (smallTasks != null) {
				searchResults = new ArrayList<>();
				for (ServiceItem item : smallTasks) {
					// A task matches when its title followed by its description contains the
					// keyword as written, case included.
					if ((item.getTitle()
							+ item.getDescription()).contains(keyword)) {
						if (smallTaskMode) {
							searchResults.add(item);
						}
						smallMatchCount++;
					}
				}
				if (bigTasks != null) {
					for (ServiceItem item : bigTasks) {
						if ((item.getTitle()
								+ item.getDescription()).contains(keyword)) {
							if (!smallTaskMode) {
								searchResults.add(item);
							}
							bigMatchCount++;
						}
					}
				}
			}
			// drawMarkers writes the full list sizes first, so the match counts are written after
			// it to replace them.
			drawMarkers(options, searchResults);
			showCounts(smallMatchCount, bigMatchCount);
		}
		// The toasts below depend only on which full lists are empty, not on search matches: a
		// missing category with the other present gives no_simple or no_large, both missing gives
		// no_task.
		if (smallTaskMode) {
			if (this.smallTasks == null || this.smallTasks.size() == 0) {
				if (this.bigTasks != null && this.bigTasks.size() > 0) {
					if (!noSimpleShown) {
						noSimpleShown = true;
						noLargeShown = false;
						noTaskShown = false;
						WKToast.show(this, getString(R.string.no_simple));
					}
				} else {
					if (!noTaskShown) {
						noTaskShown = true;
						WKToast.show(this, getString(R.string.no_task));
					}
				}
			}
		} else {
			if (this.bigTasks == null || this.bigTasks.size() == 0) {
				if (this.smallTasks != null && this.smallTasks.size() > 0) {
					if (!noLargeShown) {
						noLargeShown = true;
						noSimpleShown = false;
						noTaskShown = false;
						WKToast.show(this, getString(R.string.no_large));
					}
				} else {
					if (!noTaskShown) {
						noTaskShown = true;
						WKToast.show(this, getString(R.string.no_task));
					}
				}
			}
		}

	}

	/**
	 * Places one marker per task at its latitude and longitude, filling options and markers from
	 * index 0 in list order, which onMarkerClick depends on.
	 */
	private void drawMarkers(OverlayOptions[] options, ArrayList<ServiceItem> tasks) {
		int i = 0;
		for (ServiceItem item : tasks) {
			LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
			options[i] = new MarkerOptions().position(latLng).icon(markerIcon);
			if (baiduMap != null) {
				markers[i] = (Marker) baiduMap.addOverlay(options[i]);
			}
			i++;
		}
		showCounts(smallTasks.size(), bigTasks.size());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.img:
				// The centre is recomputed first so the reverse geocode and its info window use
				// the current map centre.
				updateMapCenter();
				new Button(getApplicationContext()).setBackgroundResource(R.drawable.kuang);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(targetLatLng));
				break;
			case R.id.lin_city_click:
				// Without a network the city picker is not opened and a toast explains why.
				if (NetUtil.networkState(this)) {
					if (cityButton.getText().toString().equals(getString(R.string.no_network))) {
						cityButton.setText(city);
					}
					bottomView.setVisibility(View.GONE);
					intent.setClass(this,
							SelectCtiyActivity.class);
					// A city chosen earlier takes precedence over the located one; the reply
					// arrives as request 100 in onActivityResult.
					if (gps != null) {
						intent.putExtra("gps", gps);
					} else {
						intent.putExtra("gps", city);
					}
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_none);
				} else {
					WKToast.show(this, getString(R.string.no_network_city));
				}
				break;
			case R.id.dingwei:
				// Clearing gps and setting firstLocate makes the next fix recentre the map and be
				// used as the city again.
				firstLocate = true;

				gps = null;
				if (locationClient != null) {
					locationClient.start();
				}
				break;
			case R.id.keyEdit:
				if (searchEnabled) {
					searchEnabled = false;
					intent.setClass(this,
							SearchActivity.class);
					// The current keyword is handed to the search screen, whose reply comes back
					// as request 999.
					intent.putExtra("mapKey", keyword);
					intent.putExtra("ismap", true);
					startActivityForResult(intent, 999);
				}
				break;
			case R.id.key_clear_bt:
				// Clears the keyword and redraws every task of the current mode with no filter;
				// showAllTasks is left unchanged here.
				clearButton.setVisibility(View.INVISIBLE);
				keyEdit.setText("");
				keyword = "";
				searchResults = new ArrayList<>();
				if (tasks != null) {
					OverlayOptions[] options = new OverlayOptions[tasks.size()];

					int count = 0;
					if (baiduMap != null) {
						baiduMap.clear();
					}
					if (smallTaskMode) {
						if (smallTasks != null) {
							for (ServiceItem item : smallTasks) {
								LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
								options[count] = new MarkerOptions().position(latLng).icon(markerIcon);
								if (baiduMap != null) {
									markers[count] = (Marker) baiduMap.addOverlay(options[count]);
								}
								count++;
							}
						}

					} else {
						if (bigTasks != null) {
							count = 0;
							for (ServiceItem item : bigTasks) {
								LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
								options[count] = new MarkerOptions().position(latLng).icon(markerIcon);
								if (baiduMap != null) {
									markers[count] = (Marker) baiduMap.addOverlay(options[count]);
								}
								count++;
							}
						}

					}
				}
				showCounts(smallTasks.size(), bigTasks.size());
				break;
			case R.id.map_btn:
				// Redraws only the markers already in searchResults, and does not filter again.
				if (keyword == null || keyword.isEmpty()) {
					WKToast.show(this, getString(R.string.no_key));
				} else if (searchResults != null) {
					int count = searchResults.size();
					if (count > 0) {
						if (baiduMap != null) {
							baiduMap.clear();
						}
						OverlayOptions[] options = new OverlayOptions[count];
						count = 0;
						for (ServiceItem item : searchResults) {
							LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
							options[count] = new MarkerOptions().position(latLng).icon(markerIcon);
							if (baiduMap != null) {
								markers[count] = (Marker) baiduMap.addOverlay(options[count]);
							}
							count++;
						}

					} else {
						if (baiduMap != null) {
							baiduMap.clear();
						}
					}
				}
				break;
			case R.id.lin_bottom:
				intent.setClass(this, TaskDetailActivity.class);
				intent.putExtra("taskid", taskId);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A missing or failed result shows a no-result toast and leaves the map where it is.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
		} else {
			MapStatusUpdate initialMapStatus = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 15.0f);
			// The zoom is 15, or 18 when the address contains the R.string.xiamen text.
			if(result.getAddress().contains(getString(R.string.xiamen))){
				initialMapStatus = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 18.0f);
			}
			if (baiduMap != null) {
				baiduMap.animateMapStatus(initialMapStatus);
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// Shows the address of the map centre in a red-text info window anchored at targetLatLng,
		// with a -47 y offset.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
		} else {
			TextView tv = new Button(getApplicationContext());
			tv.setBackgroundResource(R.drawable.kuang);
			tv.setText(reverseGeoCodeResult.getAddress());
			tv.setTextColor(getResources().getColor(R.color.map_red));
			infoWindow = new InfoWindow(tv, targetLatLng, -47);
			if (baiduMap != null) {
				baiduMap.showInfoWindow(infoWindow);
			}
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map hides the task panel.
		bottomView.setVisibility(View.GONE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				switch (resultCode) {
					// Result code 101 from the city picker carries the city name; it is geocoded
					// with the name as both city and address, and onGetGeoCodeResult then moves
					// the map, which sets off a new task load.
					case 101:
						gps = data.getStringExtra("city_name");
						geoCoder.geocode(new GeoCodeOption().city(gps).address(gps));
						cityButton.setText(gps);
						break;
				}
				break;
			case 999:
				// Set again first, even when the search screen returns no data, so the search
				// field can be used again.
				searchEnabled = true;
				int smallCount = 0, bigCount = 0;
				bottomView.setVisibility(View.GONE);
				// No data means the search was left with nothing returned; the current results
				// stay on the map and the clear button is not shown.
				if (data == null) {
					return;
				}
				keyword = data.getStringExtra("mapKey");
				// An empty keyword ends the search: the full list of the current mode is redrawn
				// and the break skips the filtered redraw below.
				if (TextUtils.isEmpty(keyword)) {
					searchResults = new ArrayList<>();
					showAllTasks = true;
					keyword = "";
					keyEdit.setText(keyword);
					clearButton.setVisibility(View.INVISIBLE);
					if (tasks != null) {
						OverlayOptions[] options = new OverlayOptions[tasks.size()];
						if (baiduMap != null) {
							baiduMap.clear();
						}
						int count = 0;
						for (ServiceItem item : smallTaskMode ? smallTasks : bigTasks) {
							LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
							options[count] = new MarkerOptions().position(latLng).icon(markerIcon);
							if (baiduMap != null) {
								markers[count] = (Marker) baiduMap.addOverlay(options[count]);
							}
							count++;
						}
					}
					showCounts(smallTasks.size(), bigTasks.size());
					break;
				} else {
					// A non-empty keyword turns on search mode; matches are counted in both
					// categories, but only the current mode's are collected for drawing.
					showAllTasks = false;
					keyEdit.setText(keyword);
					if (tasks != null) {
						searchResults = new ArrayList<>();
						if (smallTasks != null) {
							for (ServiceItem item : smallTasks) {
								if ((item.getTitle() + item.getDescription()).contains(keyword)) {
									if (smallTaskMode) {
										searchResults.add(item);
									}
									smallCount++;
								}
							}
						}
						if (bigTasks != null) {
							for (ServiceItem item : bigTasks) {
								if ((item.getTitle() + item.getDescription()).contains(keyword)) {
									if (!smallTaskMode) {
										searchResults.add(item);
									}
									bigCount++;
								}
							}
						}
					}
				}
				// The map is cleared and the matches drawn even when there are none, so an empty
				// search leaves no markers and shows a toast naming the keyword.
				if (tasks != null) {
					OverlayOptions[] options = new OverlayOptions[tasks.size()];
					if (baiduMap != null) {
						baiduMap.clear();
					}
					int count = 0;
					for (ServiceItem item : searchResults) {
						LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
						options[count] = new MarkerOptions().position(latLng).icon(markerIcon);
						if (baiduMap != null) {
							markers[count] = (Marker) baiduMap.addOverlay(options[count]);
						}
						count++;
					}
					if(searchResults == null || searchResults.size() == 0){
						WKToast.show(this, getString(R.string.no_tasks, keyword));
					}
				}
				showCounts(smallCount, bigCount);
				clearButton.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Location updates stop and the geocoder is released before the map view is destroyed; the
		// fields are then nulled so late callbacks return early.
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		if (baiduMap != null && mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
			baiduMap = null;
		}
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Fixes can keep arriving after onDestroy has nulled the map, so they are ignored
				// then.
				if (location == null || mapView == null || baiduMap == null) {
					return;
				}
				// Every fix clears all overlays, task markers included; the delayed load below
				// draws them again.
				baiduMap.clear();
				MyLocationData locData = new MyLocationData.Builder().accuracy(0.0f).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				city = location.getCity();
				// Only the first fix after start or the locate button moves the map, at zoom 14,
				// so later fixes do not pull the view away from where the user panned.
				if (firstLocate) {
					firstLocate = false;
					myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(myLatLng, 14.0f);
					baiduMap.setMapStatus(msu);
				}
				// Locating continues until a city name is known, then stops and the name is shown
				// on the city button.
				if (city == null || city.isEmpty()) {
					if (!locationClient.isStarted()) {
						locationClient.start();
					}
				} else {
					locationClient.stop();
					cityButton.setText(city);
				}
				// With no network the client is stopped and the button shows the no-network text,
				// which onMapStatusChangeFinish later replaces.
				if (!NetUtil.networkState(MapActivity.this)) {
					locationClient.stop();
					cityButton.setText(getString(R.string.no_network));
					if (!netErrShown) {
						netErrShown = true;
						WKToast.show(MapActivity.this, getString(R.string.net_err));
					}
				} else {
					// The one-second delay gives the map time to apply the new centre before it is
					// read; tasks are only requested once a city is known.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateMapCenter();
							if (city != null && !city.isEmpty()) {
								loadNearbyTasks();
							}
						}
					}, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * No request is sent until updateMapCenter has filled both coordinates and distance.
	 */
	private void loadNearbyTasks() {
		HashMap<String, String> params = new HashMap<>();
		if (coordinates != null && distance != null) {
			params.put("coordinates", coordinates);
			params.put("distance", distance);
			ServerApi.mapTaskList(params, 1, hashCode());
		}
	}
}
