/*
 * Lets the user pick a city and hands it back to the caller as an activity result. City data comes
 * from the shared CityListManager: initData registers this activity as an observer and starts
 * getCity, and onComplete fills the sectioned list, its pinned header and the letter bar. Hot
 * cities come from a separate server request, and its JSON is handled in onRequestSuccess. A
 * header view shows the GPS city from the launch intent, up to three recent history cities and the
 * hot cities. Typing in the search bar swaps the sectioned list for a filtered one. Every pick
 * goes through saveHistoryAndFinish, which stores the city in history and finishes with result
 * code 101, while back finishes with 100.
 */
package com.norreza.weikeparttime.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.listener.OnDataLoadComplete;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.model.database.HistoryCity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.CityListManager;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.plistview.BladeView;
import com.norreza.epwk_lib.widget.plistview.PinnedHeaderListView;
import com.norreza.weikeparttime.android.adapter.CityAdapter;
import com.norreza.weikeparttime.android.adapter.CityListAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.parse.CityParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.HotCityView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 选择城市
 *
 */
public class SelectCtiyActivity extends BaseAsyncActivity implements TextWatcher,
		View.OnClickListener, OnDataLoadComplete {
	
	/**
	 * Shared city source. The list fields below are copied from it in onComplete and stay null
	 * until that first callback.
	 */
	private CityListManager cityListManager;
	
	private CityListAdapter cityAdapter;
	
	private CityAdapter searchAdapter;
	
	private List<City> cityList;
	
	/**
	 * Section letters in list order, which are also the letters of the side bar after its leading
	 * question mark.
	 */
	private List<String> cityNames;
	
	private Map<String, List<City>> cityNameMap;
	
	private List<Integer> sectionPositions;
	
	/**
	 * Maps a section letter to its first row in cityAdapter, not counting the list header, so
	 * callers add 1.
	 */
	private Map<String, Integer> sectionIndexMap;
	
	private View cityContainer;		//整个城市选择界面的布局
	private View searchContainer;	//搜索后的布局

	private ListView searchListView;
	private PinnedHeaderListView cityListView;
	
	private BladeView bladeView;	//快速滑动的字母栏
	
	private EditText searchBar;	//搜索栏
	
	private ImageButton clearButton;
	
	private InputMethodManager inputMethodManager;
	
	/**
	 * City name from the launch intent extra "gps". When it is null or empty the current-city row
	 * is hidden and the title shows only the now_city text.
	 */
	private String gpsCity;
	
	private TextView gpsCityText;

	private TextView titleText;
	
	private Intent launchIntent;
	
	private ImageButton backButton;
	
	private View hotCityLayout;		//热门城市
	
	private View historyCityLayout; //历史城市
	
	private View nowCityLayout;		//当前城市(GPS定位)
	
	private HotCityView hotCityView;
	
	private HotCityView historyCityView;
	
	/**
	 * Rows handed to DataSupport.saveAll when a city is picked. It starts empty in initView.
	 */
	private List<HistoryCity> historyCities;
	

	private String tag = "SelectCtiyActivity";

	@Override
	protected int setContentView() {
		return R.layout.layout_biz_plugin__select_city;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		cityListManager = CityListManager.getInstance(this);
		// The observer is registered before getCity() so that the load's completion reaches
		// onComplete. It is removed again in onDestroy.
		cityListManager.addObserver(this);
		
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		cityListManager.getCity();
	}
	
	@Override
	protected void singleLogin() {
		PushStarter.initPush(SelectCtiyActivity.this,"");
	}

	@Override
	protected void initView() {
		launchIntent = getIntent();
		
		historyCities = new ArrayList<HistoryCity>();
		backButton = (ImageButton) findViewById(R.id.nav_back);
		backButton.setOnClickListener(this);
		searchBar = (EditText) findViewById(R.id.search_bar_et);
		titleText = (TextView) findViewById(R.id.nav_title);
		searchBar.addTextChangedListener(this);
		clearButton = (ImageButton) findViewById(R.id.search_clear_bt);
		clearButton.setOnClickListener(this);
		cityContainer = findViewById(R.id.city_content_container);
		searchContainer = findViewById(R.id.search_content_container);
		cityListView = (PinnedHeaderListView) findViewById(R.id.citys_list);
		bladeView = (BladeView) findViewById(R.id.citys_bladeview);
		bladeView.setVisibility(View.GONE);
		searchListView = (ListView) findViewById(R.id.search_list);
		searchListView.setEmptyView(findViewById(R.id.search_empty));
		searchContainer.setVisibility(View.GONE);
		
		//头部View
		View headView = View.inflate(this, R.layout.layout_city_head, null);
		historyCityView = (HotCityView) headView.findViewById(R.id.history_view);
		historyCityView.setLinstener(new HistoryCityClickListener());
		hotCityView = (HotCityView) headView.findViewById(R.id.hot_view);
		hotCityView.setLinstener(new HotCityClickListener());
		gpsCityText = (TextView) headView.findViewById(R.id.gps_city_tx);
		gpsCityText.setOnClickListener(this);
		historyCityLayout = headView.findViewById(R.id.lin_history_city);
		hotCityLayout = headView.findViewById(R.id.lin_hot_city);
		nowCityLayout = headView.findViewById(R.id.lin_now_city);
		
		cityListView.addHeaderView(headView);
		
		// Touching the search results hides the keyboard. Returning false lets the list still
		// handle the touch, so scrolling and clicks keep working.
		searchListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager.hideSoftInputFromWindow(
						searchBar.getWindowToken(), 0);
				return false;
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long arg3) {
				// Position 0 is the header view added above, so adapter rows start at list
				// position 1. For example, list position 3 reads cityAdapter row 2.
				if (position == 0)
					return;
				selectCity(cityAdapter.getCityAt(position - 1).getName(), cityAdapter.getCityAt(position - 1).getId());
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,		//搜索界面单击
									long arg3) {
				selectCity(searchAdapter.getCity(position).getName(), searchAdapter.getCity(position).getId());
			}
		});
		
		try {
			// With a GPS city the title becomes the now_city text, a dash and that name, and the
			// header row shows the name as a tappable pick.
			gpsCity = launchIntent.getStringExtra("gps");
			if (gpsCity == null || gpsCity.isEmpty()) {
				titleText.setText(getString(R.string.now_city));
				nowCityLayout.setVisibility(View.GONE);
			} else {
				titleText.setText(getString(R.string.now_city) + "-" + getIntent().getStringExtra("gps"));
				gpsCityText.setText(getIntent().getStringExtra("gps"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sorting by id in descending order lists the rows with the highest ids first. With no
		// history at all, the whole history block is hidden.
		List<HistoryCity> historyCityList = DataSupport.limit(3).order("id desc").find(HistoryCity.class);	//最近三个城市
		if (historyCityList != null && historyCityList.size() > 0) {
			historyCityView.setData(historyCityList);
		} else {
			historyCityLayout.setVisibility(View.GONE);
		}
		
		// The hot-city request is answered in onRequestSuccess under request type 100.
		requestCityData();
	}

	private void selectCity(String city, int cityid) {
		
		saveHistoryAndFinish(city, cityid);
		
	}
	
	//保存到历史城市，重名城市先删除再保存
	private void saveHistoryAndFinish(String city, int cityId) {
		
		// When the name ends with the R.string.city text, one trailing character is cut, so both
		// history and the result hold the shortened name.
		if (city.endsWith(getString(R.string.city))) {
			city = city.substring(0, city.length() - 1);
		}
		
		// Any existing row with the same name is deleted before the new row is saved, so each name
		// is stored once and the latest pick is the one kept.
		List<HistoryCity> ls = DataSupport.where("name = ?", city).find(HistoryCity.class);
		if (ls.size() == 0) {
			HistoryCity historyCity = new HistoryCity(cityId, city);
			historyCities.add(historyCity);
			DataSupport.saveAll(historyCities);
		} else {
			DataSupport.deleteAll(HistoryCity.class, "name = ?", city);
			HistoryCity historyCity = new HistoryCity(cityId, city);
			historyCities.add(historyCity);
			DataSupport.saveAll(historyCities);
		}
		
		Intent intent = new Intent();
		intent.putExtra("city_name", city);
		intent.putExtra("city_id", cityId);
		// The caller tells a pick apart from a back press by this code. A pick is 101, with
		// city_name and city_id, and back is 100 with no data. A pick of the GPS city sends id 0.
		setResult(101, intent);		//选择了城市
		finish();
		overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A new adapter over the full cityList is built on every keystroke and then filtered by
		// the whole current text. cityList must already be set by onComplete.
		searchAdapter = new CityAdapter(this, cityList);
		searchListView.setAdapter(searchAdapter);
		searchListView.setTextFilterEnabled(true);
		
		// An empty field, or no loaded cities, shows the sectioned list again and hides the clear
		// button.
		if(cityList.size() < 1 || TextUtils.isEmpty(s)) {
			cityContainer.setVisibility(View.VISIBLE);
			searchContainer.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.GONE);
		}
		else {
			clearButton.setVisibility(View.VISIBLE);
			cityContainer.setVisibility(View.INVISIBLE);
			searchContainer.setVisibility(View.VISIBLE);
			searchAdapter.getFilter().filter(s);
		}
	}

	class HotCityClickListener implements HotCityView.OnCityClickListener {

		@Override
		public void onCityClick(String cityName, int cityId) {
			selectCity(cityName, cityId);
		}
	}
	
	class HistoryCityClickListener implements HotCityView.OnCityClickListener {

		@Override
		public void onCityClick(String cityName, int cityId) {
			selectCity(cityName, cityId);
		}
	}
	
	/**
	 * Expects an object with a status field. On status 1 the data object is parsed to cities, and
	 * the hot block is shown only when that list is non-empty. Any other status toasts the server
	 * msg, and parse errors are only printed.
	 */
	private void showHotCities(String json) {
		try {
			JSONObject response = new JSONObject(json);
			int status = response.getInt("status");
			if (status == 1) {
				JSONObject data = response.getJSONObject("data");
				if (CityParser.parseCityList(data).size() > 0) {
					hotCityLayout.setVisibility(View.VISIBLE);
					hotCityView.setData(CityParser.parseCityList(data));
				}
			} else {
				WKToast.show(this, response.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestSuccess(int requestType, String result,
								 String requestCode, HttpResult.HttpResultLoadState httpResultLoadState,
								 String call_back) {
		dissprogressDialog();
		// Request type 100 is the hot-city call from requestCityData. The loading dialog is closed
		// for every type before dispatch.
		switch (requestType) {
			case 100:
				showHotCities(result);
				break;
		}
	}

	@Override
	public void onRequestFail(int reCode, HttpResult.HttpResultStatus httpResultStatus,
							  HttpResult.HttpResultLoadState loadState, String message) {
		dissprogressDialog();
		WKToast.show(SelectCtiyActivity.this, message);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the text, whether by typing or by the clear button, also hides the keyboard.
		if (TextUtils.isEmpty(s)) {
			inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_clear_bt) {
			if (!TextUtils.isEmpty(searchBar.getText().toString())) {
				searchBar.setText("");
				inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
			}
		} else if (v.getId() == R.id.nav_back) {
			onBackPressed();
		} else if (v.getId() == R.id.gps_city_tx) {
			// The GPS city has no id in the intent, so 0 is stored and returned as its id.
			saveHistoryAndFinish(gpsCity, 0);//选择了定位的城市
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cityListManager != null)
			cityListManager.removeObserver(this);
	}

	/**
	 * Runs when CityListManager finishes loading. It takes all list data from the manager,
	 * rebuilds the letter bar and replaces the list adapter, which also serves as the scroll
	 * listener that drives the pinned header.
	 */
	@Override
	public void onComplete() {
		cityList = cityListManager.getCityList();
		cityNames = cityListManager.getSections();
		cityNameMap = cityListManager.getMap();
		sectionPositions = cityListManager.getPositions();
		sectionIndexMap = cityListManager.getIndexer();

		if(cityList.size() == 0) {
			if (bladeView != null) {
				bladeView.setVisibility(View.GONE);
			}
		}
		else{
			// The bar gets one more entry than there are sections. For sections A and B it holds
			// ?, A, B.
			String[] quickBarIndex = new String[cityNames.size() + 1];	//字母加一个问号
			quickBarIndex[0] = "?";
			for (int i = 1; i < quickBarIndex.length; i++)
				quickBarIndex[i] = cityNames.get(i - 1);

			bladeView = (BladeView) findViewById(R.id.citys_bladeview);
			bladeView.setOnCharItemClickListener(new BladeView.OnCharItemClickListener() {    //侧着的字母
				@Override
				public void onItemClick(String item) {	//单击某个字母，向下移动一个+头部
					// Letters with no entry in sectionIndexMap are ignored. For a section starting
					// at adapter row 12, the list jumps to position 13 because of the header view.
					if (sectionIndexMap.get(item) != null) {
						cityListView.setSelection(sectionIndexMap.get(item) + 1);   //+头部
					}
				}
			});
			bladeView.initQuickBarIndex(quickBarIndex);		//真的把问号也添加
			bladeView.setVisibility(View.VISIBLE);
		}

		//城市列表
		cityAdapter = new CityListAdapter(this, cityList,
				cityNameMap, cityNames, sectionPositions);
		bladeView.setVisibility(cityList.size() == 0 ? View.GONE : View.VISIBLE);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnScrollListener(cityAdapter);
		// The pinned header is inflated against the list without attaching, so it takes the list's
		// layout params but is drawn by the list itself.
		cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.layout_biz_list_group_item, cityListView, false));
	}

	@Override
	public void onBackPressed() {
		setResult(100);
		finish();
		overridePendingTransition(R.anim.activity_none, R.anim.activity_out);
	}

	/**
	 * Shows the loading dialog that onRequestSuccess or onRequestFail closes.
	 */
	private void requestCityData() {
		showLoadingProgressDialog();
		ServerApi.hotCityList(9, 100, hashCode());
	}

}
