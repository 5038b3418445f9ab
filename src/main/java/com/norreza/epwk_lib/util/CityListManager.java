/*
 * Loads every city from the application's city database on a background thread, groups the cities
 * by the upper-cased first letter of their pinyin, and tells registered observers when the
 * grouping is ready. getCity starts a load. The worker builds fresh collections, publishes them to
 * the volatile fields in one step, then posts a message so that mHandler sets the complete flag
 * and calls each observer on the handler's thread. Callers should read the getters only after
 * isCityListComplite is true or an observer fires, because before the first load finishes they
 * return null.
 */
package com.norreza.epwk_lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norreza.epwk_lib.listener.OnDataLoadComplete;
import com.norreza.epwk_lib.model.database.City;
import com.norreza.epwk_lib.myapplication.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表单例
 */
@SuppressLint("DefaultLocale")
public class CityListManager {
    /**
     * Regex a section tag must match to get a section of its own; any other tag puts the city
     * under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";
    
    private static CityListManager mInstance = null;
    private volatile List<City> mCityList; 
    private volatile List<String> mSections;
    Context mContext = null;
    private volatile Map<String, List<City>> mMap;
    private volatile List<Integer> mPositions;
    private volatile Map<String, Integer> mIndexer;
    
    /**
     * Cleared when a load starts and set again only on the handler's thread after the new data is
     * published, so during a reload it reads false while the previous lists are still readable.
     */
    private volatile boolean isCityListComplite;
    
    private ArrayList<OnDataLoadComplete> mListeners = new ArrayList<OnDataLoadComplete>();
    
    private String nowcity;
    int counter = 0;
    private static final int CITY_LIST_SCUESS = 0;
    
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the manager, so
     * that thread needs a Looper, and observer callbacks run on it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CITY_LIST_SCUESS:
                isCityListComplite = true;
                onComplete();
                break;
            default:
                break;
            }
                
        }
    };
    
    public CityListManager(Context context) {
        this.mContext = context;
    }
    
    /**
     * Keeps the context from the first call; contexts passed on later calls are ignored.
     */
    public static CityListManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CityListManager(context);
        }
        return mInstance;
    }
    
    public void addObserver(OnDataLoadComplete observer) {
        if (!mListeners.contains(observer)) {
            mListeners.add(observer);
        }
    }
    
    public void removeObserver(OnDataLoadComplete observer) {
        if (mListeners.contains(observer)) {
            mListeners.remove(observer);
        }
    }
    
    /**
     * Observers must not add or remove themselves inside onComplete, because this list is iterated
     * directly.
     */
    private void onComplete() {
        if (mListeners.size() > 0) {
            for (OnDataLoadComplete observer : mListeners) {
                observer.onComplete();
            }
        }
    }
    
    
    private void initCityList() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                isCityListComplite = false;
              prepareCityList();
                mHandler.sendEmptyMessage(CITY_LIST_SCUESS);
            }
        }).start();
    }
    
    public void getCity() {
        initCityList();
    }
    
    private boolean prepareCityList() {
        int i = 0;
        List<City> mCityList = new ArrayList<City>();
        List<String> mSections = new ArrayList<String>();
        Map<String, List<City>> mMap = new HashMap<String, List<City>>();
        List<Integer> mPositions = new ArrayList<Integer>();
        Map<String, Integer> mIndexer = new HashMap<String, Integer>();
        
        City[] itemarray = BaseApplication.getInstance().getCityDB().getAllCitys();
        for (i = 0; i < itemarray.length; i++) {
            mCityList.add(itemarray[i]);
        }
        String tag = "#";
        for (i = 0; i < mCityList.size(); i++) {
            City itemInfo = mCityList.get(i);
            try {
                // A null or empty pinyin throws here and the city falls back to "#"; for example,
                // pinyin "beijing" gives the tag "B".
                tag = String.valueOf(itemInfo.getPinyin().charAt(0)).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                tag = "#";
            }
            
            if (tag.matches(FORMAT)) {
                if (mSections.contains(tag)) {// 已经有此分类
                    mMap.get(tag).add(itemInfo);
                } else {
                    mSections.add(tag);
                    List<City> tmpList = new ArrayList<City>();
                    tmpList.add(itemInfo);
                    mMap.put(tag, tmpList);
                }
            } else {// 不符合格式的字母
                if (mSections.contains("#")) {// 已经有此分类
                    mMap.get("#").add(itemInfo);// 有的话直接添加到该分类
                } else {// 没有的话新建个分类
                    mSections.add("#");
                    List<City> tmpList = new ArrayList<City>();
                    tmpList.add(itemInfo);
                    mMap.put("#", tmpList);
                }
            }
        }
        // Sorted in char order, so "#" comes before any letter.
        Collections.sort(mSections);// 排序
        
        int sectionsSize = mSections.size();
        int pos = 0;
        // Each section's start is the number of cities in all earlier sections. With A holding 3
        // cities and B holding 2, A starts at 0 and B at 3. Within a section, cities keep the
        // database order.
        for (i = 0; i < sectionsSize; i++) {
            mIndexer.put(mSections.get(i), pos);// 存入map中，key为首字母字符串，value为首字母在listview中位置
            mPositions.add(pos);// 存入list中，便于之后查找
            pos += mMap.get(mSections.get(i)).size();// 计算下一个首字母在listview的位置
        }
        // The fields are replaced only after everything is built, so a reader never sees
        // half-filled collections.
        this.mCityList = mCityList;
        this.mSections = mSections;
        this.mMap = mMap;
        this.mPositions = mPositions;
        this.mIndexer = mIndexer;
        return true;
    }

    /**
     * @return the mCityList
     */
    public List<City> getCityList() {
        return mCityList;
    }

    /**
     * @return the mSections
     */
    public List<String> getSections() {
        return mSections;
    }

    /**
     * @return the mMap
     */
    public Map<String, List<City>> getMap() {
        return mMap;
    }

    /**
     * @return the mPositions
     */
    public List<Integer> getPositions() {
        return mPositions;
    }

    /**
     * @return the mIndexer
     */
    public Map<String, Integer> getIndexer() {
        return mIndexer;
    }

    /**
     * @return the isCityListComplite
     */
    public boolean isCityListComplite() {
        return isCityListComplite;
    }
    
}
