/*
 * Searches places by keyword within one city using the Baidu PoiSearch service, one page at a
 * time, and lets the user pick one. The city comes from the launching intent and is replaced by
 * the first GPS fix that carries a city name. Each result page becomes a list of GeoPoint entries
 * that either replace or extend the adapter's list, depending on loadingMore. Tapping an entry
 * returns it under "modifydata" with result code 100.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.location.GpsInfoListener;
import com.norreza.epwk_lib.location.GpsManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.AreaAdapter;
import com.norreza.weikeparttime.android.model.GeoPoint;
import com.norreza.weikeparttime.android.service.PushStarter;

import java.util.ArrayList;

public class ModifAreaSearchActivity extends BaseAsyncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, GpsInfoListener,
		WkListView.OnWkListViewListener {
	private EditText searchEdit;
	private Button cancelButton;
	private WkListView areaList;
	private WkRelativeLayout loadLayout;
	/**
	 * Made with the activity; its listener is attached in initData and it is destroyed in
	 * onDestroy.
	 */
	private PoiSearch poiSearch = PoiSearch.newInstance();
	private AreaAdapter resultAdapter;
	private String city;
	/**
	 * Page to request next; reset to 0 for a new keyword and raised by one after each page that
	 * has results.
	 */
	private int pageNum = 0;
	private String keyword = "";
	/**
	 * Decides whether a result page is appended (true) or replaces the list (false).
	 */
	private boolean loadingMore = false;
	/**
	 * Pressing search again with an unchanged keyword sends nothing; it is reset to "" when a
	 * search cannot run, so the same keyword can be retried.
	 */
	private String lastKeyword = "";

	@Override
	protected void singleLogin() {
		PushStarter.initPush(ModifAreaSearchActivity.this, "");
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_modify_area_search;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// City comes from the intent first. The first GPS fix carrying a city overwrites it and
		// stops updates.
		GpsManager.getInstance(ModifAreaSearchActivity.this).addObserver(this);
		GpsManager.getInstance(ModifAreaSearchActivity.this).start();
		city = getIntent().getStringExtra("city");
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		resultAdapter = new AreaAdapter(ModifAreaSearchActivity.this, 1);
	}

	@Override
	protected void initView() {
		setTitleText(getString(R.string.lib_search));
		searchEdit = (EditText) findViewById(R.id.search_edit);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		areaList = (WkListView) findViewById(R.id.area_listview);
		loadLayout = (WkRelativeLayout) findViewById(R.id.load_layout);
		loadLayout.loadSuccess();
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							keyword = searchEdit.getText().toString().trim();
							if (!keyword.equals(lastKeyword)) {
								lastKeyword = keyword;
								pageNum = 0;
								loadLayout.loadState();
								loadingMore = false;
								searchPoi();
							}
						}
						// Returning false lets the input method go on with its own handling of the
						// action.
						return false;
					}
				});
		areaList.setAdapter(resultAdapter);
		areaList.setLoadEnable(false);
		areaList.setOnWkListViewListener(this);
		areaList.setOnItemClickListener(this);
		searchEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				KeyBoardUtil.openKeyBoard(searchEdit);
			}
		}, 100);
	}

	@Override
	public void onRequestSuccess(int taskId, String result, String msg,
			HttpResult.HttpResultLoadState HttpResultLoadState, String extra) {

	}

	@Override
	public void onRequestFail(int taskId, HttpResult.HttpResultStatus httpResultStatus,
			HttpResult.HttpResultLoadState HttpResultLoadState, String msg) {

	}

	public void searchPoi() {
		KeyBoardUtil.closeKeyBoard(ModifAreaSearchActivity.this);
		// With no city or keyword no request is sent, and the loading state is cleared instead.
		if (!TextUtil.isEmpty(city) && !TextUtil.isEmpty(keyword)) {
			poiSearch.searchInCity((new PoiCitySearchOption()).city(city)
					.keyword(keyword).pageNum(pageNum));
		} else {
			loadLayout.loadSuccess();
			lastKeyword = "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search object and stops this screen from getting GPS updates.
		poiSearch.destroy();
		GpsManager.getInstance(ModifAreaSearchActivity.this)
				.removeObserver(this);
	}

	@Override
	public void onPositionChanged(BDLocation location) {
		if (location != null && !TextUtil.isEmpty(location.getCity())) {
			GpsManager.getInstance(ModifAreaSearchActivity.this).stop();
			city = location.getCity();
		}
	}

	@Override
	public void onLoadMore() {
		// Stays true until a new keyword resets it, so every later page is appended.
		loadingMore = true;
		searchPoi();
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			loadLayout.loadSuccess();
			// A page with no results turns paging off; it clears the list only for a first page,
			// so results already loaded stay when a later page comes back empty.
			if (result == null || result.getAllPoi() == null
					|| result.getAllPoi().size() <= 0) {
				areaList.setLoadEnable(false);
				if (!loadingMore) {
					resultAdapter.clearAreas();
				}
			} else {
				ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
				int size = result.getAllPoi().size();
				for (int i = 0; i < size; i++) {
					GeoPoint geoPoint = new GeoPoint();
					PoiInfo poiInfo = result.getAllPoi().get(i);
					// The place's address goes into address and its name into name.
					geoPoint.setAddress(poiInfo.address);
					geoPoint.setLatitude(poiInfo.location.latitude);
					geoPoint.setLongitude(poiInfo.location.longitude);
					geoPoint.setName(poiInfo.name);
					geoPoint.setSelected(true);
					list.add(geoPoint);
				}
				pageNum++;
				areaList.stopLoadMore();
				// Paging stays on only when the page has 10 or more results; for example, 7
				// results ends the search.
				areaList.setLoadEnable(size >= 10);
				if (loadingMore) {
					resultAdapter.addAreas(list);
				} else {
					// A new search scrolls to the top before its results replace the old ones.
					areaList.setSelection(0);
					resultAdapter.setAreas(list);
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The adapter index is the list position minus one, so the first entry is reached at
		// position 1.
		intent.putExtra("modifydata", resultAdapter.getEntry(position - 1));
		setResult(100, intent);
		finish();
	}
}
