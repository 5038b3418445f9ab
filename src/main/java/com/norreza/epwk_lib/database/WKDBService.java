/*
 * Builds the norreza.db helper at version 5 and passes it to the subclass.
 */
package com.norreza.epwk_lib.database;

import android.content.Context;

public abstract class WKDBService {

	protected abstract void DB(WKDB db);
	private WKDB db;
	private static final String DB_NAME = "norreza.db";
	private static final int VERSION = 5;
	
	public WKDBService(Context mContext){
		db = new WKDB(mContext, DB_NAME, null, VERSION);
		// DB runs inside this constructor, before any subclass field initializers, so a subclass
		// cannot rely on its own fields there.
		DB(db);
	}
	
	
}
