/*
 * Opens a separate shopdetail.db holding a single shopdetail table with the same columns as the
 * one in gwtkey.db.
 */
package com.torbelor.gwtkey.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShopDetailDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "shopdetail.db";
    /**
     * onUpgrade does nothing, so raising this version would leave the existing table as it is.
     */
    private static int DB_VERSION = 1;

    public ShopDetailDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS shopdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR NOT NULL,money VARCHAR NOT NULL,date VARCHAR NOT NULL,state VARCHAR NOT NULL)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
