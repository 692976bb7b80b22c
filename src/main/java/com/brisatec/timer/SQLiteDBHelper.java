/*
 * Opens brisatec_timer.db at schema version 1 with two tables, calendar and main_list. Any version
 * change drops both tables and recreates them, so every stored row is lost. Write-ahead logging is
 * switched off each time the database opens.
 */
package com.brisatec.timer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "brisatec_timer.db";
    String title;

    /**
     * Uses the caller's file name and keeps the part before the first dot in title, so "notes.db"
     * gives "notes" and a name with no dot is kept whole; the name must not be null.
     */
    public SQLiteDBHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        String[] arr = name.split("\\.");
        title = arr[0];
    }

    public SQLiteDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("timerd", "db onCreate");

        db.execSQL("create table calendar"
                + " (_id integer primary key autoincrement, list text, date text, time integer"
                + ", memo text, list_id integer);");
        // bimg stores the drawable name that the list adapter resolves into an icon.
        db.execSQL("create table main_list"
                + " (_id integer primary key autoincrement, title text, list_id integer, bimg text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("timerd", "db onUpgrade");

        db.execSQL("DROP TABLE IF EXISTS main_list");
        db.execSQL("DROP TABLE IF EXISTS calendar");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

}
