/*
 * Keeps one SQLiteOperater bound to the current GwtKeyApp and routes every query and write through
 * its SQLiteHelper; all writes share one path that runs execSQL with bound arguments.
 */
package com.torbelor.gwtkey.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbelor.gwtkey.application.GwtKeyApp;

/**
 * Single access point to gwtkey.db (opened through SQLiteHelper): runs SQL with "?" arguments.
 */
public class SQLiteOperater {
	private static SQLiteOperater mInstance;
	private Context mContext;
	private SQLiteHelper mHelper;

	private SQLiteOperater(Context context) {
		mContext = context;
		mHelper = new SQLiteHelper(context);
		// 打开数据库，首次时建表
		mHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so that two threads calling at once do not each build a helper.
	 */
	public static synchronized SQLiteOperater getInstance() {
		// 应用实例变化时(如新的进程内Application)重新打开
		if (mInstance == null || mInstance.mContext != GwtKeyApp.getInstance()) {
			mInstance = new SQLiteOperater(GwtKeyApp.getInstance());
		}
		return mInstance;
	}

	/**
	 * 查询，调用者负责关闭Cursor
	 */
	public Cursor queryBySql(String sql, String[] args) {
		// A database handle is requested from the helper on each call rather than kept in a field.
		SQLiteDatabase db = mHelper.getReadableDatabase();
		return db.rawQuery(sql, args);
	}

	public void insertBySql(String sql, String[] args) {
		execSql(sql, args);
	}

	public void updateBySql(String sql, String[] args) {
		execSql(sql, args);
	}

	public void deleteBySql(String sql, String[] args) {
		execSql(sql, args);
	}

	/**
	 * Insert, update and delete differ only in name; none of them returns a row count or an id.
	 */
	private void execSql(String sql, String[] args) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL(sql, args);
	}
}
