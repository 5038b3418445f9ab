/*
 * Reads region rows from an SQLite database whose area table links each row to its parent through
 * pid, with pid 0 marking top-level rows. Each query method walks a fresh cursor, fills an array
 * sized from the cursor's row count and closes the cursor, so each call reads the database again.
 * getProvince instead loads every row once through getAllCity into alldbcitys. It then builds
 * three index-aligned lists in memory: top-level rows, their children, and the children's
 * children, read back through the getters. The nested getCity and getCityint overloads build the
 * same tree shape as arrays of ids or quoted titles, running one query per parent.
 */
package com.norreza.epwk_lib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norreza.epwk_lib.model.database.City;

import java.util.ArrayList;

/**
 * 城市数据操作
 */
public class CityDB {
    /**
     * BaseApplication copies the asset of this name and passes the copy's path to the
     * constructor; the class itself never reads this constant.
     */
    public static final String CITY_DB_NAME = "address.db";
    private static final String CITY_TABLE_NAME = "area";
    /**
     * Opened once in the constructor and shared by every query; the class never closes it.
     */
    private SQLiteDatabase db;

    public CityDB(Context context, String dbName) {
        // Opens in private mode and creates an empty database if dbName does not exist; the
        // queries below assume it already holds the area table.
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * Loads every area row, in query order, into alldbcitys and returns that same array, so
     * getProvince and the caller share one array that the next call replaces.
     */
    public City[] getAllCity() {
        Cursor cursor = db.rawQuery("SELECT * from area", null);
        alldbcitys = new City[cursor.getCount()];
        int ii = 0;
        int id;
        String title;
        City ci;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("area_id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            String short_name = cursor.getString(cursor.getColumnIndex("short_name"));
            // Short names longer than four characters are cut to their first three plus an
            // ellipsis, so a five-character name ABCDE becomes ABC..., while a four-character name
            // is kept whole. Only this method shortens; the other readers keep short_name as
            // stored.
            if (short_name.length() > 4) {
                short_name = short_name.substring(0, 3) + "...";
            }
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            int pid = cursor.getInt(cursor.getColumnIndex("pid"));
            String firstletter = cursor.getString(cursor.getColumnIndex("first_letter"));
            String pc = cursor.getString(cursor.getColumnIndex("abb"));
            ci = new City(id, title, short_name, pid, pinyin, firstletter, pc);
            alldbcitys[ii] = ci;
            ii++;
        }
        cursor.close();
        return alldbcitys;
    }

    /**
     * Returns the second-level rows under the top-level rows, except that the four ids named in
     * the query come back themselves instead of their children, and the three ids excluded at the
     * end never appear.
     */
    public City[] getAllCitys() {
        String pid4 = getCity4pid0();
        // Drops the four ids from the top-level list so the pid clause does not select their
        // children; each replace removes an id only when a comma follows it, so "110000,130000"
        // becomes "130000".
        pid4 = pid4.replace("110000,", "").replace("310000,", "").replace("120000,", "").replace("500000,", "");
        // The id list from getCity4pid0 is concatenated into the SQL text rather than bound as an
        // argument, so it has to consist of comma-separated integers only.
        Cursor cursor = db.rawQuery("SELECT * from area where ( pid in (" + pid4 + ") or area_id in (110000,310000,120000,500000)) and  area_id not  in (429000,469000,659000)", new String[]{});

        City[] citys = new City[cursor.getCount()];
        int ii = 0;
        int id;
        String title;
        int porv;
        City ci;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("area_id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            porv = cursor.getInt(cursor.getColumnIndex("pid"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String firstletter = cursor.getString(cursor.getColumnIndex("first_letter"));
            String pc = cursor.getString(cursor.getColumnIndex("abb"));
            String short_name = cursor.getString(cursor.getColumnIndex("short_name"));
            ci = new City(id, title, short_name, porv, pinyin, firstletter, pc);
            citys[ii] = ci;
            ii++;
        }

        cursor.close();
        return citys;
    }

    /**
     * Builds a comma-separated string of the ids of the top-level rows, skipping the seven ids in
     * the condition below; with no qualifying rows it returns an empty string.
     */
    public String getCity4pid0() {
        Cursor cursor = db.rawQuery("SELECT * from area where pid= ? ", new String[]{"0"});
        String[] sf = new String[cursor.getCount()];
        String citys = "";
        int ii = 0;
        int id;
        int p;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("area_id"));
            p = cursor.getInt(cursor.getColumnIndex("pid"));
            sf[ii] = id + "";
            // The first kept id starts the string and later ones are appended after a comma, so
            // ids 110000, 710000 and 120000 in that order give "110000,120000".
            if (id != 830000 && id != 710000 //其它国家或地区
                    && id != 810000 && id != 820000 && id != 469000 && id != 429000 && id != 659000)
                if (citys.equals("")) {
                    citys = id + "";
                } else {
                    citys = citys + "," + id;
                }
            ii++;
        }

