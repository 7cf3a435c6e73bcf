/*
 * Runs insert, delete, update and query calls against the single shopdetail table of the database
 * that ShopDetailDBHelper opens. Each write method opens a writable database, runs one call,
 * closes the database and returns SQLite's result. It returns 0 if the database is not open. The
 * two read methods open a readable database and return its Cursor without closing anything, so the
 * caller must close the cursor when done. mDatabase is shared by all methods and is overwritten on
 * every call.
 */
package com.torbelor.gwtkey.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbelor.gwtkey.database.ShopDetailDBHelper;

public class ShopDetailDao {

	public ShopDetailDao(Context context) {
		mShopDetailDBHelper = new ShopDetailDBHelper(context);
	}

	/**
	 * Same literal as DataBaseConst.SHOPDETAIL_TABLE; every method except the raw query is bound
	 * to it.
	 */
	private static final String TABLE = "shopdetail";

	private ShopDetailDBHelper mShopDetailDBHelper;
	/**
	 * Replaced on every call, so it holds whichever handle was opened most recently.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Returns the new row id, or -1 when SQLite reports a failure, or 0 when the database never
	 * opened.
	 */
	public long insert(String nullColumnHack, ContentValues values) {
		long result = 0;
		mDatabase = mShopDetailDBHelper.getWritableDatabase();
		if (mDatabase.isOpen()) {
			result = mDatabase.insert(TABLE, nullColumnHack, values);
			mDatabase.close();
		}
		return result;
	}

	/**
	 * Returns the number of rows removed; whereArgs fill the ? placeholders in whereClause, in
	 * order.
	 */
	public int delete(String whereClause, String whereArgs[]) {
		int reslut = 0;
		mDatabase = mShopDetailDBHelper.getWritableDatabase();
		if (mDatabase.isOpen()) {
			reslut = mDatabase.delete(TABLE, whereClause, whereArgs);
			mDatabase.close();
		}
		return reslut;
	}

	public int update(ContentValues values, String whereClause,
			String whereArgs[]) {
		int result = 0;
		mDatabase = mShopDetailDBHelper.getWritableDatabase();
		if (mDatabase.isOpen()) {
			result = mDatabase.update(TABLE, values, whereClause, whereArgs);
			mDatabase.close();
		}
		return result;
	}

	/**
	 * The database is left open because the returned Cursor reads from it; the result is null if
	 * the database is not open.
	 */
	public Cursor queryMultil(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		mDatabase = mShopDetailDBHelper.getReadableDatabase();
		if(mDatabase.isOpen()){
			cursor = mDatabase.query(TABLE, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		}
		return cursor;
	}
	
	/**
	 * The SQL text is run as given, so it may name any table, not just TABLE.
	 */
	public Cursor query(String sql, String selectionArgs[]) {
		Cursor cursor = null;
		mDatabase = mShopDetailDBHelper.getReadableDatabase();
		if (mDatabase.isOpen()) {
			cursor = mDatabase.rawQuery(sql, selectionArgs);
		}

		return cursor;
	}

}
