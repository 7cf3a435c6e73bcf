/*
 * Defines the gwtkey.db schema and its migration for Android's SQLiteOpenHelper, which calls
 * onCreate when the file is new and onUpgrade when an older file is opened. A fresh install gets
 * every table at once, while an upgrade adds the tables that later versions introduced. Both paths
 * end with createShopTables, so the shop tables exist whichever path ran, and every statement uses
 * IF NOT EXISTS. All data columns are VARCHAR, so numbers, dates and coordinates are stored as
 * text.
 */
package com.torbelor.gwtkey.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="gwtkey.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing files with their stored
     * version. Any table added to onCreate must also be added there, or upgraded installs never
     * get it.
     */
    private static final int DATABASE_VERSION =3;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One buffer per table, each executed before the next one is built.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ");
        stringBuffer.append("user_bankcards");
        // Every table has an autoincrement _id, the column the existence checks select. Because
        // each data column is NOT NULL, a row with a null value is rejected.
        stringBuffer.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuffer.append("cardType VARCHAR NOT NULL,");
        stringBuffer.append("cardNumber VARCHAR NOT NULL,");
        stringBuffer.append("cardCode VARCHAR NOT NULL,");
        stringBuffer.append("payNumber VARCHAR NOT NULL)");
        db.execSQL(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ");
        stringBuffer.append("game_record");
        stringBuffer.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuffer.append("gwNumber VARCHAR NOT NULL,");
        stringBuffer.append("game_date VARCHAR NOT NULL,");
        stringBuffer.append("count VARCHAR NOT NULL)");
        db.execSQL(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ");
        stringBuffer.append("applist_imgUrl");
        stringBuffer.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuffer.append("appName VARCHAR NOT NULL,");
        stringBuffer.append("imgUrl VARCHAR NOT NULL)");
        db.execSQL(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ");
        stringBuffer.append("user_method");
        stringBuffer.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuffer.append("gwNum VARCHAR NOT NULL,");
        stringBuffer.append("method VARCHAR NOT NULL)");
        db.execSQL(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ");
        stringBuffer.append("user_sms");
        stringBuffer.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuffer.append("smsId VARCHAR NOT NULL)");
        db.execSQL(stringBuffer.toString());

        // Mirrors the table that ShopDetailDBHelper creates in its own shopdetail.db. The two live
        // in separate database files and share no rows.
        String sql = "CREATE TABLE IF NOT EXISTS shopdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR NOT NULL,money VARCHAR NOT NULL,date VARCHAR NOT NULL,state VARCHAR NOT NULL)";
        db.execSQL(sql);
        createShopTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onUpgrade is only called with oldVersion below DATABASE_VERSION, so this check holds on
        // every call. A version-1 file already has user_bankcards and game_record, so only these
        // four tables and the shop's are added. IF NOT EXISTS keeps a rerun harmless.
        if(DATABASE_VERSION>oldVersion){
            String sql = "CREATE TABLE IF NOT EXISTS applist_imgUrl(_id INTEGER PRIMARY KEY AUTOINCREMENT,appName VARCHAR NOT NULL,imgUrl VARCHAR NOT NULL)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS user_method(_id INTEGER PRIMARY KEY AUTOINCREMENT,gwNum VARCHAR NOT NULL,method VARCHAR NOT NULL)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS user_sms(_id INTEGER PRIMARY KEY AUTOINCREMENT,smsId VARCHAR NOT NULL)";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS shopdetail(_id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR NOT NULL,money VARCHAR NOT NULL,date VARCHAR NOT NULL,state VARCHAR NOT NULL)";
            db.execSQL(sql);
            createShopTables(db);
        }
    }

    /**
     * The shop's tables (version 3): the positions each GW number picked, and the keywords it
     * searched stores for.
     */
    private void createShopTables(SQLiteDatabase db) {
        // Unlike the other tables, name, city_name, lat and lng are nullable here, so a position
        // can be stored with only gwNumber and address.
        db.execSQL("CREATE TABLE IF NOT EXISTS sku_position(_id INTEGER PRIMARY KEY AUTOINCREMENT,gwNumber VARCHAR NOT NULL,name VARCHAR,address VARCHAR NOT NULL,city_name VARCHAR,lat VARCHAR,lng VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sku_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,gwNumber VARCHAR NOT NULL,keyword VARCHAR NOT NULL)");
    }
}
