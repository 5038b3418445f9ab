/*
 * Remembers which service ids have been marked, one row per id in the myserviceread table.
 * insertData checks selectService first and skips the insert when the id is already there, so
 * repeated calls leave a single row. Both methods open the database and close it before returning,
 * so insertData opens it twice when it inserts.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyServiceReadTable extends WKDBService {
    private static final String TABLE = "myserviceread";
    private static MyServiceReadTable table;
    private WKDB db;
    private static final String MYSERVICE_ID = "myservice_id";

    /**
     * The class-level lock makes concurrent first calls share one instance, though the public
     * constructor still lets other code create more.
     */
    public static MyServiceReadTable getInstance(Context context) {
        synchronized (MyServiceReadTable.class) {
            if (table == null) {
                table = new MyServiceReadTable(context);
            }
        }
        return table;
    }

    public MyServiceReadTable(Context context) {
        super(context);
    }

    @Override
    protected void DB(WKDB db) {
        this.db = db;
    }

    public long insertData(String myserviceId) {
        // -1 is returned both when the id is already recorded and, from insert, when the insert
        // fails.
        long index = -1;
        if (selectService(myserviceId)) {
            return index;
        }
        SQLiteDatabase database;
        database = this.db.getWritableDatabase();
        // 创建要添加的数据
        ContentValues values = new ContentValues();
        values.put(MYSERVICE_ID, myserviceId);
        // 添加到数据库
        // 第二个参数是在字段值为空时使用, 使用设置成null
        // 添加成功以后返回这条记录的id
        index = database.insert(TABLE, null, values);
        database.close();
        return index;
    }

    public boolean selectService(String myserviceId) {
        SQLiteDatabase database;
        database = this.db.getReadableDatabase();
        Cursor cursor = database.query(TABLE, null, "myservice_id=?",
                new String[]{myserviceId}, null, null, null);
        // Any matching row counts as present; the cursor and the database are closed on both
        // branches.
        if (cursor.getCount() <= 0) {
            cursor.close();
            database.close();
            return false;
        } else {
            cursor.close();
            database.close();
            return true;
        }
    }

}
