/*
 * Defines the app's local SQLite schema: onCreate runs seven CREATE TABLE statements, held in
 * fields, when the database file is first created. onUpgrade adds only the myserviceread and
 * post_gj tables when moving up from a version below 5.
 */
package com.norreza.epwk_lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WKDB extends SQLiteOpenHelper {

	/**
	 * Each field holds one full CREATE TABLE statement, and onCreate and onUpgrade pass the same
	 * strings to execSQL, so a column changed here affects both fresh installs and upgrades.
	 */
	private String historyTbale = "create table history(history_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,tag TEXT NOT NULL)";
	private String indusTable = "create table indus(indus_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,indus_data TEXT NOT NULL,indus_ver TEXT NOT NULL)";
	private String taskdetailTable = "create table taskdetail(taskdetail_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,task_id TEXT NOT NULL,view_line INTEGER NOT NULL)";
	private String shopReadTable = "create table shopread(shopread_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,shop_id TEXT NOT NULL)";
	private String serviceReadTable = "create table serviceread(serviceRead_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,service_id TEXT NOT NULL)";
	private String myserviceReadTable = "create table myserviceread(myserviceRead_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,myservice_id TEXT NOT NULL)";
	private String postGJTable = "create table post_gj(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,taskId TEXT NOT NULL,type INTEGER NOT NULL,money TEXT,date TEXT,address TEXT,context TEXT,checkType INTEGER,checkNum INTEGER)";
	
	
	public WKDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(historyTbale);
		db.execSQL(indusTable);
		db.execSQL(taskdetailTable);
		db.execSQL(shopReadTable);
		db.execSQL(serviceReadTable);
		db.execSQL(myserviceReadTable);
		db.execSQL(postGJTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Only the two tables added in version 5 are created here; the other five are left as
			// they are and must already exist from the older schema.
			if (oldVersion < 5) {
				db.execSQL(myserviceReadTable);
				db.execSQL(postGJTable);
			}

		}
	}
	

}
