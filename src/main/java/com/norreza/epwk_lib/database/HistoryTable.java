/*
 * Keeps a short list of search tags, newest first, in the history table of the database handed
 * over through DB. Writing a tag first removes any older copy of it, then trims the list, then
 * inserts, so a repeated tag moves to the top and at most five tags remain. Each method opens the
 * database and closes it before returning.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class HistoryTable extends WKDBService {
    private static final String TABLE = "history";
    private static final String searchKey = "tag";
    private static HistoryTable table;
    /**
     * Set only through DB; every method below dereferences it.
     */
    private WKDB db;

    public static HistoryTable getInstance(Context context) {
        if (table == null) {
            table = new HistoryTable(context);
        }
        return table;
    }

    private HistoryTable(Context context) {
        super(context);
    }

    @Override
    protected void DB(WKDB db) {
        this.db = db;

    }

    public long insertData(String tag) {
        // Removing the tag first means a repeated search gets a new, highest history_id instead of
        // a second row.
        delSearch(tag);
        // Trimming before the insert leaves four rows, so the new one makes five; with six stored
        // tags, for example, the two oldest are deleted.
        delOutTen();
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(searchKey, tag);
        long index = database.insert(TABLE, null, values);
        database.close();
        return index;
    }

    public ArrayList<String> selectAllData() {
        SQLiteDatabase database;
        database = this.db.getReadableDatabase();
        ArrayList<String> borDatas = new ArrayList<String>();
        // Ordering by history_id descending lists the most recent insert first, which delOutTen
        // relies on to find the oldest entries.
        Cursor cursor = database.query(TABLE, null, null, null, null, null,
                "history_id desc");
        while (cursor.moveToNext()) {
            String tag = cursor.getString(cursor.getColumnIndex(searchKey));
            borDatas.add(tag);
        }
        cursor.close();
        database.close();
        return borDatas;
    }

    public int delSearch(String tag) {
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        // Returns how many rows held this tag, 0 when none did.
        int index = database.delete(TABLE, "tag=?", new String[]{tag});
        database.close();
        return index;
    }

    public int clearAll() {
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        int index = database.delete(TABLE, null, null);
        database.close();
        return index;
    }

    private void delOutTen() {
        ArrayList<String> borDatas = selectAllData();
        int size = borDatas.size();
        // Positions 4 and above in the newest-first list are the oldest entries; each is deleted
        // by its tag text, which removes every row with that text.
        if (size >= 5) {
            for (int i = 4; i < size; i++) {
                delSearch(borDatas.get(i));
            }
        }
    }

}
