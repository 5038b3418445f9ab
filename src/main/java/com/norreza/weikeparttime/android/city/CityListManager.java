package com.norreza.weikeparttime.android.city;

import android.content.Context;

import com.norreza.epwk_lib.listener.OnDataLoadComplete;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.weikeparttime.android.callback.OnDataLoadedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 城市列表（选择城市页用）。
 * The grouping itself is done by the library's com.norreza.epwk_lib.util.CityListManager; this
 * class only gives it the names SelectCtiyActivity calls and passes its completion on to
 * OnDataLoadedListener.
 */
public class CityListManager implements OnDataLoadComplete {

	private static CityListManager mInstance = null;

	private com.norreza.epwk_lib.util.CityListManager manager;

	private ArrayList<OnDataLoadedListener> listeners = new ArrayList<OnDataLoadedListener>();

	private CityListManager(Context context) {
		manager = com.norreza.epwk_lib.util.CityListManager.getInstance(context);
		manager.addObserver(this);
	}

	public static CityListManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CityListManager(context);
		}
		return mInstance;
	}

	public void addListener(OnDataLoadedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(OnDataLoadedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 重新读取城市表并分组，完成后在主线程回调 onDataLoaded
	 */
	public void reload() {
		manager.getCity();
	}

	@Override
	public void onComplete() {
		// A copy, so a listener may remove itself inside its callback.
		for (OnDataLoadedListener listener : new ArrayList<OnDataLoadedListener>(listeners)) {
			listener.onDataLoaded();
		}
	}

	public List<City> getCities() {
		return manager.getCityList();
	}

	/** 首字母分组，已排序 */
	public List<String> getSectionKeys() {
		return manager.getSections();
	}

	public Map<String, List<City>> getCitiesBySection() {
		return manager.getMap();
	}

	/** 每组在列表中的起始位置 */
	public List<Integer> getSectionOffsets() {
		return manager.getPositions();
	}

	/** 首字母 → 起始位置 */
	public Map<String, Integer> getSectionIndexes() {
		return manager.getIndexer();
	}
}
