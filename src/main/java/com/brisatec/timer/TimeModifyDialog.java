/*
 * Replaces the stored seconds of one calendar row, chosen by the list id and date passed to the
 * constructor, with picked hours and minutes. onCreate opens the database, shows the formatted
 * date and list title, and calls loadTodayTime, which prefills the pickers from the row or inserts
 * a zero row. Cancel reports false with -9 through TimeModifyListener. Save writes the new seconds
 * and reports true with that value. setTimeModifyListener must be called before either button is
 * pressed, because both buttons call the listener directly.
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

public class TimeModifyDialog extends Dialog {

    private Context mContext;
    private Button btnAdd, btnCancel;
    private TextView txvTitle;
    private SQLiteDatabase db;
    private SQLiteDBHelper helper;
    private Cursor cursor;
    private int hour, time, calsTime, minute;
    private NumberPicker numberPickerH, numberPickerM;
    String listTitle = "";
    private int listId;
    TimeModifyListener timeModifyListener;
    int dateFormat;
    private String date;

    /**
     * The date must equal the calendar table's date text exactly, or loadTodayTime inserts a new
     * zero row for it.
     */
    TimeModifyDialog(Context context, int listId, String date) {
        super(context);
        Log.i("sinwhod", "WarningDialog1");
        mContext = context;
        this.listId = listId;
        this.date = date;
    }

    public void setTimeModifyListener(TimeModifyListener timeModifyListener) {
        this.timeModifyListener = timeModifyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_modify);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnAdd = findViewById(R.id.btn_add);
        btnCancel = findViewById(R.id.btn_cancel);
        txvTitle = findViewById(R.id.txv_title);
        numberPickerH = findViewById(R.id.number_picker_h);
        numberPickerM = findViewById(R.id.number_picker_m);

        // These zeros are overwritten by loadTodayTime when a row with a stored time is found.
        numberPickerH.setValue(0);
        numberPickerM.setValue(0);

        helper = new SQLiteDBHelper(mContext);

        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.i("sinwhod", "sql exception = " + e);
        }
        SharedPreferences sp = mContext.getSharedPreferences("timer", Context.MODE_PRIVATE);

        Log.i("sinwhod", "date = " + date);
        if (listId > 0) listTitle = getTerminateTitle(listId);
        dateFormat = sp.getInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
        txvTitle.setText(Util.convertDate(date, dateFormat) + " - " + listTitle);

        loadTodayTime();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -9 is the time reported with a cancel, alongside false.
                timeModifyListener.isChangedTime(false, -9);
                dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = numberPickerH.getValue();
                minute = numberPickerM.getValue();
                // Unlike an add, this replaces the stored value. Seconds are dropped: a stored
                // 3725 is prefilled as 1 hour and 2 minutes, then saved as 3720.
                calsTime = hour * 60 * 60 + minute * 60;
                ContentValues values = new ContentValues();
                values.put("time", calsTime);
                db.update("calendar", values, "date = ? and list_id = " + listId, new String[]{date});
                timeModifyListener.isChangedTime(true, calsTime);
                dismiss();
            }
        });
    }

    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Log.i("sinwhod", year + "년" + month + "월" + dayOfMonth + "일");
            date = String.format(Locale.getDefault(), "%d%02d%02d", year, (month + 1), dayOfMonth);
            Log.i("sinwhod", "selected date = " + date);
            loadTodayTime();
            txvTitle.setText(Util.convertDate(date, dateFormat) + " - " + listTitle);

        }
    };

    /**
     * Returns the title of the first main_list row whose list_id column equals id, or an empty
     * string when none matches.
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
     * Like an add dialog's load, it finds the first calendar row with the same list id and date.
     * Here it also converts that row's seconds into the hour and minute pickers. If no row is
     * found, it inserts one with time 0.
     */
    public void loadTodayTime() {
        Log.i("sinwhod", "loadTodayTime");
        boolean isError = false, isDay = false;
        try {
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
                if (listId == dbid && day.equals(date)) {
                    isDay = true;
                    time = cTime;
                    break;
                }
            }
            Log.i("sinwhod", "read time = " + time);
            // For example, 3725 seconds gives hour 3725 / 3600 = 1 and min 125 / 60 = 2. When no
            // row matched, time keeps its earlier value, initially 0.
            long l = time;
            long hour = l / 3600;
            long min = (l % 3600) / 60;
            long sec = (l % 3600) % 60;

            Log.i("sinwhod", "hour = " + longToInt(hour));
            Log.i("sinwhod", "min = " + longToInt(min));
            numberPickerH.setValue(longToInt(hour));
            numberPickerM.setValue(longToInt(min));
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

    /**
     * Returns num unchanged when it fits in an int, otherwise 0. For example, 5 gives 5, while
     * 2147483648 gives 0.
     */
    public int longToInt(long num) {
        int answer = 0;
        if (num >= Integer.MIN_VALUE && num <= Integer.MAX_VALUE) {
            answer = (int) num;
        } else {
            answer = 0;
        }
        return answer;
    }
}
