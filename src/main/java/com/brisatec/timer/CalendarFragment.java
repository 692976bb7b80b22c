/*
 * Shows a month calendar grid for one list and lets the user pick a day to view or edit the time
 * and memo stored for it in the SQLite "calendar" table. onCreateView fills dayList with seven
 * weekday headers, one blank per weekday before the 1st, then the day numbers. The inner
 * GridAdapter renders that same list object, so month navigation refills dayList in place and then
 * calls notifyDataSetChanged. loadDbData rescans the table after each change: it sets selectedMemo
 * and selectedTime for the chosen day and collects the grid positions whose time or memo markers
 * getView shows. Grid positions and day numbers convert through tmpForDay, which must be updated
 * before loadDbData runs.
 */
package com.brisatec.timer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CalendarFragment extends Fragment {
    /**
     * Cell labels in grid order: indices 0-6 are weekday headers, then "" blanks, then "1".."N".
     * The adapter holds this same object, so it must be cleared and refilled, never replaced.
     */
    private ArrayList<String> dayList;
    private GridAdapter gridAdapter;
    private ExpandableHeightGridView gridView;
    ImageButton btnLeftMonth, btnRightMonth;
    TextView txvTime, txvMemo;
    View existMemo, existTime;
    ImageButton imgbAddMemo, imgbTimeModify;
    LinearLayout llCalendarBorder, llSub;
    LinearLayout isMemo;
    MemoDialog memoDialog;

    private Calendar mCal;
    private TextView txvDateDisplay;
    TextView customGridViewItem;
    LinearLayout customGridViewItemLinear;
    Date date;
    SimpleDateFormat curYearFormat, curMonthFormat, curDayFormat;
    String currentDate, currentDateDay;
    String inputTitle;
    /**
     * Filter applied to every query; stays 0 when there are no arguments or no "listId" key.
     */
    int listId;
    /**
     * Month offset used as currentMonth - monthState: 1 is the month of date, 2 the month before,
     * 0 the month after. getView also treats 1 as "this month" for the today highlight.
     */
    int monthState = 1;
    /**
     * Grid index of the selected day. 0 is the Sunday header, never a day, so it means nothing is
     * selected; the time and memo buttons test for it.
     */
    int checkPosition = 0;
    /**
     * Drives getView's mark/unmark branches for the cell at checkPosition; reset to CHECK_IDLE
     * once a branch runs.
     */
    int checkFlag = 0;
    GlobalVar gv;
    final int CHECK_IDLE = 0;
    final int CHECK_DELETE = 1;
    final int CHECK_COMPLETE = 2;
    /**
     * Per-position mark, 1 checked and 0 not. The 50 slots cover the largest grid: 7 headers + 6
     * blanks + 31 days = 44.
     */
    int[] readData = new int[50];
    String[] readMemo = new String[50];
    boolean[] isPosibleWriteMemo = new boolean[50];
    int dbDateisExist = 0;
    int firstRead = 0;
    int readDataIndex = 0;
    int currentDbIndex = 0;
    /**
     * Number of positions whose readData is 1; decremented only for marked cells and clamped at 0.
     */
    int checkedSum = 0;
    public SQLiteDatabase calDb;
    public SQLiteDBHelper calHelper;
    public Cursor calCursor;
    ArrayList<CustomCalItem> mDataset;
    ArrayList<String> list;

    /**
     * Grid positions of displayed-month days whose row has time > 0; rebuilt by loadDbData.
     */
    ArrayList<Integer> isExistTimer = new ArrayList<Integer>();
    /**
     * Grid positions of displayed-month days whose row has a non-null memo; rebuilt by loadDbData,
     * and appended to directly after a memo is written.
     */
    ArrayList<Integer> isExistMemo = new ArrayList<Integer>();

    Locale locale;
    int dateFormat;
    String selectedMemo = "";
    /**
     * Chosen day as yyyyMMdd, built from currentDate plus a two-digit day.
     */
    String selectedDay = "";
    /**
     * Grid index of the 1st, equal to 7 headers + leading blanks; for a month starting on
     * Wednesday it is 7 + 3 = 10.
     */
    int tmpForDay = 0;
    int tmpDaysOfMonth = 0;
    String inputStartDay, inputLastDay;
    String inputStartDayMonth, inputLastDayMonth;
    /**
     * Time of the selected day's row; the click handler sets it to -1 before reloading so that
     * days with no row can be told apart.
     */
    int selectedTime;
    int getThemeSetting;
    static int inputIndex;

    public static CalendarFragment newInstance() {
        CalendarFragment frg = new CalendarFragment();
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a GlobalVar, otherwise it throws
        // ClassCastException.
        gv = (GlobalVar) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("sinwhod", "cal onCreateView");
        if (getArguments() != null) {
            listId = getArguments().getInt("listId", 0);
            Log.i("sinwhod", "f2 = " + getArguments().getInt("listId", 0));
        }

        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        txvDateDisplay = (TextView) view.findViewById(R.id.txv_date_display);
        gridView = (ExpandableHeightGridView) view.findViewById(R.id.gridview);
        gridView.setExpanded(true);
        btnLeftMonth = (ImageButton) view.findViewById(R.id.btn_left_month);
        btnRightMonth = (ImageButton) view.findViewById(R.id.btn_right_month);
        llSub = (LinearLayout) view.findViewById(R.id.ll_sub);
        txvTime = (TextView) view.findViewById(R.id.txv_time);
        txvMemo = (TextView) view.findViewById(R.id.txv_memo);
        imgbAddMemo = (ImageButton) view.findViewById(R.id.imgb_memo_add);
        imgbTimeModify = (ImageButton) view.findViewById(R.id.imgb_time_modify);
        llCalendarBorder = (LinearLayout) view.findViewById(R.id.ll_cal_border);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/louis_george_cafe.ttf");
        txvDateDisplay.setTypeface(typeface);

        // Created once and reused for every memo edit; addMemo rebinds its buttons each time it
        // opens.
        memoDialog = new MemoDialog(getContext());
        memoDialog.setCanceledOnTouchOutside(false);
        dateFormat = gv.getDateFormat();

        txvMemo.setMovementMethod(new ScrollingMovementMethod());

        // init styles llSub, llCalendarBorder and the three TextViews, so it must run after those
        // findViewById calls.
        init();

        calHelper = new SQLiteDBHelper(getContext());
        // A failure is only printed, and calDb is left unset for the queries below.
        try {
            calDb = calHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        mDataset = new ArrayList<CustomCalItem>();
        list = new ArrayList<String>();

        // Clears per-cell marks, so marks do not carry over when the view is recreated.
        for (int i = 0; i < 50; i++) {
            readData[i] = 0;
            isPosibleWriteMemo[i] = false;
        }

        locale = getResources().getConfiguration().locale;


        long now = System.currentTimeMillis();
        date = new Date(now);
        curYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        curMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        curDayFormat = new SimpleDateFormat("dd", Locale.getDefault());

        // FORMAT2 and FORMAT3 both show month.year; any other value leaves the layout's text
        // unchanged.
        if (dateFormat == Define.DATE_FORMAT1) {
            txvDateDisplay.setText(curYearFormat.format(date) + "." + curMonthFormat.format(date));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(curMonthFormat.format(date) + "." + curYearFormat.format(date));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(curMonthFormat.format(date) + "." + curYearFormat.format(date));
        }

        // Year and month as yyyyMM, such as "202403"; loadDbData compares it to the first six
        // characters of stored dates.
        currentDate = curYearFormat.format(date) + curMonthFormat.format(date);

        dayList = new ArrayList<String>();
        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        // Moves to day 1 of the current month. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so
        // dayNum-1 blanks put the 1st under its weekday column; Wednesday=4 gives 3 blanks.
        mCal = Calendar.getInstance();
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer
                .parseInt(curMonthFormat.format(date)) - 1, 1);
        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for (int i = 1; i < dayNum; i++) {
            dayList.add("");
        }

        // Taken after the blanks are added and before the day numbers, so it is the index of the
        // 1st.
        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.i("sinwhod", "tmpForDay = " + tmpForDay);
        currentDateDay = currentDate + curDayFormat.format(date);
        Log.i("sinwhod", "오늘 날일 = " + currentDateDay);

        // mCal is already on day 1 of this month, so the month is unchanged and only the day
        // numbers are appended.
        setCalendarDate(mCal.get(Calendar.MONTH) + 1);

        gridAdapter = new GridAdapter(getContext(), dayList);
        gridView.setAdapter(gridAdapter);
        checkPosition = 0;

        // No day is selected yet, so this call only fills the timer and memo marker lists for the
        // grid.
        loadDbData();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                // Header and blank cells are not all digits, so tapping them changes nothing.
                if (!Pattern.matches("^[0-9]+$", dayList.get(position))) {
                    Log.i("sinwhod", "리턴");
                    return;
                }
                checkPosition = position;
                // With tmpForDay 10, position 12 gives day 3, and selectedDay becomes currentDate
                // + "03".
                selectedDay = currentDate + String.format("%02d", getSelectedDay());
                Log.i("sinwhod", "selectDay = " + selectedDay);
                // loadDbData sets selectedTime only when a row matches selectedDay, so this reset
                // makes days with no row show 00:00:00.
                selectedTime = -1; // 초기화
                loadDbData();
                if (selectedTime > 0) {
                    txvTime.setText(getString(R.string.time) +
                            " : " + Util.convertHmsTime(selectedTime));
                } else {
                    txvTime.setText(getString(R.string.time) + " : 00:00:00");
                }
                if (selectedMemo != null && !selectedMemo.equals("")) {
                    txvMemo.setText(getString(R.string.dialog_memo_title) + " : " + selectedMemo);
                } else {
                    txvMemo.setText(getString(R.string.dialog_memo_title) + " : ");
                }
                // Redraws the grid so the selection border moves to the tapped cell.
                gridAdapter.notifyDataSetChanged();
            }
        });

        btnLeftMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Month changes reset checkPosition to 0, so the time label drops its value until
                // a day is picked again; the memo label is not changed here.
                txvTime.setText(getString(R.string.time));
                moveLeft();

            }
        });
        btnRightMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txvTime.setText(getString(R.string.time));
                moveRight();

            }
        });

        imgbTimeModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Editing needs a selected day; checkPosition is 0 after start-up and after every
                // month change.
                if (checkPosition == 0) {
                    Toast.makeText(getContext(), getString(R.string.toast_select_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                TimeModifyDialog timeDialog = new TimeModifyDialog(getContext(), listId, selectedDay);
                timeDialog.setCanceledOnTouchOutside(false);
                timeDialog.setTimeModifyListener(new TimeModifyListener() {
                    public void isChangedTime(boolean isChanged, int time) {
                        // Only a confirmed, non-negative time updates the label and reloads, so
                        // the timer marker for the day appears or disappears.
                        if (isChanged && time >= 0) {
                            selectedTime = time;
                            Log.i("sinwhod", "isChanged = " + isChanged);
                            txvTime.setText(getString(R.string.time) +
                                    " : " + Util.convertHmsTime(selectedTime));

                            loadDbData();

                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                });

                timeDialog.show();
            }
        });

        imgbAddMemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkPosition == 0) {
                    Toast.makeText(getContext(), getString(R.string.toast_select_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Pre-fills the dialog with the day's memo, or "" after a reload that found none.
                memoDialog.setMemo(selectedMemo);
                memoDialog.show();

                // Rebinding on every open replaces the earlier listeners, so they use the current
                // selectedDay.
                addMemo();

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        calHelper.close();
    }

    /**
     * Appends "1".."N" after the blanks. The month argument is 1-based, and callers pass mCal's
     * own month. mCal must already be on day 1 of the target month so getActualMaximum gives that
     * month's length, such as 29 for February of a leap year.
     */
    private void setCalendarDate(int month) {
        mCal.set(Calendar.MONTH, month - 1);

        for (int i = 0; i < mCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            dayList.add("" + (i + 1));
        }
    }

    public void addMemo() {
        Button btnWrite = (Button) memoDialog.findViewById(R.id.btn_write);
        Button btnDelete = (Button) memoDialog.findViewById(R.id.btn_delete);
        Button btnCancel = (Button) memoDialog.findViewById(R.id.btn_cancel);
        final EditText edtMemo = (EditText) memoDialog.findViewById(R.id.edt_memo);


        btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects input that is blank or only whitespace; accepted text is stored
                // untrimmed.
                if (edtMemo.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getContext(), getString(R.string.input_contents), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String inputMemo = edtMemo.getText().toString();
                    // Choosing between update and insert keeps one row per date and list_id.
                    if (existDbData()) {
                        Log.i("sinwhod", "데이터 있음");
                        ContentValues values = new ContentValues();
                        values.put("memo", inputMemo);
                        // Changes only the memo column, so any stored time for the day is kept.
                        calDb.update("calendar", values, "date = " + "'" + selectedDay + "'"
                                + " and list_id = " + listId, null);
                    } else {
                        Log.i("sinwhod", "데이터 없음");
                        ContentValues values = new ContentValues();
                        values.put("date", selectedDay);
                        values.put("time", 0);
                        values.put("memo", inputMemo);
                        values.put("list_id", listId);
                        // A new row gets time 0, so it adds no timer marker.
                        calDb.insert("calendar", null, values);
                    }
                    // Adds the memo marker without a reload; the position is day + tmpForDay - 1.
                    // A duplicate entry is harmless because getView only calls contains.
                    isExistMemo.add((Integer.parseInt(selectedDay.substring(6, 8)) + tmpForDay) - 1);
                    txvMemo.setText(getString(R.string.dialog_memo_title)
                            + " : " + inputMemo);
                    selectedMemo = inputMemo;
                    memoDialog.dismiss();
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        // Sets memo to NULL but keeps the row and its time. If there is no row for the day, the
        // update changes nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues values = new ContentValues();
                values.putNull("memo");
                calDb.update("calendar", values, "date = " + "'" + selectedDay + "'"
                        + " and list_id = " + listId, null);
                Log.i("sinwhod", "selectedday11 = " + selectedDay);
                // The reload drops this day from isExistMemo because its memo is now null. It also
                // sets selectedMemo to that null, so it is reset to "" next.
                loadDbData();
                selectedMemo = "";
                txvMemo.setText(getString(R.string.dialog_memo_title) + " : ");
                memoDialog.dismiss();
                gridAdapter.notifyDataSetChanged();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memoDialog.dismiss();
            }
        });
    }


    /**
     * Shows the previous month by rebuilding dayList in place, in the same steps onCreateView
     * uses.
     */
    void moveLeft() {
        checkPosition = 0;
        dayList.clear();
        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        // A fresh Calendar is needed because getView replaces mCal with the current time; the
        // month is always recomputed from date and monthState.
        mCal = Calendar.getInstance();
        monthState++;
        // Calendar is lenient by default, so month indexes outside 0-11 roll over. For MM = 01 and
        // monthState 2, the index is -1, which becomes December of the previous year.
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer
                .parseInt(curMonthFormat.format(date)) - monthState, 1);

        if (dateFormat == Define.DATE_FORMAT1) {
            // YEAR is already four digits, so %02d leaves it unchanged; the month is zero-padded,
            // as in "2023.12".
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", (mCal.get(Calendar.MONTH) + 1)));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        // Taken from mCal rather than date, so a rolled-over year is reflected in the stored
        // prefix.
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d",mCal.get(Calendar.MONTH) + 1);

        Log.i("sinwhod", "currentDate3 = " + currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);
        for (int i = 1; i < dayNum; i++) {
            dayList.add("");
        }
        // Must be set before setCalendarDate and loadDbData, because the marker positions depend
        // on it.
        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.i("sinwhod", "dayList = " + dayList.size());
        Log.i("sinwhod", "해당 달의 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();
        gridAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the grid rebuild its cells for the new month.
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Mirror of moveLeft for the next month. For MM = 12 and monthState 0, the index is 12, which
     * rolls over to January of the next year.
     */
    void moveRight() {
        checkPosition = 0;
        dayList.clear();
        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        // Decrementing moves forward one month, since the month index is MM - monthState.
        monthState--;

        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer
                .parseInt(curMonthFormat.format(date)) - monthState, 1);
        if (dateFormat == Define.DATE_FORMAT1) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", (mCal.get(Calendar.MONTH) + 1)));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d",mCal.get(Calendar.MONTH) + 1);

        Log.i("sinwhod", "currentDate3 = " + currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for (int i = 1; i < dayNum; i++) {
            dayList.add("");
        }
        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.i("sinwhod", "dayList = " + dayList.size());
        Log.i("sinwhod", "해당 달의 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);

    }

    /**
     * Reads every row and filters by list_id in Java. Dates are yyyyMMdd strings, so the first six
     * characters give the month and characters 6-8 give the day.
     */
    public void loadDbData() {
        mDataset.clear();
        isExistTimer.clear();
        isExistMemo.clear();
        // Only the memo is reset here; callers that need selectedTime cleared reset it themselves.
        selectedMemo = "";
        calCursor = calDb.rawQuery("SELECT list, date, _id, list_id, time, memo FROM calendar", null);

        try {
            while (calCursor.moveToNext()) {
                String title = calCursor.getString(0);
                String date = calCursor.getString(1);
                int index = calCursor.getInt(2);
                int rowListId = calCursor.getInt(3);
                int time = calCursor.getInt(4);
                String memo = calCursor.getString(5);

                if (listId != rowListId) {
                    continue;
                } else {
                    // Only the row for the chosen day supplies the values the labels show.
                    if (date.equals(selectedDay)) {
                        selectedMemo = memo;
                        selectedTime = time;
                    }
                    // Mark the grid cells of the displayed month that have a time or a memo
                    if (date.substring(0, 6).equals(currentDate.substring(0, 6))) {
                        if (time > 0) {
                            // For "20240315" with tmpForDay 12, the timer marker goes at grid
                            // position 15 + 12 - 1 = 26.
                            isExistTimer.add((Integer.parseInt(date.substring(6, 8)) + tmpForDay) - 1);
                        }
                        if (memo != null) {
                            isExistMemo.add((Integer.parseInt(date.substring(6, 8)) + tmpForDay) - 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An error, such as a date string shorter than eight characters, stops the scan;
            // markers collected before it are kept.
            Log.i("sinwhod", "exception2 = " + e);
        } finally {
            // Runs on both normal and exceptional exit, so the shared cursor is always closed.
            calCursor.close();
        }
    }

    /**
     * Reverses the day-to-position mapping: with tmpForDay 10, position 10 gives day 1. It is only
     * meaningful when checkPosition is on a day cell.
     */
    public int getSelectedDay() {
        return (checkPosition - tmpForDay) + 1;
    }

    public void init() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("timer",
                Context.MODE_PRIVATE);
        // Theme ids 11-20 only change the sub panel background. Id 21 also applies dark border and
        // text colours, and getView reads this value for the day text colour. Unknown ids keep the
        // layout defaults.
        getThemeSetting = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (getThemeSetting) {
            case 11:
                llSub.setBackgroundResource(R.drawable.sub_border_theme1);
                break;
            case 12:
                llSub.setBackgroundResource(R.drawable.sub_border_theme2);
                break;
            case 13:
                llSub.setBackgroundResource(R.drawable.sub_border_theme3);
                break;
            case 14:
                llSub.setBackgroundResource(R.drawable.sub_border_theme4);
                break;
            case 15:
                llSub.setBackgroundResource(R.drawable.sub_border_theme5);
                break;
            case 16:
                llSub.setBackgroundResource(R.drawable.sub_border_theme6);
                break;
            case 17:
                llSub.setBackgroundResource(R.drawable.sub_border_theme7);
                break;
            case 18:
                llSub.setBackgroundResource(R.drawable.sub_border_theme8);
                break;
            case 19:
                llSub.setBackgroundResource(R.drawable.sub_border_theme9);
                break;
            case 20:
                llSub.setBackgroundResource(R.drawable.sub_border_theme10);
                break;
            case 21:
                llSub.setBackgroundResource(R.drawable.sub_border_dark);
                llCalendarBorder.setBackgroundResource(R.drawable.timer_border_dark);
                txvTime.setTextColor(getResources().getColor(R.color.dark_text));
                txvMemo.setTextColor(getResources().getColor(R.color.dark_text));
                txvDateDisplay.setTextColor(getResources().getColor(R.color.dark_text));
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether any row matches both listId and selectedDay, returning at the first match.
     * The finally block still closes the cursor on that early return, and any exception leads to
     * false.
     */
    public boolean existDbData() {
        calCursor = calDb.rawQuery("SELECT  date, list_id FROM calendar", null);

        try {
            while (calCursor.moveToNext()) {
                String date = calCursor.getString(0);
                int rowListId = calCursor.getInt(1);

                if (listId == rowListId) {
                    if (date.equals(selectedDay)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception299 = " + e);
        } finally {
            calCursor.close();
        }

        return false;
    }

    /*------------------------------------ 그리드 뷰 어댑터 ------------------------------------*/
    private class GridAdapter extends BaseAdapter {
        private final List<String> list;
        private final LayoutInflater inflater;

        public GridAdapter(Context context, List<String> list) {
            this.list = list;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i=0; i<list.size(); i++) {
                list.get(i).equals("");
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Cells have no database id, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses recycled cells, so every style set on one path must be reset on the others.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_calendar_gridview, parent, false);
            }


            customGridViewItemLinear = (LinearLayout) view.findViewById(R.id.linear);
            customGridViewItem = (TextView) view.findViewById(R.id.custom_gridview_item);
            isMemo = (LinearLayout) view.findViewById(R.id.ll_memo_underline);
            existTime = view.findViewById(R.id.v_exist_time);
            existMemo = view.findViewById(R.id.v_exist_memo);
            customGridViewItem.setText("" + getItem(position));
            // From here mCal holds the current time. The today check below reads the current date
            // from it.
            mCal = Calendar.getInstance();

            final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/louis_george_cafe.ttf");
            customGridViewItem.setTypeface(typeface);

            // Skips the weekday header row; the mark and unmark logic applies only to day and
            // blank cells.
            if (position != 0 && position >= 7) {
                // 체크한 버튼 클릭
                if (position == checkPosition && checkFlag == CHECK_COMPLETE && !getItem(position).equals("")) {
                    try {
                        Log.i("sinwhod", "monthState = " + monthState);
                        // Leaves the cell unmarked when, in the current month, its day is before
                        // the day in inputStartDay (characters 6-8 of a yyyyMMdd value).
                        if (!inputStartDayMonth.equals("no") && monthState == 1 && (Integer.parseInt(inputStartDay.substring(6, 8)) > Integer.parseInt(getItem(position)))) {
                            Log.i("sinwhod", "monthNO = " + inputStartDayMonth);
                            Log.i("sinwhod", "startDay = " + inputStartDay.substring(7, 8));
                            Log.i("sinwhod", "today = " + getItem(position));
                        } else if (!inputLastDayMonth.equals("no") && Integer.parseInt(inputLastDay) < (Integer.parseInt(currentDate + getItem(position)))) {
                            Log.i("sinwhod", "monthNO = " + inputStartDayMonth);
                            Log.i("sinwhod", "lastDay = " + inputLastDay);
                            Log.i("sinwhod", "today = " + currentDate + getItem(position));
                        } else if (monthState > 1 || mCal.get(Calendar.DAY_OF_MONTH) >= Integer.parseInt(getItem(position))) {
                            if (monthState >= 1) {
                                // checkedSum counts only the first time a position is marked.
                                if (readData[position] != 1) {
                                    checkedSum++;
                                }
                                readData[position] = 1;
                                txvTime.setText("aa2 " + checkedSum);
                                customGridViewItem.setBackgroundResource(R.drawable.checked_day);
                                customGridViewItem.setTextColor(Color.WHITE);
                                // Clearing the selection and the flag stops the mark from being
                                // applied again on later rebinds.
                                checkPosition = 0;
                                checkFlag = CHECK_IDLE;
                            }
                        }
                    } catch (Exception e) {
                        Log.i("sinwhod", "exception = " + e);
                    }
                } else if (position == checkPosition && checkFlag == CHECK_DELETE && !getItem(position).equals("")){
                    // checkedSum is decremented only if the cell was marked.
                    if (readData[position] != 0) {
                        checkedSum--;
                    }
                    readData[position] = 0;
                    if (checkedSum <= 0) {
                        checkedSum = 0;
                    }
                    txvTime.setText("aa3 " + checkedSum);
                    customGridViewItem.setBackgroundColor(0x00FFFFFF);
                    customGridViewItem.setTextColor(0xFF646464);
                    checkPosition = 0;
                    checkFlag = CHECK_IDLE;
                }
            }
            // After a mark or unmark, checkPosition is 0, so no cell gets the selection border.
            if (position == checkPosition) {
                customGridViewItemLinear.setBackgroundResource(R.drawable.select_border1);
            } else {
                customGridViewItemLinear.setBackgroundColor(0x00FFFFFF);
            }

            // Header cells get small black text on a transparent background.
            if (position < 7) {
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(0x00FFFFFF);
                customGridViewItemLinear.setBackgroundColor(0x00FFFFFF);
                customGridViewItem.setTextColor(Color.BLACK);
                customGridViewItem.setTextSize(12f);
            } else {
                if (getThemeSetting == 21) {
                    customGridViewItem.setTextColor(Color.WHITE);
                } else {
                    customGridViewItem.setTextColor(Color.BLACK);
                }
                customGridViewItem.setTextSize(14f);
            }
            // Blank padding cells are cleared in case the recycled view had a mark or a border.
            if (getItem(position).equals("")) {
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(0x00FFFFFF);
                customGridViewItemLinear.setBackgroundColor(0x00FFFFFF);
            }

            // 월상태가 1이고, 현재 란이 오늘날짜이고, 오늘날짜가 체크되지 않았다면,
            if (monthState == 1 && String.valueOf(mCal.get(Calendar.DATE)).equals(getItem(position))) {
                if (readData[position] != 1) {
                    customGridViewItem.setBackgroundResource(R.drawable.today);
                    customGridViewItem.setTextColor(Color.WHITE);
                    customGridViewItem.setPaintFlags(customGridViewItem.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }
            }
            // Markers come from the lists loadDbData built for the displayed month.
            if (isExistTimer.contains(position)) {
                existTime.setVisibility(View.VISIBLE);
            } else {
                existTime.setVisibility(View.INVISIBLE);
            }
            if (isExistMemo.contains(position)) {
                existMemo.setVisibility(View.VISIBLE);
            } else {
                existMemo.setVisibility(View.INVISIBLE);
            }


            // Runs last so Sunday (red) and Saturday (blue) header colours override the black set
            // above.
            if (position == 0) {
                customGridViewItem.setTextColor(Color.parseColor("#FF0000"));
            } else if (position == 6) {
                customGridViewItem.setTextColor(Color.parseColor("#0000FF"));
            }

            return view;
        }

    }
}
