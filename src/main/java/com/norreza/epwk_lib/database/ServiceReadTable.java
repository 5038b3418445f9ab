/*
 * Records which service ids have been read, one row per id in the serviceread table, by checking
 * selectService before inserting. Each method opens the database and closes it before returning.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ServiceReadTable extends WKDBService {

	private static final String TABLE = "serviceread";
	private static ServiceReadTable table;
	private WKDB db;
	private static final String SERVICE_ID="service_id";
	
	public static ServiceReadTable getInstance(Context context) {
		synchronized (ServiceReadTable.class) {
			if (table == null) {
				table = new ServiceReadTable(context);
			}
		}
		return table;
	}

	public ServiceReadTable(Context context) {
		super(context);
		
	}

	@Override
	protected void DB(WKDB db) {
		this.db = db;
	}
	
	public long insertData(String serviceId) {
		// Stays -1 when the id is already stored, so callers get -1 both for a duplicate and for a
		// failed insert.
		long index = -1;
		if(selectService(serviceId)){
			return index;
		}
		SQLiteDatabase database;
		database = this.db.getWritableDatabase();
		//创建要添加的数据
		ContentValues values = new ContentValues();
		values.put(SERVICE_ID, serviceId);
		//添加到数据库
		/*第二个参数是在字段值为空时使用, 使用设置成null
		 *添加成功以后返回这条记录的id
		 **/
		index = database.insert(TABLE, null, values);
		database.close();
		return index;
	}
	
	public boolean selectService(String serviceId) {
		SQLiteDatabase database;
		database = this.db.getReadableDatabase();
        Cursor cursor = database.query(TABLE, null, "service_id=?",
                new String[]{serviceId}, null, null, null);
        // True as soon as one row holds the id; both branches close the cursor and the database.
        if (cursor.getCount()>0) {
        	cursor.close();
        	database.close();
        	return true;
		}else {
			cursor.close();
			database.close();
			return false;
		}
    }

}
