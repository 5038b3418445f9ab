/*
 * Stores one view line number per task id in the taskdetail table and reads it back, with -1
 * meaning no record. insertData never overwrites: once a task has a row, later calls return -1
 * without writing. Each method opens the database and closes it before returning.
 */
package com.norreza.epwk_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TaskDetailTable extends WKDBService {
	
	private static final String TABLE = "taskdetail";
	private static TaskDetailTable table;
	private WKDB db;
	private static final String TASK_ID = "task_id";
	private static final String VIEW_LINE = "view_line";
	
	public static TaskDetailTable getInstance(Context context) {
		synchronized (TaskDetailTable.class) {
			if (table == null) {
				table = new TaskDetailTable(context);
			}
		}
		return table;
	}

	public TaskDetailTable(Context context) {
		super(context);
	}

	@Override
	protected void DB(WKDB db) {
		this.db = db;
	}
	
	public long insertData(String taskId,int viewLine) {
		long index = -1;
		// A stored line of -1 reads back the same as no row, so a task saved with -1 is inserted
		// again on each call.
		if(selectTaskLine(taskId)!=-1){
			return index;
		}
		SQLiteDatabase database;
		database = this.db.getWritableDatabase();
		//创建要添加的数据
		ContentValues values = new ContentValues();
		values.put(TASK_ID, taskId);
		values.put(VIEW_LINE, viewLine);
		//添加到数据库
		/*第二个参数是在字段值为空时使用, 使用设置成null
		 *添加成功以后返回这条记录的id
		 **/
		index = database.insert(TABLE, null, values);
		database.close();
		return index;
	}
	
	public int selectTaskLine(String taskId) {
		SQLiteDatabase database;
		// Returned unchanged when no row matches; with several matching rows, the last one's value
		// wins.
		int viewLine = -1;
		database = this.db.getReadableDatabase();
		Cursor cursor = database.query(TABLE, null, "task_id=?",
				new String[] { taskId }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				viewLine = cursor.getInt(cursor.getColumnIndex(VIEW_LINE));
			}
			cursor.close();
			database.close();
			return viewLine;
		} else {
			cursor.close();
			database.close();
			return viewLine;
		}
	}

}
