/*
 * Shows how much time was logged per list for one day, one week or one month, as a bar chart with
 * one bar per row of main_list plus max, average and total labels. loadMainDbData reads the lists
 * into three parallel datasets. moveDay, moveWeek and moveMonth each set the selected period,
 * clear that period's map and call loadDbData, which scans every calendar row and sums times into
 * mapDay, mapWeek and mapMonth by list id. The matching getDay/Week/MonthStatistics must run after
 * its move call, because it turns that map into bars, labels and axis scaling. A theme number
 * stored in the "timer" preferences picks the backgrounds, text colors and bar color.
 */
package com.brisatec.timer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * All period state lives in fields shared by the arrow and mode listeners. Each mode keeps its own
 * offset when the user switches to another mode and back.
 */
public class StatisticsAllFragment2 extends Fragment {
    /**
     * Seven yyyyMMdd-style date strings of the shown week, filled by moveWeek; loadDbData matches
     * each calendar row's date against them exactly.
     */
    ArrayList<String> arrWeekDay;
    ArrayList<String> arrMonthDay;
    int testIndex = 0;

    /**
     * Taken from the "listId" argument when one is given, otherwise 0. loadDbData and
     * loadMainDbData declare locals of the same name, so the field is not written there.
     */
    int listId;

    SimpleDateFormat dayFormat;
    SimpleDateFormat monthFormat;
    SimpleDateFormat yearFormat;

    /**
     * Three parallel lists built from the same main_list rows in query order. A row's position is
     * its bar's x value and also its index into the x-axis labels.
     */
    ArrayList<CustomAllStastics> mWeekDataset;
    ArrayList<CustomAllStastics> mMonthDataset;
    ArrayList<CustomAllStastics> mDayDataset;

    Button btnMonth;
    Button btnWeek;
    Button btnDay;

    LinearLayout llSub;
    LinearLayout llAllTime;

    /**
     * A Define.DATE_FORMAT value read from GlobalVar. It is passed to Util.weekDateConvert and
     * decides the year/month order in moveMonth's title.
     */
    int dateFormat;

    /**
     * initCalendar points this at day 1 of the current month; moveMonth replaces it with day 1 of
     * the shown month.
     */
    private Calendar mCal;
    /**
     * Fixed when the view is created. moveMonth offsets from this moment, not from the live clock.
     */
    Date date;

    String startWeekDay;

    /**
     * List id as a string mapped to summed seconds for the selected day, week and month.
     * loadDbData adds into all three on every call, while each move method clears only its own map
     * before calling it.
     */
    HashMap<String, Integer> mapWeek;
    HashMap<String, Integer> mapMonth;
    HashMap<String, Integer> mapDay;

    int monthState = 1; // 현재 날짜(0)으로 부터 떨어져있는 개월수
    /**
     * The arrows change this in step with currentDateDay, which is the value moveDay actually
     * reads.
     */
    int dayState = 0;
    /**
     * Weeks before (negative) or after (positive) the Monday held in startWeekDay; 0 is that week
     * itself.
     */
    int weekState = 0;
    String currentDate; // 현재 연월(yyyyMM)
    String currentDateDay; // 현재 연월일(yyyyMMdd)

    int mode;
    /**
     * 32 slots, reset to zeros by both loadDbData and moveMonth.
     */
    int[] arrStatMonthTimeData;

    GlobalVar gv;

    /**
     * Two handles from two SQLiteDBHelper instances. db serves the calendar table in loadDbData,
     * and mainDb serves the main_list table in loadMainDbData.
     */
    SQLiteDatabase db;
    SQLiteDatabase mainDb;
    SQLiteDBHelper mainHelper;
    SQLiteDBHelper helper;
    Cursor cursor;
    Cursor mainCursor;
    /**
     * Day count of the shown month (28 to 31). The month total is divided by it to get the average
     * label.
     */
    int lastDayOfMonth = 0;

    ImageButton imgbRightMonth;
    ImageButton imgbLeftMonth;

    TextView txvDateDisplay;
    TextView txvStatMax;
    TextView txvStatMin;
    TextView txvStatAverage;
    TextView txvMaxTime;
    TextView txvAveTime;
    TextView txvAllTime;

    LinearLayout llStatBorder;

    /**
     * Sets no arguments, so a fragment built here keeps listId at 0 unless the caller attaches a
     * bundle.
     */
    public static StatisticsAllFragment2 newInstance() {
        StatisticsAllFragment2 sp = new StatisticsAllFragment2();

        return sp;
    }

