/*
 * Stores one record of data text and its version number in the indus table, replacing it on each
 * write and reading either field back.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IndusTable extends WKDBService {

    public IndusTable(Context context) {
        super(context);
    }

    private static final String TABLE = "indus";
    private static final String INDUS_DATA_KEY = "indus_data";
    private static final String INDUS_VER_KEY = "indus_ver";
    private WKDB db;

    @Override
    protected void DB(WKDB db) {
        this.db = db;
    }

    public void insertData(String indusData, int indusVer) {
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        // Clearing all rows before the insert keeps at most one record, so the selects below see
        // only the latest write.
        database.delete(TABLE,null,null);
        // 创建要添加的数据
        ContentValues values = new ContentValues();
        values.put(INDUS_DATA_KEY, indusData);
        values.put(INDUS_VER_KEY, indusVer);
        database.insert(TABLE, null, values);
        database.close();
    }

    public int selectVer() {
        SQLiteDatabase database;
        database = this.db.getReadableDatabase();
        // Stays 0 when the table is empty; with several rows the loop keeps the last row's value.
        int indusVer = 0;
        Cursor cursor = database.query(TABLE, null, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            indusVer = cursor.getInt(cursor.getColumnIndex(INDUS_VER_KEY));
        }
        cursor.close();
        return indusVer;
    }

    public String selectData() {
        SQLiteDatabase database;
        database = this.db.getReadableDatabase();
        // Stays an empty string when nothing has been stored; with several rows the last one read
        // wins.
        String indusData = "";
        Cursor cursor = database.query(TABLE, null, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            indusData = cursor.getString(cursor
                    .getColumnIndex(INDUS_DATA_KEY));
        }
        cursor.close();
        return indusData;
    }

}