        cursor.close();
        return citys;
    }

    /**
     * Returns the direct children of pid as City objects with short_name kept whole; getCity(0)
     * gives the top-level rows, and a pid without children gives an empty array.
     */
    public City[] getCity(int pid) {
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{pid + ""});

        City[] citys = new City[cursor.getCount()];
        int ii = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("area_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int porv = cursor.getInt(cursor.getColumnIndex("pid"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String firstletter = cursor.getString(cursor.getColumnIndex("first_letter"));
            String pc = cursor.getString(cursor.getColumnIndex("abb"));
            String short_name = cursor.getString(cursor.getColumnIndex("short_name"));
            City ci = new City(id, title, short_name, porv, pinyin, firstletter, pc);
            citys[ii] = ci;
            ii++;
        }

        cursor.close();
        return citys;
    }

    /**
     * Returns the titles of pid's direct children, each wrapped in double quotes, so a title X
     * becomes "X" with the quote characters as part of the string.
     */
    public String[] getCityString(int pid) {
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{pid + ""});

        String[] citys = new String[cursor.getCount()];
        int ii = 0;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            citys[ii] = "\"" + title + "\"";
            ii++;
        }
        cursor.close();
        String textsString = String.valueOf(citys);
        return citys;
    }

    /**
     * The three lists below stay null until getProvince fills them, and they share indexes:
     * allcity.get(i) holds the children of allprovince.get(i), and allarea.get(i).get(j) holds the
     * children of allcity.get(i).get(j).
     */
    private ArrayList<City> allprovince;
    private ArrayList<ArrayList<City>> allcity;
    private ArrayList<ArrayList<ArrayList<City>>> allarea;

    /**
     * Last result of getAllCity; getProvince reads it right after refreshing it.
     */
    private City[] alldbcitys;

    /**
     * flag=0带“ 不限 ” flag=1不带“ 不限 ”
     */
    public void getProvince(int flag) {
        // Rebuilds all three lists from scratch on each call, scanning every row once per parent,
        // so the work grows with the row count times the parent count.
        getAllCity();
        allprovince = new ArrayList<City>();
        allcity = new ArrayList<ArrayList<City>>();
        allarea = new ArrayList<ArrayList<ArrayList<City>>>();

        for (City cityp : alldbcitys) {
            if (cityp.getPid() == 0) {
                allprovince.add(cityp);
            }
        }
        for (City cityp : allprovince) {
            ArrayList<City> cs = new ArrayList<City>();
            for (City city : alldbcitys) {
                if (city.getPid() == cityp.getId()) {
                    // With flag 0, a placeholder City with id 0 and empty texts goes before a
                    // province's first child; a province without children gets an empty list and
                    // no placeholder.
                    if (cs.size() == 0&&flag==0) {
                        City citybx = new City(0, "", "", 0, "", "", "");
                        cs.add(citybx);
                    }
                    cs.add(city);
                }
            }
            allcity.add(cs);
        }
        for (int ii = 0; ii < allcity.size(); ii++) {
            ArrayList<ArrayList<City>> arealist = new ArrayList<ArrayList<City>>();
            for (int i = 0; i < allcity.get(ii).size(); i++) {
                ArrayList<City> areastr = new ArrayList<City>();
                for (City city : alldbcitys) {
                    // The id != 0 test keeps the placeholder from collecting the top-level rows,
                    // whose pid is 0, so its slot in allarea is an empty list and the indexes stay
                    // aligned.
                    if (city.getPid() == allcity.get(ii).get(i).getId() && allcity.get(ii).get(i).getId() != 0) {
                        areastr.add(city);
                    }
                }
                arealist.add(areastr);
            }
            allarea.add(arealist);
        }
        Log.e("", "getProvince " + alldbcitys.length + "    "+allprovince.size() + "=====" + allcity.size() + "======" + allarea.size());

    }

    /**
     * Runs the same query as getCity(pid) but keeps only each child's area_id.
     */
    public int[] getCityint(int pid) {
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{pid + ""});

        int[] citys = new int[cursor.getCount()];
        int ii = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("area_id"));
            citys[ii] = id;
            ii++;
        }

        cursor.close();
        return citys;
    }

    /**
     * For each given parent, returns the quoted titles of its children, with textsString[i]
     * matching citys[i]; citys[0] is read before the loop, so the array needs at least one
     * element.
     */
    public String[][] getCity(City[] citys) {
        String[][] textsString = new String[citys.length][];
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{citys[0].getId() + ""});
        textsString[0] = new String[cursor.getCount()];
        int ii = 0;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            textsString[0][ii] = "\"" + title + "\"";
            ii++;
        }
        cursor.close();

        for (int i = 1; i < citys.length; i++) {

            cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{citys[i].getId() + ""});
            textsString[i] = new String[cursor.getCount()];
            ii = 0;
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                textsString[i][ii] = "\"" + title + "\"";
                ii++;
            }
            cursor.close();

        }
        return textsString;
    }

    /**
     * Builds a three-level title table: for top-level row a and its child b from getCityint(),
     * textsString[a][b] holds the quoted titles of that child's own children.
     */
    public String[][][] getCity() {
        int[][] c = getCityint();
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{c[0][0] + ""});
        cursor.close();

        String[][][] textsString = new String[c.length][][];

        for (int ii = 0; ii < c.length; ii++) {
            textsString[ii] = new String[c[ii].length][];
            for (int i = 0; i < c[ii].length; i++) {
                cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{c[ii][i] + ""});
                textsString[ii][i] = new String[cursor.getCount()];
                int ij = 0;
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    textsString[ii][i][ij] = "\"" + title + "\"";
                    ij++;
                }
                cursor.close();
            }
        }

        return textsString;
    }

    /**
     * Returns, for each top-level row in getCity(0) order, the ids of its direct children, so c[i]
     * belongs to the i-th top-level row. The first row is handled before the loop the same way as
     * the rest, so at least one top-level row is required.
     */
    public int[][] getCityint() {
        City[] citys = getCity(0);
        int[][] c = new int[citys.length][];
        Cursor cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{citys[0].getId() + ""});
        c[0] = new int[cursor.getCount()];
        int ii = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("area_id"));
            c[0][ii] = id;
            ii++;
        }
        cursor.close();

        for (int i = 1; i < citys.length; i++) {

            cursor = db.rawQuery("SELECT * from area where pid=?", new String[]{citys[i].getId() + ""});
            c[i] = new int[cursor.getCount()];
            ii = 0;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("area_id"));
                c[i][ii] = id;
                ii++;
            }
            cursor.close();

        }
        return c;
    }

    /**
     * Null until getProvince runs or a setter supplies a list.
     */
    public ArrayList<City> getAllprovince() {
        return allprovince;
    }

    public void setAllprovince(ArrayList<City> allprovince) {
        this.allprovince = allprovince;
    }

    public ArrayList<ArrayList<City>> getAllcity() {
        return allcity;
    }

    public void setAllcity(ArrayList<ArrayList<City>> allcity) {
        this.allcity = allcity;
    }

    public ArrayList<ArrayList<ArrayList<City>>> getAllarea() {
        return allarea;
    }

    public void setAllarea(ArrayList<ArrayList<ArrayList<City>>> allarea) {
        this.allarea = allarea;
    }
}