    private BarChart chartWeek;
    private BarChart chartMonth;
    private BarChart chartDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a GlobalVar; the date-format choice is
        // read from it in onCreateView.
        gv = (GlobalVar) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("stattag", "statistics onCreateView");
        // A missing bundle leaves listId at its default 0; a bundle without the key also yields 0
        // through getInt's fallback.
        if (getArguments() != null) {
            listId = getArguments().getInt("listId", 0);
            Log.i("stattag", "f2 = " + getArguments().getInt("listId", 0));
        }
        // Inflate the layout for this fragment
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_all_statistics, container, false);

        chartWeek = view.findViewById(R.id.chartWeek);
        chartMonth = view.findViewById(R.id.chartMonth);
        chartDay = view.findViewById(R.id.chartDay);
        btnWeek = view.findViewById(R.id.btn_week);
        btnMonth = view.findViewById(R.id.btn_month);
        btnDay = view.findViewById(R.id.btn_day);
        txvStatAverage = view.findViewById(R.id.txv_stat_ave);
        txvStatMax = view.findViewById(R.id.txv_stat_max);
        llSub = view.findViewById(R.id.ll_sub);
        llAllTime = view.findViewById(R.id.ll_all_time);

        txvDateDisplay = view.findViewById(R.id.txv_date_display);
        imgbLeftMonth = view.findViewById(R.id.btn_left_month);
        imgbRightMonth = view.findViewById(R.id.btn_right_month);

        txvMaxTime = view.findViewById(R.id.txv_max_time);
        txvAveTime = view.findViewById(R.id.txv_ave_time);
        txvAllTime = view.findViewById(R.id.txv_time);
        llStatBorder = view.findViewById(R.id.ll_stat_border);

        // The maps and datasets must exist before loadMainDbData runs, because it begins by
        // clearing them.
        mapWeek = new HashMap<>();
        mapMonth = new HashMap<>();
        mapDay = new HashMap<>();

        dateFormat = gv.getDateFormat();

        mMonthDataset = new ArrayList<>();
        mWeekDataset = new ArrayList<>();
        mDayDataset = new ArrayList<>();

        arrWeekDay = new ArrayList<>();
        arrMonthDay = new ArrayList<>();

        // 기본옵션은 Week 진행
        mode = Define.WEEK_MODE;

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
        txvDateDisplay.setTypeface(typeface);

        // Must run before any move method: it sets date, the three format objects, currentDate,
        // currentDateDay and lastDayOfMonth, which later steps read.
        initCalendar();

        // Stays fixed for the life of the view; moveWeek steps whole weeks away from it using
        // weekState.
        startWeekDay = Util.getCurrentMonday();

        // Java already zero-fills new int arrays, so the fill only repeats that state.
        arrStatMonthTimeData = new int[32];
        Arrays.fill(arrStatMonthTimeData, 0);

        // Each helper yields its own writable handle. Both helpers are closed together in
        // onDestroyView.
        helper = new SQLiteDBHelper(getContext());

        try {
            db = helper.getWritableDatabase();

        } catch (SQLiteException ex) {
            ex.printStackTrace();

        }

        mainHelper = new SQLiteDBHelper(getContext());

        try {
            mainDb = mainHelper.getWritableDatabase();

        } catch (SQLiteException ex) {
            ex.printStackTrace();

        }

        // Order matters. The lists come first so the datasets hold the bars. init sets the button
        // and theme look. moveWeek fills mapWeek for the current week before getWeekStatistics
        // draws it.
        loadMainDbData();
        init();
        moveWeek();
        getWeekStatistics();
        // Left always goes back in time. Month mode adds to monthState because moveMonth subtracts
        // it from the month number, while week and day modes step their offsets down.
        imgbLeftMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Define.MONTH_MODE) {
                    monthState++;
                    moveMonth();
                    getMonthStatistics();
                } else if (mode == Define.WEEK_MODE) {
                    weekState--;
                    moveWeek();
                    getWeekStatistics();
                } else if (mode == Define.DAY_MODE) {
                    dayState--;
                    // moveDay reads currentDateDay, so the date itself has to be shifted here, one
                    // day back per tap, before the reload.
                    currentDateDay = Util.addDay(currentDateDay, -1);

                    moveDay();
                    getDayStatistics();
                }
            }
        });

        // Right moves forward. No bound is checked, so offsets can reach future periods, which
        // show zero bars unless rows for those dates exist.
        imgbRightMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Define.MONTH_MODE) {
                    monthState--;
                    moveMonth();
                    getMonthStatistics();
                } else if (mode == Define.WEEK_MODE) {
                    weekState++;
                    moveWeek();
                    getWeekStatistics();
                } else if (mode == Define.DAY_MODE) {
                    dayState++;
                    // Shifts the stored date one day ahead before moveDay formats and reloads it.
                    currentDateDay = Util.addDay(currentDateDay, 1);

                    moveDay();
                    getDayStatistics();
                }
            }
        });

        // Returning early when the mode is already active skips a redundant reload. The offsets
        // are not reset on a switch, so each mode comes back to the period it last showed.
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Define.DAY_MODE) {
                    return;
                }

                // The mode has to be set before the move/get pair, because the arrow listeners
                // branch on it afterwards.
                mode = Define.DAY_MODE;

                moveDay();
                getDayStatistics();
            }
        });

        btnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Define.WEEK_MODE) {
                    return;
                }

                mode = Define.WEEK_MODE;

                moveWeek();
                getWeekStatistics();
            }
        });

        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Define.MONTH_MODE) {
                    return;
                }

                mode = Define.MONTH_MODE;

                moveMonth();
                getMonthStatistics();

            }
        });

        return view;
    }

    /**
     * Ties the database helpers to the view's lifetime; a recreated view opens fresh helpers in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        helper.close();
        mainHelper.close();
    }

    /**
     * Labels a y-axis value in seconds only when it is a whole hour: 7200 gives "2" plus the hour
     * string, and 7250 gives an empty label. The cast truncates before the modulo, so 7200.7 also
     * counts as 2 hours.
     */
    public String convertYWeekTimeHour(float time){
        int hour = (int)time / 3600;
        int min_sec = (int)time % 3600;

        if (min_sec != 0) {
            return "";
        }

        String tmp = String.format("%d", hour);
        String min = String.format("%02d", min_sec);

        return tmp + getString(R.string.hour);
    }

    /**
     * Rounds to the nearest minute first, so values a little off a whole hour still get a label.
     * For example, 7229 s rounds to 120 min and gives "2" plus the hour string, while 7231 s
     * rounds to 121 min and gives an empty label.
     */
    public String convertYMonthTimeHour(float time){
        int min = Math.round(time / 60.0f);
        int hour = min / 60;
        int restMin = min % 60;

        if (restMin != 0) {
            return "";
        }

        String tmp = String.format("%d", hour);
        String restMinText = String.format("%02d", restMin);

        return tmp + getString(R.string.hour);
    }

    /**
     * Truncates to whole minutes and labels only multiples of ten. For example, 659 s gives 10 and
     * is shown as "10" plus the minute string, while 540 s gives 9 and is left empty. Zero yields
     * "0" plus the minute string.
     */
    public String convertYMonthTimeMin(float time){
        int min = (int)(time / 60.0f);

        if (min % 10 != 0) {
            return "";
        }

        return min + getString(R.string.minute);
    }

    /**
     * Same rule as convertYMonthTimeMin. The day and week y-axes use it while their maximum stays
     * under 90 minutes.
     */
    public String convertYWeekTimeMin(float time){
        int min = (int)(time / 60.0f);

        if (min % 10 != 0) {
            return "";
        }

        return min + getString(R.string.minute);
    }

    /**
     * Formats a bar value in two units. Under an hour it shows minutes and seconds: 125 becomes
     * "02", m, "05", s. From an hour on it shows hours and minutes and drops the seconds: 3725
     * becomes "01", h, "02", m. Zero returns an empty string.
     */
    public String convertBarTime(float time){
        if (time == 0) {
            return "";
        }

        int hour = (int)time / 3600;
        int min_sec = (int)(time % 3600.0f);
        int min = min_sec / 60;
        int sec = min_sec % 60;

        String tmpH = String.format("%02d", hour);
        String tmpM = String.format("%02d", min);
        String tmpS = String.format("%02d", sec);

        // The unit pair switches at exactly 3600 s. A value of 3599 still shows minutes and
        // seconds as 59 and 59.
        if (time < 3600.0f) {
            return tmpM + getString(R.string.m) + tmpS + getString(R.string.s);
        } else {
            return tmpH + getString(R.string.h) + tmpM + getString(R.string.m);
        }
    }

    // 선택 모드와 테마에 맞게 화면 초기화
    public void init() {
        // Day mode has no branch here; getDayStatistics paints the day button itself whenever it
        // draws.
        if (mode == Define.WEEK_MODE) {
            setSelectedMiddleButtonTheme();
            btnMonth.setBackgroundResource(R.drawable.right_button_unselect);

            chartWeek.setVisibility(View.VISIBLE);
            chartMonth.setVisibility(View.GONE);
        } else  if (mode == Define.MONTH_MODE) {
            btnWeek.setBackgroundResource(R.drawable.left_button_unselect);
            setSelectedRightButtonTheme();

            chartWeek.setVisibility(View.GONE);
            chartMonth.setVisibility(View.VISIBLE);
        }

        // Theme numbers 11 to 21 each pick a border drawable and a text color, and 11 is the
        // default when nothing is saved. Any other number matches no case and leaves the layout's
        // own look.
        SharedPreferences preferences = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int saveIntTheme = preferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveIntTheme) {
            case 11:
                llSub.setBackgroundResource(R.drawable.sub_border_theme1);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme1);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text_1));
                break;
            case 12:
                llSub.setBackgroundResource(R.drawable.sub_border_theme2);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme2);

                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 13:
                llSub.setBackgroundResource(R.drawable.sub_border_theme3);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme3);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 14:
                llSub.setBackgroundResource(R.drawable.sub_border_theme4);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme4);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text_1));
                break;
            case 15:
                llSub.setBackgroundResource(R.drawable.sub_border_theme5);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme5);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 16:
                llSub.setBackgroundResource(R.drawable.sub_border_theme6);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme6);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 17:
                llSub.setBackgroundResource(R.drawable.sub_border_theme7);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme7);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 18:
                llSub.setBackgroundResource(R.drawable.sub_border_theme8);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme8);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 19:
                llSub.setBackgroundResource(R.drawable.sub_border_theme9);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme9);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));
                break;
            case 20:
                llSub.setBackgroundResource(R.drawable.sub_border_theme10);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme10);
                txvStatMax.setTextColor(getResources().getColor(R.color.dark_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.dark_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.dark_text));
                break;
            case 21:
                llSub.setBackgroundResource(R.drawable.sub_border_dark);
                llAllTime.setBackgroundResource(R.drawable.sub_border_dark);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));

                // Only the dark theme restyles the outer border, the week and month buttons and
                // the date text; the other themes leave them as laid out.
                llStatBorder.setBackgroundResource(R.drawable.timer_border_dark);
                btnWeek.setBackgroundResource(R.drawable.measure_button_dark);
                btnMonth.setBackgroundResource(R.drawable.timer_button_dark);

                txvDateDisplay.setTextColor(getResources().getColor(R.color.dark_text));
                break;
        }
    }

    /**
     * Paints btnDay as selected in the current theme. The caller is responsible for setting the
     * other two buttons to their unselected drawables.
     */
    public void setSelectedLeftButtonTheme() {
        SharedPreferences preferences = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int saveIntTheme = preferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveIntTheme) {
            case 11:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_1);
                break;
            case 12:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_2);
                break;
            case 13:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_3);
                break;
            case 14:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_4);
                break;
            case 15:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_5);
                break;
            case 16:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_6);
                break;
            case 17:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_7);
                break;
            case 18:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_8);
                break;
            case 19:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_9);
                break;
            case 20:
                btnDay.setBackgroundResource(R.drawable.left_button_selected_10);
                break;
            case 21:
                btnDay.setBackgroundResource(R.drawable.measure_button_dark);
                break;
        }
    }

    /**
     * Selected look for btnWeek. The dark theme reuses the same drawable that
     * setSelectedLeftButtonTheme gives btnDay.
     */
    public void setSelectedMiddleButtonTheme() {
        SharedPreferences preferences = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int saveIntTheme = preferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveIntTheme) {
            case 11:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_1);
                break;
            case 12:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_2);
                break;
            case 13:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_3);
                break;
            case 14:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_4);
                break;
            case 15:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_5);
                break;
            case 16:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_6);
                break;
            case 17:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_7);
                break;
            case 18:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_8);
                break;
            case 19:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_9);
                break;
            case 20:
                btnWeek.setBackgroundResource(R.drawable.middle_button_selected_10);
                break;
            case 21:
                btnWeek.setBackgroundResource(R.drawable.measure_button_dark);
                break;
        }
    }

    /**
     * Selected look for btnMonth. For the dark theme it uses the same drawable that init gives
     * btnMonth.
     */
    public void setSelectedRightButtonTheme() {
        SharedPreferences preferences = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int saveIntTheme = preferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveIntTheme) {
            case 11:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_1);
                break;
            case 12:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_2);
                break;
            case 13:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_3);
                break;
            case 14:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_4);
                break;
            case 15:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_5);
                break;
            case 16:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_6);
                break;
            case 17:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_7);
                break;
            case 18:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_8);
                break;
            case 19:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_9);
                break;
            case 20:
                btnMonth.setBackgroundResource(R.drawable.right_button_selected_10);
                break;
            case 21:
                btnMonth.setBackgroundResource(R.drawable.timer_button_dark);
                break;
        }
    }

    /**
     * Captures the current moment once and derives three values from it: currentDate as
     * year+month, currentDateDay as year+month+day, and lastDayOfMonth from a calendar set to day
     * 1 of this month.
     */
    public void initCalendar() {
        long now = System.currentTimeMillis();
        date = new Date(now);

        mCal = Calendar.getInstance();

        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault()); // 년 출력
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault()); // 월 출력
        dayFormat = new SimpleDateFormat("dd", Locale.getDefault()); // 날짜 출력

        currentDate = yearFormat.format(date) + monthFormat.format(date);
        currentDateDay = yearFormat.format(date) + monthFormat.format(date) + dayFormat.format(date);

        // Calendar months are 0-based, which is why 1 is subtracted from the parsed "MM" value.
        mCal.set(Integer.parseInt(yearFormat.format(date)), Integer.parseInt(monthFormat.format(date)) - 1, 1);

        lastDayOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Log.i("stattag", "이번달 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Log.i("stattag", "현재 달 = " + currentDate);
    }

    /**
     * Scans every row of the calendar table and adds each row's time in seconds to the period
     * maps. A row goes into mapWeek when its date is in arrWeekDay, and into mapMonth when its
     * first six characters equal currentDate's. It goes into mapDay when the date equals
     * currentDateDay. No SQL filter is applied, so each navigation step reads the whole table.
     */
    public void loadDbData() {
        for (int i = 0; i < arrStatMonthTimeData.length; i++) {
            arrStatMonthTimeData[i] = 0;
        }

        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);

        try {
            while(cursor.moveToNext()) {
                String strList = cursor.getString(0);
                String strDate = cursor.getString(1);
                int id = cursor.getInt(2);
                int listId = cursor.getInt(3);
                int time = cursor.getInt(4);

                // Keys are the string form of list_id, matching the keys the statistics methods
                // build from getListId.
                String strListId = String.valueOf(listId);
                if (arrWeekDay.contains(strDate)){
                    if (mapWeek.containsKey(strListId)){
                        mapWeek.put(strListId, mapWeek.get(strListId) + time);
                    } else {
                        mapWeek.put(strListId, time);
                    }
                }

                // Requires stored dates of at least six characters. A shorter one throws: the
                // catch logs it, the loop ends, and the rows after it are never counted.
                if (strDate.substring(0, 6).equals(currentDate.substring(0, 6))) {
                    if (mapMonth.containsKey(strListId)){
                        Log.i("stattag", "mapWeek.put4 = " + strListId + ", " + (mapMonth.get(strListId) + time));
                        mapMonth.put(strListId, mapMonth.get(strListId) + time);
                    } else {
                        Log.i("stattag", "mapWeek.put5 = " + strListId + ", " + time);
                        mapMonth.put(strListId, time);
                    }
                }

                Log.i("stattag", "dbDate = " + strDate + ", currentDateDay = " + currentDateDay);

                // Replaces rather than adds, so if a list has several rows for that date, the last
                // one scanned is the one kept.
                if (strDate.equals(currentDateDay)) {
                    mapDay.put(strListId, time);
                }
            }

        } catch (Exception e){
            Log.i("stattag", "exception2 = " + e);
        } finally {
            // The finally block closes the cursor whether the scan finished or stopped on a logged
            // exception.
            cursor.close();
        }
    }

    /**
     * Resets all three maps and datasets, then appends one entry per main_list row to each dataset
     * in query order. mapWeek is seeded with 0 for every list, although moveWeek clears it before
     * the first draw.
     */
    public void loadMainDbData() {
        mapWeek.clear();
        mapMonth.clear();
        mapDay.clear();
        mWeekDataset.clear();
        mMonthDataset.clear();
        mDayDataset.clear();

        mainCursor = mainDb.rawQuery("SELECT _id, title, list_id FROM main_list", null);

        try {
            while(mainCursor.moveToNext()) {
                int id = mainCursor.getInt(0);
                String title = mainCursor.getString(1);
                int listId = mainCursor.getInt(2);

                mapWeek.put(String.valueOf(listId), 0);

                // Each dataset gets its own object for the row, built from the same id, title and
                // list id.
                mWeekDataset.add(new CustomAllStastics(id, title, listId));
                mMonthDataset.add(new CustomAllStastics(id, title, listId));
                mDayDataset.add(new CustomAllStastics(id, title, listId));
            }

        } catch (Exception e){
            Log.i("stattag", "exception23 = " + e);
        } finally {
            mainCursor.close();
        }
    }

    /**
     * Draws chartDay from mapDay. Bar i holds the seconds logged on currentDateDay for the i-th
     * list, or 0 if that list has no entry. The summed value fills both the average and the total
     * labels without any division.
     */
    public void getDayStatistics() {
        setSelectedLeftButtonTheme();
        btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
        btnWeek.setBackgroundResource(R.drawable.middle_button_unselect);

        // 먼저 보여질 그래프 결정
        chartDay.setVisibility(View.VISIBLE);
        chartWeek.setVisibility(View.GONE);
        chartMonth.setVisibility(View.GONE);

        txvMaxTime.setText(getString(R.string.day_max_time));
        txvAveTime.setText(getString(R.string.day_ave_time));

        ArrayList<BarEntry> arrData = new ArrayList<>();
        int maxValue = 0;
        int aveValue = 0;

        // Runs over the dataset, not the map, so every list gets a bar even with nothing logged;
        // map keys with no matching list never become bars.
        for (int i = 0; i < mDayDataset.size(); i++) {
            if (mapDay.containsKey(String.valueOf(mDayDataset.get(i).getListId()))) {
                arrData.add(new BarEntry(i, mapDay.get(String.valueOf(mDayDataset.get(i).getListId()))));
                aveValue += mapDay.get(String.valueOf(mDayDataset.get(i).getListId()));
                Log.i("stattag", "ave = " + String.valueOf(mapDay.get(String.valueOf(mDayDataset.get(i).getListId()))));
            } else {
                arrData.add(new BarEntry(i, 0));
                Log.i("stattag", "value = 0");
            }
        }

        Log.i("stattag", "mapDay size = " + mapDay.size());

        // The first map entry is taken unconditionally, and later ones only when strictly larger.
        // entry serves only as the comparison anchor.
        Map.Entry<String, Integer> entry = null;

        // 가장 큰 값 찾기 (비어 있으면 0)
        for(Map.Entry<String, Integer> elem : mapDay.entrySet()){
            if( entry == null || elem.getValue().compareTo(entry.getValue()) > 0 ) {
                maxValue = elem.getValue();
                entry = elem;
            }
        }

        Log.i("stattag", "최대값 = " + maxValue);

        // Util.convertHmsTime receives whole seconds here; a max of 0 comes from an empty map.
        txvStatMax.setText(Util.convertHmsTime(maxValue));
        txvStatAverage.setText(Util.convertHmsTime(aveValue));
        txvAllTime.setText(Util.convertHmsTime(aveValue));

        // Bar values go through convertBarTime, but drawing values on the bars is switched off two
        // lines down.
        BarDataSet set = new BarDataSet(arrData, "");
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float f) {
                return convertBarTime(f);
            }
        });
        set.setDrawIcons(false);
        set.setDrawValues(false);
        setBarColor(set);

        BarData data = new BarData(set);

        data.setValueTextSize(10f);
        // Bar width is a fraction of one x unit, so 0.3 leaves gaps between neighbouring lists.
        data.setBarWidth(0.3f);

        chartDay.setData(data);

        XAxis xAxis = chartDay.getXAxis();//X축
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X축 위치

        chartDay.getAxisRight().setEnabled(false);//오른쪽 Y축을 안보이게

        chartDay.getLegend().setEnabled(false);//차트 범례 안보이게

        chartDay.getAxisLeft().setDrawGridLines(false);//Y축 격자점선

        chartDay.getXAxis().setDrawGridLines(false);//X축 격자점선

        chartDay.getAxisRight().setDrawGridLines(false);//Y축 격자점선

        chartDay.getDescription().setEnabled(false);//맨 밑에 description-> 모바일은 없는게 나음

        chartDay.setScaleEnabled(false); // (zoom 설정) 확대 불가능

        // Attaches a CustomMarkerView with the chart_marker layout as the chart's marker, which
        // the chart library draws for a highlighted entry.
        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.chart_marker);
        chartDay.setMarkerView(mv);

        ArrayList<String> xLabel = new ArrayList<>();
        String tmpString;

        // Titles longer than eight characters are cut to their first eight before they become x
        // labels.
        for (int i = 0; i < mDayDataset.size(); i++) {
            tmpString = mDayDataset.get(i).getTitle();
            if (mDayDataset.get(i).getTitle().length() > 8) {
                tmpString = mDayDataset.get(i).getTitle().substring(0,8);
            }

            Log.i("stattag", "하단 라벨 = " + tmpString);
            xLabel.add(tmpString);
        }
        xAxis.setLabelRotationAngle(45f);
        // Label count and axis maximum both equal the list count, so with n lists the axis runs to
        // n and each index from 0 to n-1 can carry its title.
        xAxis.setLabelCount(mDayDataset.size());
        xAxis.mAxisMaximum = mDayDataset.size();

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Values at or beyond the label count, such as the axis end at n, return an empty
                // string. Other values are truncated to an index.
                if (xLabel.size() <= v) {
                    return "";
                }

                return xLabel.get((int)v);
            }
        });

        final YAxis yAxis = chartDay.getAxisLeft();

        // Copied into a final local so the anonymous formatter can capture it, as Java requires.
        final int tmpMaxValue = maxValue;
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (tmpMaxValue < 5400) { // 1시간 30분 미만일때
                    return convertYWeekTimeMin(v);
                } else { // 1시간 30분 이상
                    return convertYWeekTimeHour(v);
                }
            }
        });

        // Below 5400 s (90 minutes) the axis top is fixed at 90 minutes. Otherwise it is the next
        // whole hour above the maximum: 7300 s gives 7300/3600+1 = 3, so the top is 10800 s. An
        // exact 7200 s also gets a 3-hour top.
        if (maxValue < 5400) { // 1시간 30분 미만일때
            chartDay.getAxisLeft().setAxisMaximum(90 * 60);
        } else { // 1시간 30분 이상
            Log.i("stattag", "maxvalue = " + maxValue);
            int tmp = maxValue / 3600 + 1;

            if (tmp == 0) tmp = 1;
            Log.i("stattag", "tmp = " + tmp);
            chartDay.getAxisLeft().setAxisMaximum(tmp * 3600);
        }

        yAxis.setAxisMinimum(0f);//최소 0을 나타내게

        // Forces 30 evenly spaced labels from 0 to the top, and the formatters blank most of them.
        // With a top of 5400 the step is 5400/29 ≈ 186 s: 13 steps is about 2421 s, which is 40
        // min and gets a label, while 12 steps is about 2234 s, 37 min, and shows nothing.
        yAxis.setLabelCount(30, true);
        // Redraws the chart after setData and the axis changes.
        chartDay.invalidate();
    }

    /**
     * Built the same way as getDayStatistics, over mapWeek and mWeekDataset. The difference is
     * that the average label divides the week total by 7 with integer division: 7000 s becomes
     * 1000 s per day.
     */
    public void getWeekStatistics() {
        setSelectedMiddleButtonTheme();
        btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
        btnDay.setBackgroundResource(R.drawable.left_button_unselect);

        // 먼저 보여질 그래프 결정
        chartWeek.setVisibility(View.VISIBLE);
        chartMonth.setVisibility(View.GONE);
        chartDay.setVisibility(View.GONE);

        txvMaxTime.setText(getString(R.string.week_max_time));
        txvAveTime.setText(getString(R.string.week_ave_time));

        ArrayList<BarEntry> arrData = new ArrayList<>();
        int maxValue = 0;
        int aveValue = 0;

        // A list absent from mapWeek, for example one with no rows that week after moveWeek
        // cleared the seed zeros, gets a 0 bar.
        for (int i = 0; i < mWeekDataset.size(); i++) {
            if (mapWeek.containsKey(String.valueOf(mWeekDataset.get(i).getListId()))) {
                arrData.add(new BarEntry(i, mapWeek.get(String.valueOf(mWeekDataset.get(i).getListId()))));
                aveValue += mapWeek.get(String.valueOf(mWeekDataset.get(i).getListId()));
                Log.i("stattag", "ave = " + String.valueOf(mapWeek.get(String.valueOf(mWeekDataset.get(i).getListId()))));
            } else {
                arrData.add(new BarEntry(i, 0));
                Log.i("stattag", "value = 0");
            }
        }

        Log.i("stattag", "mapWeek size = " + mapWeek.size());

        Map.Entry<String, Integer> entry = null;

        // 가장 큰 값 찾기 (비어 있으면 0)
        for(Map.Entry<String, Integer> elem : mapWeek.entrySet()){
            if( entry == null || elem.getValue().compareTo(entry.getValue()) > 0 ) {
                maxValue = elem.getValue();
                entry = elem;
            }
        }

        Log.i("stattag", "최대값 = " + maxValue);

        txvStatMax.setText(Util.convertHmsTime(maxValue));
        // The integer division discards the remainder, so a total of 13 s shows an average of 1 s.
        txvStatAverage.setText(Util.convertHmsTime(aveValue/7));
        txvAllTime.setText(Util.convertHmsTime(aveValue));

        BarDataSet set = new BarDataSet(arrData, "");
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float f) {
                return convertBarTime(f);
            }
        });
        set.setDrawIcons(false);
        set.setDrawValues(false);
        setBarColor(set);

        BarData data = new BarData(set);

        data.setValueTextSize(10f);
        data.setBarWidth(0.3f);

        chartWeek.setData(data);

        XAxis xAxis = chartWeek.getXAxis();//X축
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X축 위치

        chartWeek.getAxisRight().setEnabled(false);//오른쪽 Y축을 안보이게

        chartWeek.getLegend().setEnabled(false);//차트 범례 설정

        chartWeek.getAxisLeft().setDrawGridLines(false);//Y축 격자점선

        chartWeek.getXAxis().setDrawGridLines(false);//X축 격자점선

        chartWeek.getAxisRight().setDrawGridLines(false);//Y축 격자점선

        chartWeek.getDescription().setEnabled(false);//맨 밑에 description-> 모바일은 없는게 나음

        chartWeek.setScaleEnabled(false); // (zoom 설정) 확대 불가능

        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.chart_marker);
        chartWeek.setMarkerView(mv);

        ArrayList<String> xLabel = new ArrayList<>();
        String tmpString;

        for (int i = 0; i < mWeekDataset.size(); i++) {
            tmpString = mWeekDataset.get(i).getTitle();
            if (mWeekDataset.get(i).getTitle().length() > 8) {
                tmpString = mWeekDataset.get(i).getTitle().substring(0,8);
            }

            Log.i("stattag", "하단 라벨 = " + tmpString);
            xLabel.add(tmpString);
        }
        xAxis.setLabelRotationAngle(45f);
        xAxis.setLabelCount(mWeekDataset.size());
        xAxis.mAxisMaximum = mWeekDataset.size();

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (xLabel.size() <= v) {
                    return "";
                }

                return xLabel.get((int)v);
            }
        });

        final YAxis yAxis = chartWeek.getAxisLeft();

        // The minute or hour formatter is chosen once from this week's maximum, matching the axis
        // top set just below.
        final int tmpMaxValue = maxValue;
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (tmpMaxValue < 5400) { // 1시간 30분 미만일때
                    return convertYWeekTimeMin(v);
                } else { // 1시간 30분 이상
                    return convertYWeekTimeHour(v);
                }
            }
        });

        // Same 90-minute threshold and hour round-up as the day chart.
        if (maxValue < 5400) { // 1시간 30분 미만일때
            chartWeek.getAxisLeft().setAxisMaximum(90 * 60);
        } else { // 1시간 30분 이상
            Log.i("stattag", "maxvalue = " + maxValue);
            int tmp = maxValue / 3600 + 1;

            if (tmp == 0) tmp = 1;
            Log.i("stattag", "tmp = " + tmp);
            chartWeek.getAxisLeft().setAxisMaximum(tmp * 3600);
        }

        yAxis.setAxisMinimum(0f);//최소 0을 나타내게

        yAxis.setLabelCount(30, true);
        chartWeek.invalidate();
    }

    /**
     * Builds chartMonth from mapMonth and mMonthDataset. The average label divides the month total
     * by lastDayOfMonth: 62000 s in a 31-day month gives 2000 s. Unlike the day and week sets, no
     * bar value formatter is attached.
     */
    public void getMonthStatistics() {
        btnWeek.setBackgroundResource(R.drawable.middle_button_unselect);
        btnDay.setBackgroundResource(R.drawable.left_button_unselect);
        setSelectedRightButtonTheme();

        // 먼저 보여질 그래프 결정
        chartWeek.setVisibility(View.GONE);
        chartDay.setVisibility(View.GONE);
        chartMonth.setVisibility(View.VISIBLE);

        txvMaxTime.setText(getString(R.string.month_max_time));
        txvAveTime.setText(getString(R.string.month_ave_time));

        ArrayList<BarEntry> arrData = new ArrayList<>();
        int maxValue = 0;
        int aveValue = 0;

        for (int i = 0; i < mMonthDataset.size(); i++) {
            if (mapMonth.containsKey(String.valueOf(mMonthDataset.get(i).getListId()))) {
                arrData.add(new BarEntry(i, mapMonth.get(String.valueOf(mMonthDataset.get(i).getListId()))));
                aveValue += mapMonth.get(String.valueOf(mMonthDataset.get(i).getListId()));
            } else {
                arrData.add(new BarEntry(i, 0));
            }
        }

        Map.Entry<String, Integer> entry = null;

        // 가장 큰 값 찾기 (비어 있으면 0)
        for(Map.Entry<String, Integer> elem : mapMonth.entrySet()){
            if( entry == null || elem.getValue().compareTo(entry.getValue()) > 0 ) {
                maxValue = elem.getValue();
                entry = elem;
            }
        }

        Log.i("stattag", "max value = " + maxValue);
        Log.i("stattag", "lastDayOfMonthe = " + lastDayOfMonth);

        txvStatMax.setText(Util.convertHmsTime(maxValue));
        // lastDayOfMonth is always between 28 and 31 once initCalendar or moveMonth has run, so
        // this division never sees zero.
        txvStatAverage.setText(Util.convertHmsTime(aveValue/lastDayOfMonth));
        txvAllTime.setText(Util.convertHmsTime(aveValue));

        BarDataSet set = new BarDataSet(arrData, "");

        set.setDrawValues(false);
        setBarColor(set);
        set.setDrawIcons(false);

        BarData data = new BarData(set);

        data.setValueTextSize(10f);
        data.setBarWidth(0.3f);

        chartMonth.setData(data);

        XAxis xAxis = chartMonth.getXAxis();//X축
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X축 위치

        chartMonth.getAxisRight().setEnabled(false);//오른쪽 Y축을 안보이게

        chartMonth.getLegend().setEnabled(false);//차트 범례 설정

        chartMonth.getAxisLeft().setDrawGridLines(false);//Y축 격자점선

        chartMonth.getXAxis().setDrawGridLines(false);//X축 격자점선

        chartMonth.getAxisRight().setDrawGridLines(false);//Y축 격자점선

        chartMonth.getDescription().setEnabled(false);//맨 밑에 description-> 모바일은 없는게 나음

        chartMonth.setScaleEnabled(false); // (zoom 설정) 확대 불가능

        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.chart_marker);
        chartMonth.setMarkerView(mv);

        ArrayList<String> xLabel = new ArrayList<>();
        String tmpString;

        for (int i = 0; i < mMonthDataset.size(); i++) {
            tmpString = mMonthDataset.get(i).getTitle();
            if (mMonthDataset.get(i).getTitle().length() > 8) {
                tmpString = mMonthDataset.get(i).getTitle().substring(0,8);
            }

            xLabel.add(tmpString);
        }

        Log.i("stattag", "last = " + lastDayOfMonth);
        xAxis.setLabelRotationAngle(45f);
        // Label count and maximum come from mWeekDataset's size. loadMainDbData fills and clears
        // all three datasets from the same rows together, so the sizes agree.
        xAxis.setLabelCount(mWeekDataset.size());
        xAxis.mAxisMaximum = mWeekDataset.size();

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Values at or past the label count show the month's day count rather than a list
                // title.
                if (xLabel.size() <= v) {
                    return String.valueOf(lastDayOfMonth);
                }

                return xLabel.get((int)v);
            }
        });

        final YAxis yAxis = chartMonth.getAxisLeft();

        final int tmpMaxValue = maxValue;
        // The month axis uses the rounding variants, so hour labels tolerate values a few seconds
        // off a whole hour.
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (tmpMaxValue < 5400) { // 1시간 30분 미만일때
                    return convertYMonthTimeMin(v);
                } else { // 1시간 30분 이상
                    return convertYMonthTimeHour(v);
                }
            }
        });

        // Same 90-minute threshold and next-hour top as the day and week charts.
        if (maxValue < 5400) { // 1시간 30분 미만일때
            chartMonth.getAxisLeft().setAxisMaximum(90 * 60);
        } else { // 1시간 30분 이상
            Log.i("stattag", "maxvalue = " + maxValue);
            int tmp = maxValue / 3600 + 1;

            if (tmp == 0) tmp = 1;
            Log.i("stattag", "tmp = " + tmp);
            chartMonth.getAxisLeft().setAxisMaximum(tmp * 3600);
        }

        yAxis.setAxisMinimum(0f);//최소 0을 나타내게

        yAxis.setLabelCount(30, true);
        chartMonth.invalidate();
    }

    /**
     * Points mCal at day 1 of the month that is monthState-1 months before the creation month, and
     * refreshes the title, currentDate and lastDayOfMonth before reloading. A default Calendar is
     * lenient, so a negative month rolls back into the previous year: in January with monthState 2
     * the index is 1-2 = -1, which gives December of the prior year.
     */
    void moveMonth() {
        mapMonth.clear();
        arrMonthDay.clear();

        mCal = Calendar.getInstance();
        mCal.set(Integer.parseInt(yearFormat.format(date) ), Integer.parseInt(monthFormat.format(date) ) - monthState, 1);

        // DATE_FORMAT1 puts the year first; DATE_FORMAT2 and DATE_FORMAT3 put the month first. Any
        // other value leaves the title unchanged.
        if (dateFormat == Define.DATE_FORMAT1) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", mCal.get(Calendar.MONTH) + 1));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        // The zero-padded month keeps the six-character year+month shape that loadDbData compares
        // row prefixes against: month 3 becomes "03".
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", mCal.get(Calendar.MONTH) + 1);
        Log.i("stattag","currentDate3 = " + currentDate);

        // Updated before loadDbData and before getMonthStatistics divides by it.
        lastDayOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Arrays.fill(arrStatMonthTimeData, 0);

        // Runs only after currentDate is updated, since loadDbData's month match reads it.
        loadDbData();
    }

    /**
     * Shows currentDateDay in the chosen format, clears only mapDay, then reloads. The arrow
     * handlers shift currentDateDay before they call this.
     */
    public void moveDay() {
        txvDateDisplay.setText(Util.weekDateConvert(currentDateDay, dateFormat));

        mapDay.clear();

        loadDbData();
    }

    /**
     * Builds the seven dates of the week that lies weekState weeks from startWeekDay, using
     * offsets weekState*7 through weekState*7+6: weekState -1 gives offsets -7 to -1. The first of
     * those dates becomes the title, followed by "~".
     */
    public void moveWeek() {
        mapWeek.clear();
        arrWeekDay.clear();
        String tmpStartDay = "";

        for (int i = 0; i < 7; i++) {
            // Keeps the first day separately for the title shown after the reload.
            if (i == 0) tmpStartDay = Util.addDay(startWeekDay, weekState * 7 + i);

            Log.i("stattag", "startWeekDay = " + startWeekDay + ", " + (weekState * 7 + i) + ", " + Util.addDay(startWeekDay, weekState * 7 + i));

            arrWeekDay.add(Util.addDay(startWeekDay, weekState * 7 + i));
        }

        // Must follow filling arrWeekDay, because loadDbData tests each row's date for membership
        // in it.
        loadDbData();

        txvDateDisplay.setText(Util.weekDateConvert(tmpStartDay, dateFormat) + " ~");
    }

    /**
     * Uses the same theme numbers and default 11 as init. An unknown number matches no case and
     * leaves the set's color unchanged.
     */
    public void setBarColor(BarDataSet set) {
        SharedPreferences preferences2 = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int savedData = preferences2.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (savedData) {
            case 11:
                set.setColor(getResources().getColor(R.color.theme1));
                break;
            case 12:
                set.setColor(getResources().getColor(R.color.theme2));
                break;
            case 13:
                set.setColor(getResources().getColor(R.color.theme3));
                break;
            case 14:
                set.setColor(getResources().getColor(R.color.theme4));
                break;
            case 15:
                set.setColor(getResources().getColor(R.color.theme5));
                break;
            case 16:
                set.setColor(getResources().getColor(R.color.theme6));
                break;
            case 17:
                // Theme 17 is the one case that takes its _sub color variant rather than the plain
                // theme color.
                set.setColor(getResources().getColor(R.color.theme7_sub));
                break;
            case 18:
                set.setColor(getResources().getColor(R.color.theme8));
                break;
            case 19:
                set.setColor(getResources().getColor(R.color.theme9));
                break;
            case 20:
                set.setColor(getResources().getColor(R.color.theme10));
                break;
            case 21:
                set.setColor(getResources().getColor(R.color.dark_bar));
                break;
            default:
                break;
        }
    }

    /**
     * Maps an axis value to a label by rounding to the nearest index and clamping high values to
     * the last label: 4.6 becomes 5, and with three labels 5 becomes 2. Negative results are not
     * clamped, and an empty list gives index -1, which ArrayList.get rejects.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter
    {
        private ArrayList<String> mValues;

        MyXAxisValueFormatter(ArrayList<String> values)
        {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // Math.round moves values from x.5 upwards to the next index, so 1.5 picks label 2.
            int val = Math.round(value);
            if(val >= mValues.size())
                val = mValues.size() - 1;

            return mValues.get(val);
        }
    }

    /**
     * Truncates the value toward zero to pick a label: 2.9 picks index 2. There is no range check,
     * so every value it formats must index into the list.
     */
    public class GraphYAxisValueFormatter extends ValueFormatter
    {
        private ArrayList<String> xLabelData;

        GraphYAxisValueFormatter(ArrayList<String> xLabelData)
        {
            this.xLabelData = xLabelData;
        }

        @Override
        public String getFormattedValue(float value) {
            // The cast drops the fraction; a value of at least the list size throws from
            // ArrayList.get.
            return xLabelData.get((int) value);
        }
    }
}
