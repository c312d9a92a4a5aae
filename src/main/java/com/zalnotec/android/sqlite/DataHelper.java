/*
 * Creates and versions the SQLite database whose users table stores one username and password per
 * row, keyed by an integer _id.
 */
package com.zalnotec.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade when an existing database is
     * opened.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE = "datas";
    public static final String TABLE = "users";
    public static final String TABLE_COLUMN_UNAME = "username";
    public static final String TABLE_COLUMN_PNAME = "password";

    public DataHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names here must match TABLE_COLUMN_UNAME and TABLE_COLUMN_PNAME, because
        // readers look columns up by those names.
        db.execSQL("create table users( _id INTEGER primary key, username TEXT ,password TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table before recreating it, so every stored row is lost when the
        // version is raised.
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

}
