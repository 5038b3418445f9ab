/*
 * Saves one form record per task id in the post_gj table and loads it back as a PostGjMode.
 * insertData deletes any row with the same task id before inserting, so saving again replaces the
 * earlier record. Each method opens the database and closes it before returning, so insertData
 * opens it twice.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreza.epwk_lib.model.database.PostGjMode;

public class PostGJTable extends WKDBService {
    private static final String TABLE = "post_gj";
    private static PostGJTable table;
    private WKDB db;

    /**
     * Synchronized so that concurrent first calls create only one instance; the private
     * constructor leaves this as the only way in.
     */
    public static synchronized PostGJTable getInstance(Context context) {
        if (table == null) {
            table = new PostGJTable(context);
        }
        return table;
    }

    private PostGJTable(Context context) {
        super(context);
    }

    @Override
    protected void DB(WKDB db) {
        this.db = db;
    }

    public long insertData(PostGjMode postGjMode) {
        // Deleting first keeps at most one row per task id, since insert alone would add a second
        // row.
        delByTaskId(postGjMode.getTaskID());
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        // 创建要添加的数据
        ContentValues values = new ContentValues();
        // Column names here must match those read in selectData, which reads type, checkType and
        // checkNum as ints and the rest as strings.
        values.put("taskId", postGjMode.getTaskID());
        values.put("type", postGjMode.getType());
        values.put("money", postGjMode.getMoney());
        values.put("date", postGjMode.getDate());
        values.put("address", postGjMode.getAddress());
        values.put("context", postGjMode.getContext());
        values.put("checkType", postGjMode.getCheckType());
        values.put("checkNum", postGjMode.getCheckNum());
        // Returns the new row id, or -1 when the insert fails.
        long index = database.insert(TABLE, null, values);
        database.close();
        return index;
    }

    public long delByTaskId(String taskId) {
        SQLiteDatabase database = this.db.getWritableDatabase();
        // Returns the number of rows deleted, 0 when the task had none.
        long index = database.delete(TABLE, "taskId=?",
                new String[]{taskId});
        database.close();
        return index;
    }

    public PostGjMode selectData(String taskId) {
        // Stays null when no row matches, so callers must check for null.
        PostGjMode mode = null;
        SQLiteDatabase database;
        database = this.db.getReadableDatabase();
        Cursor cursor = database.query(TABLE, null, "taskId=?",
                new String[]{taskId}, null, null, null);
        if (cursor.getCount() > 0) {
            mode = new PostGjMode();
            // Each row overwrites the same object, so if several rows shared a task id the last
            // one read would win.
            while (cursor.moveToNext()) {
                mode.setTaskID(cursor.getString(cursor.getColumnIndex
                        ("taskId")));
                mode.setType(cursor.getInt(cursor.getColumnIndex
                        ("type")));
                mode.setMoney(cursor.getString(cursor.getColumnIndex
                        ("money")));
                mode.setDate(cursor.getString(cursor.getColumnIndex
                        ("date")));
                mode.setAddress(cursor.getString(cursor.getColumnIndex
                        ("address")));
                mode.setContext(cursor.getString(cursor.getColumnIndex
                        ("context")));
                mode.setCheckType(cursor.getInt(cursor.getColumnIndex
                        ("checkType")));
                mode.setCheckNum(cursor.getInt(cursor.getColumnIndex
                        ("checkNum")));
            }
        }
        cursor.close();
        database.close();
        return mode;
    }

}
