/*
 * Records which shop ids have been read in the shopread table: insertData skips any id that
 * selectShop already finds, so each id is stored once.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ShopReadTable extends WKDBService {
	
	private static final String TABLE = "shopread";
	private static ShopReadTable table;
	private WKDB db;
	private static final String SHOP_ID = "shop_id";
	
	public static ShopReadTable getInstance(Context context) {
		synchronized (ShopReadTable.class) {
			if (table == null) {
				table = new ShopReadTable(context);
			}
		}
		return table;
	}
	
	public ShopReadTable(Context context) {
		super(context);
	}

	@Override
	protected void DB(WKDB db) {
		this.db = db;
	}
	
	public long insertData(String shopId) {
		// -1 signals an id that is already stored; otherwise insert's result is returned, which is
		// also -1 on failure.
		long index = -1;
		if (selectShop(shopId)) {
			return index;
		}
		SQLiteDatabase database;
		database = this.db.getWritableDatabase();
		// 创建要添加的数据
		ContentValues values = new ContentValues();
		values.put(SHOP_ID, shopId);
		// 添加到数据库
		// 第二个参数是在字段值为空时使用, 使用设置成null
		// 添加成功以后返回这条记录的id
		index = database.insert(TABLE, null, values);
		database.close();
		return index;
	}

	public boolean selectShop(String shopId) {
		SQLiteDatabase database;
		database = this.db.getReadableDatabase();
		Cursor cursor = database.query(TABLE, null, "shop_id=?",
				new String[] { shopId }, null, null, null);
		// Closes the cursor and the database on both paths before answering.
		if (cursor.getCount() > 0) {
			cursor.close();
			database.close();
			return true;
		} else {
			cursor.close();
			database.close();
			return false;
		}
	}

}
