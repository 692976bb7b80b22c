/*
 * Adds a picked number of hours and minutes to the stored seconds of one calendar row, chosen by a
 * list id and a date read from the "timer" shared preferences. onCreate opens the database, looks
 * up the list title in main_list, and shows the formatted date and title. loadTodayTime then reads
 * the matching row's time into the time field, creating a zero row if none exists. Picking another
 * date reloads time for that day. The add button writes time plus the picked amount back to the
 * row.
 */
package com.brisatec.timer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.Locale;

public class TerminateDialog extends Dialog {

    private Context mContext;
    private Button btnAdd, btnCancel, btnDateChange;
    private TextView txvTitle;
    private SQLiteDatabase db;
    private SQLiteDBHelper helper;
    private Cursor cursor;
    /**
     * time holds the seconds loaded for the current list and date, and calsTime holds the picked
     * amount in seconds.
     */
    private int hour, time, calsTime, minute;
    private NumberPicker numberPickerH, numberPickerM;
    private String date;
    String listTitle = "";
    private int listId;
    int dateFormat;

    TerminateDialog(Context context) {
        super(context);
        Log.i("sinwhod", "WarningDialog1");
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_time);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnAdd = findViewById(R.id.btn_add);
        btnCancel = findViewById(R.id.btn_cancel);
        txvTitle = findViewById(R.id.txv_title);
        btnDateChange = findViewById(R.id.btn_change_date);
        numberPickerH = findViewById(R.id.number_picker_h);
        numberPickerM = findViewById(R.id.number_picker_m);

        // Both pickers start at zero, so pressing add without changing them leaves the stored
        // total as it is.
        numberPickerH.setValue(0);
        numberPickerM.setValue(0);

        helper = new SQLiteDBHelper(mContext);

        // A failure here is only logged.
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.i("sinwhod", "sql exception = " + e);
        }
        SharedPreferences sp = mContext.getSharedPreferences("timer", Context.MODE_PRIVATE);

        // -100 is returned when no id is stored. Only a positive id gets a title lookup, otherwise
        // listTitle stays empty.
        listId = sp.getInt(Define.SPF_TERMINATE_LIST_ID_KEY, -100);
        // The date is an eight-digit year-month-day string, the same form onDateSet writes.
        date = sp.getString(Define.SPF_TERMINATE_DATE_KEY, "");
        Log.i("sinwhod", "date = " + date);
        if (listId > 0) listTitle = getTerminateTitle(listId);
        dateFormat = sp.getInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
        txvTitle.setText(Util.convertDate(date, dateFormat) + " - " + listTitle);

        loadTodayTime();
        btnDateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int y, m, d;
                try {
                    // In the eight-digit string, characters 0 to 3 are the year, 4 to 5 the month
                    // and 6 to 7 the day. The month has one subtracted because DatePickerDialog
                    // months are zero-based, so 04 becomes 3.
                    y = Integer.parseInt(date.substring(0, 4));
                    m = Integer.parseInt(date.substring(4, 6)) - 1;
                    d = Integer.parseInt(date.substring(6, 8));
                    Log.i("sinwhod", "y = " + y + ", m = " + m + ", d = " + d);
                } catch (Exception e) {
                    // Fall back to a fixed date when the stored date can't be parsed
                    y = 2021;
                    // Because months are zero-based, m = 1 opens the picker on the second month.
                    m = 1;
                    d = 1;
                }
                DatePickerDialog dpd = new DatePickerDialog(mContext, listener, y, m, d);
                dpd.show();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = numberPickerH.getValue();
                minute = numberPickerM.getValue();
                // For example, 2 hours and 30 minutes gives 7200 + 1800 = 9000 seconds.
                calsTime = hour * 60 * 60 + minute * 60;
                // The picked amount is added to the total that loadTodayTime read for the current
                // date, so the stored value grows rather than being replaced.
                time = time + calsTime;
                ContentValues values = new ContentValues();
                values.put("time", time);
                // listId is concatenated into the where clause and the date is bound as an
                // argument. Every row matching both is updated.
                db.update("calendar", values, "date = ? and list_id = " + listId, new String[]{date});
                dismiss();
            }
        });
    }

    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Log.i("sinwhod", year + "년" + month + "월" + dayOfMonth + "일");
            // Adding 1 turns the picker's zero-based month back into the stored month, and %02d
            // pads the month and day to two digits so the string matches the format parsed above.
            date = String.format(Locale.getDefault(), "%d%02d%02d", year, (month + 1), dayOfMonth);
            Log.i("sinwhod", "selected date = " + date);
            // Reloading here means the next add builds on the newly chosen day's total and not on
            // the previous day's.
            loadTodayTime();
            txvTitle.setText(Util.convertDate(date, dateFormat) + " - " + listTitle);

        }
    };

    /**
     * Scans every main_list row and compares the list_id column, not _id, with the given id. It
     * returns the first matching title, or an empty string when no row matches.
     */
    private String getTerminateTitle(int id) {
        cursor = db.rawQuery("SELECT title, bimg, _id, list_id FROM main_list", null);
        while (cursor.moveToNext()) {
            String title = cursor.getString(0);
            String bgImg = cursor.getString(1);
            int _id = cursor.getInt(2);
            int dbid = cursor.getInt(3);
            if (dbid == id) {
                cursor.close();
                return title;
            }
        }
        cursor.close();
        return "";
    }

    /**
     * Scans the whole calendar table, and the first row with the same list_id and an equal date
     * string supplies time. If no row matches and no error occurred, it inserts a row with time 0
     * so that the add button's update has a row to change.
     */
    public void loadTodayTime() {
        Log.i("sinwhod", "loadTodayTime");
        boolean isError = false, isDay = false;
        try {
            // A new helper is created only when none exists. An existing helper is reused with the
            // current db.
            if (helper == null) {
                helper = new SQLiteDBHelper(mContext);
                db = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            if (helper == null) {
                helper = new SQLiteDBHelper(mContext);
                db = helper.getWritableDatabase();
            }
        }
        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);
        try {
            while (cursor.moveToNext()) {
                String list = cursor.getString(0);
                String day = cursor.getString(1);
                int _id = cursor.getInt(2);
                int dbid = cursor.getInt(3);
                int cTime = cursor.getInt(4);
                // A row with a null date makes equals throw. The catch below then sets isError,
                // and no new row is inserted.
                if (listId == dbid && day.equals(date)) {
                    isDay = true;
                    time = cTime;
                    break;
                }
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception7 = " + e);
            isError = true;
        } finally {
            cursor.close();
        }
        // Create an empty record when none exists for this list and date
        if (!isError && !isDay) {
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("time", 0);
            values.put("list_id", listId);
            db.insert("calendar", null, values);
            time = 0;
        }
    }

    private void saveTime() {
    }
}
