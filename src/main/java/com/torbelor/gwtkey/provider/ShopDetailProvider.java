/*
 * Exposes the shop-detail table through a ContentProvider in which each operation answers one
 * fixed path: insert, delete, update, query by row id, or query all. Each method first checks the
 * code from URI_MATCHER, then passes its arguments to ShopDetailDao. Writes call notifyChange on
 * the request Uri, and queries register the returned cursor for notifications on theirs. onCreate
 * must run first because it builds the DAO and resolver that every other method uses.
 */
package com.torbelor.gwtkey.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.torbelor.gwtkey.database.dao.ShopDetailDao;

public class ShopDetailProvider extends ContentProvider {

	/**
	 * Any Uri not added below matches as -1, which every method treats as an invalid address and
	 * throws on.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
	static {
		URI_MATCHER.addURI("com.torbelor.gwtkey.shopdetailprovider", "insert", 1);
		URI_MATCHER.addURI("com.torbelor.gwtkey.shopdetailprovider", "delete", 2);
		URI_MATCHER.addURI("com.torbelor.gwtkey.shopdetailprovider", "update", 3);
		// The # wildcard accepts only a numeric last segment, so query/12 matches with code 4
		// while query/abc matches nothing.
		URI_MATCHER.addURI("com.torbelor.gwtkey.shopdetailprovider", "query/#", 4);
		URI_MATCHER.addURI("com.torbelor.gwtkey.shopdetailprovider", "queryall", 5);
	}
	private ShopDetailDao mShopDetailDao;
	private ContentResolver mContentResolver;

	@Override
	public boolean onCreate() {
		mShopDetailDao = new ShopDetailDao(getContext());
		mContentResolver = getContext().getContentResolver();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (URI_MATCHER.match(uri)) {
		case 4:
			long _id = ContentUris.parseId(uri);
			// Example: query/12 with selection "price>0" gives the where clause "_id=12 AND
			// (price>0)". The parentheses stop an OR inside the caller's selection from escaping
			// the id filter.
			String where_value = "_id=" + _id;
			if (selection != null && !"".equals(selection)) {
				where_value += " AND (" + selection + ")";
			}
			cursor = mShopDetailDao.queryMultil(projection, where_value,
					selectionArgs, null, null, sortOrder);
			break;

		case 5:
			cursor = mShopDetailDao.queryMultil(projection, selection,
					selectionArgs, null, null, sortOrder);
			break;

		default:
			throw new IllegalArgumentException("Uri地址不正确");
		}
		// Registers the cursor so that a notifyChange on this same Uri marks it for reload.
		cursor.setNotificationUri(mContentResolver, uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != 1) {
			throw new IllegalArgumentException("Uri地址不正确");
		}
		long id = mShopDetailDao.insert(null, values);
		// Appends the id returned by the DAO, so an insert that returns 12 yields .../insert/12.
		Uri result = ContentUris.withAppendedId(uri, id);
		mContentResolver.notifyChange(uri, null);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (URI_MATCHER.match(uri) != 2) {
			throw new IllegalArgumentException("Uri地址不正确");
		}
		int result = mShopDetailDao.delete(selection, selectionArgs);
		mContentResolver.notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (URI_MATCHER.match(uri) != 3) {
			throw new IllegalArgumentException("Uri地址不正确");
		}
		int result = mShopDetailDao.update(values, selection, selectionArgs);
		mContentResolver.notifyChange(uri, null);
		return result;
	}

}
