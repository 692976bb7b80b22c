/*
 * Writes and reads rows in the main_list and calendar tables through SQLiteDBHelper, so tests can
 * set up data before a screen opens and check what a screen stored afterwards. Dates are stored as
 * yyyyMMdd text, and times as whole seconds.
 */
package com.brisatec.timer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Rows written the way the app writes them, and read back. */
final class TestData {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private TestData() {
    }

    static SQLiteDatabase db() {
        // Each call builds a new helper and asks it for a writable database; the tables come from
        // the helper's schema.
        return new SQLiteDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static void addTimer(String title, String icon, int listId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("bimg", icon);
        values.put("list_id", listId);
        db().insert("main_list", null, values);
    }

    static void addDay(int listId, LocalDate date, int seconds, String memo) {
        ContentValues values = new ContentValues();
        values.put("date", date.format(DAY));
        values.put("time", seconds);
        // A null memo is stored as SQL NULL.
        values.put("memo", memo);
        values.put("list_id", listId);
        db().insert("calendar", null, values);
    }

    /** The stored seconds, or -1 without a row. */
    static int seconds(int listId, LocalDate date) {
        Cursor cursor = db().rawQuery("SELECT time FROM calendar WHERE list_id = ? AND date = ?",
                new String[]{String.valueOf(listId), date.format(DAY)});
        // moveToFirst is false on an empty result, which gives -1; only the first matching row is
        // read.
        int time = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return time;
    }

    static String memo(int listId, LocalDate date) {
        Cursor cursor = db().rawQuery("SELECT memo FROM calendar WHERE list_id = ? AND date = ?",
                new String[]{String.valueOf(listId), date.format(DAY)});
        // Returns null both when no row matches and when the stored memo is NULL.
        String memo = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return memo;
    }
}
