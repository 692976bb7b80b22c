/*
 * Shows bar charts of recorded seconds for one timer list, chosen by the "listId" argument, either
 * for a Monday-start week or for a calendar month. Each load reads every row of the calendar table
 * through SQLiteDBHelper and keeps the rows whose list_id matches. It copies their times into
 * mapWeek for the seven shown dates, and into arrStatMonthTimeData by day of month for the month
 * in currentDate. The arrow and week/month buttons first call moveWeek or moveMonth, which reset
 * that state for the period picked by weekState or monthState and reload it, and then call
 * getWeekStatistics or getMonthStatistics, which turn it into the chart plus the maximum, average
 * and total texts. Colours and button backgrounds follow the theme number stored in the "timer"
 * shared preferences.
 */
package com.brisatec.timer;

import android.content.Context;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 일주일 데이터 가져오기
// 타이머 데이터는 1초단위로 저장됨
// 하루 통계 데이터는 해당스톱워치의 시간가져와서 표시
// 최대값 하루 최대값
// 평균값 일주일동안 하루평균
// 합계 일주일동안 모두 더한값
public class StatisticsFragment extends Fragment {
    private BarChart chartWeek;
    private BarChart chartMonth;
    /**
     * Set by initCalendar only to find the current month's length, then rebuilt by moveMonth for
     * each month shown.
     */
    private Calendar mCal;
    /**
     * Number of days in the shown month. It bounds the month chart loop and the x axis, and
     * divides the month average, so it must be refreshed together with currentDate.
     */
    int lastDayOfMonth = 0;
    /**
     * Year and month as "yyyyMM", e.g. "202403". loadDbData compares each row date's first six
     * characters with it, so it decides which rows reach the month array.
     */
    String currentDate;
    TextView txvDateDisplay;
    SimpleDateFormat yearFormat;
    SimpleDateFormat monthFormat;
    SimpleDateFormat dayFormat;
    /**
     * Moment captured by initCalendar. moveMonth counts months back from it, so the reference
     * month stays fixed for the life of the fragment.
     */
    Date date;
    /**
     * Months back from date's month plus one: 1 shows that month and 2 the month before. The left
     * arrow raises it and the right arrow lowers it, with no bound either way.
     */
    int monthState = 1;
    /**
     * Week offset from the current week: 0 is this week and -1 the week before. It is multiplied
     * by 7 and added to startWeekDay.
     */
    int weekState = 0;

    TextView txvStatMax;
    TextView txvStatAverage;
    TextView txvStatMin;
    TextView txvMaxTime;
    TextView txvAveTime;
    TextView txvAllTime;
    LinearLayout llStatBorder;

    Button btnMonth;
    Button btnWeek;

    SQLiteDatabase db;
    Cursor cursor;
    /**
     * Its close in onDestroyView also ends the db handle used by every loadDbData call.
     */
    SQLiteDBHelper helper;
    GlobalVar gv;

    int dateFormat;
    /**
     * Holds Define.WEEK_MODE or Define.MONTH_MODE. The arrows change weekState or monthState
     * depending on it, and the mode buttons return early when it already matches.
     */
    int mode;

    /**
     * Date string for the Monday of the current week, from Util.getCurrentMonday. Every week
     * offset is counted from it.
     */
    String startWeekDay;
    /**
     * Holds the seven dates of the shown week, mapped to seconds. Keys must have the same text
     * form as the date column, because loadDbData matches them with containsKey.
     */
    HashMap<String, Integer> mapWeek;
    /**
     * Seconds for each day of the shown month, stored at index day minus one. The 32 slots hold
     * days 1 to 32.
     */
    int[] arrStatMonthTimeData;
    int testIndex = 0;
    /**
     * Value of list_id that a row must carry to be counted. It stays 0 when no arguments were
     * passed.
     */
    int listId;
    ImageButton imgbLeftMonth;
    ImageButton imgbRightMonth;
    LinearLayout llSub;
    LinearLayout llAllTime;


    /**
     * Builds a fragment without arguments, so listId stays 0 unless arguments are set on it before
     * its view is created.
     */
    public static StatisticsFragment newInstance(){
        StatisticsFragment fragment = new StatisticsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast requires the app's Application class to be GlobalVar, which supplies the date
        // format used in onCreateView.
        gv = (GlobalVar)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i("sinwhod", "statistics onCreateView");
        // listId must be set before loadDbData runs below, since every row is filtered on it.
        if (getArguments() != null){
            listId = getArguments().getInt("listId", 0);
            Log.i("sinwhod", "f2 = " + getArguments().getInt("listId", 0));
        }
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_statistics, container, false);

        chartWeek = (BarChart) viewGroup.findViewById(R.id.chartWeek);
        chartMonth = (BarChart) viewGroup.findViewById(R.id.chartMonth);

        btnWeek = (Button) viewGroup.findViewById(R.id.btn_week);
        btnMonth = (Button) viewGroup.findViewById(R.id.btn_month);

        txvStatAverage = (TextView) viewGroup.findViewById(R.id.txv_stat_ave);
        txvStatMax = (TextView) viewGroup.findViewById(R.id.txv_stat_max);

        llSub = (LinearLayout) viewGroup.findViewById(R.id.ll_sub);
        llAllTime = (LinearLayout) viewGroup.findViewById(R.id.ll_all_time);
        txvDateDisplay = (TextView) viewGroup.findViewById(R.id.txv_date_display);
        imgbLeftMonth = (ImageButton) viewGroup.findViewById(R.id.btn_left_month);
        imgbRightMonth = (ImageButton) viewGroup.findViewById(R.id.btn_right_month);

        txvMaxTime = (TextView) viewGroup.findViewById(R.id.txv_max_time);
        txvAveTime = (TextView) viewGroup.findViewById(R.id.txv_ave_time);
        txvAllTime = (TextView) viewGroup.findViewById(R.id.txv_time);
        llStatBorder = (LinearLayout) viewGroup.findViewById(R.id.ll_stat_border);


        mapWeek = new HashMap<>();
        // dateFormat is read once per view, so a change to it shows only when the view is rebuilt.
        dateFormat = gv.getDateFormat();
        // Each new view starts in week mode. weekState and monthState are not reset here, so a
        // view rebuilt on the same instance returns to the last period browsed.
        mode = Define.WEEK_MODE;

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
        txvDateDisplay.setTypeface(typeface);

        // initCalendar must run first, because it sets date, the formatters and currentDate that
        // moveMonth and loadDbData use.
        initCalendar();
        startWeekDay = Util.getCurrentMonday();

        // mapWeek<날짜, 시간>
        for(int i = 0; i < 7; i++){
            // Seeds the current week's dates with 0 so the first loadDbData has keys to fill;
            // moveWeek below rebuilds them anyway.
            mapWeek.put(Util.addDay(startWeekDay, i), 0);
        }


        // A new int array already starts at zero. Slots for days the month lacks stay 0, which
        // matters for the maximum scan in getMonthStatistics.
        arrStatMonthTimeData = new int[32];
        Arrays.fill(arrStatMonthTimeData, 0);

        // SQLiteDBHelper 객체 생성
        helper = new SQLiteDBHelper(getContext());
        // The single handle opened here is shared by all later loadDbData calls until helper.close
        // in onDestroyView.
        try {
            // 데이터베이스 열기. 읽기 쓰기 모두 가능한 getWritableDatabase()
            db = helper.getWritableDatabase();

        } catch (SQLiteException e){
            e.printStackTrace();
        }

        // Fills both mapWeek and the month array for the current week and month before the first
        // draw.
        loadDbData();

        // init applies the theme before moveWeek writes the period text, so the dark theme's date
        // colour is already in place.
        init();

        moveWeek();
        getWeekStatistics();



        // The left arrow moves back in time. In month mode monthState grows by one month; in week
        // mode weekState drops by one. Each branch reloads the data before drawing.
        imgbLeftMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == Define.MONTH_MODE){
                    monthState++;
                    moveMonth();
                    getMonthStatistics();
                } else {
                    weekState--;
                    moveWeek();
                    getWeekStatistics();
                }
            }
        });

        // Mirror of the left arrow. Nothing stops it from moving past the current week or month.
        imgbRightMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == Define.MONTH_MODE){
                    monthState--;
                    moveMonth();
                    getMonthStatistics();
                } else {
                    weekState++;
                    moveWeek();
                    getWeekStatistics();
                }
            }
        });

        btnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active mode does nothing. Switching back reuses the stored
                // weekState, so the week browsed earlier comes back.
                if(mode == Define.WEEK_MODE)
                    return;

                mode = Define.WEEK_MODE;
                moveWeek();
                getWeekStatistics();
            }
        });

        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == Define.MONTH_MODE)
                    return;

                // monthState is kept across mode switches, so the month browsed earlier returns.
                mode = Define.MONTH_MODE;
                moveMonth();
                getMonthStatistics();
            }
        });

        return viewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the helper also ends db. onCreateView opens a new handle when the view is
        // rebuilt.
        helper.close();
    }

    /**
     * Hour label for week-chart ticks. The cast drops fractions, and text is returned only for
     * exact multiples of 3600 s, e.g. 7200 gives "2" plus the hour string while 7300 gives "".
     * Here min holds leftover seconds.
     */
    public String convertYWeekTimeHour(float val){
        int totalTime = (int) val;
        int hour = totalTime / 3600;
        int min = totalTime % 3600;
        if(min != 0){
            return "";
        }
        String timeFormatHour = String.format("%d", hour);
        String timeFormatMin = String.format("%02d", min);
        return timeFormatHour + getString(R.string.hour);
    }

    /**
     * Month variant of the hour label. It first rounds to whole minutes, so a tick near an hour
     * still gets text: 7190 s rounds to 120 min and gives "2" plus the hour string, while 7230 s
     * rounds to 121 and gives "".
     */
    public String convertYMonthTimeHour(float val){
        int totalTime = Math.round(val / 60);
        int hour = totalTime / 60;
        int min = totalTime % 60;
        if(min != 0){
            return "";
        }
        String timeFormatHour = String.format("%d", hour);
        String timeFormatMin = String.format("%02d", min);
        return timeFormatHour + getString(R.string.hour);
    }

    /**
     * Truncates to whole minutes and labels only multiples of ten. For example, 659 s becomes 10
     * min and gives "10" plus the minute string, while 660 s becomes 11 and gives "".
     */
    public String convertYMonthTimeMin(float val){
        int totalTime = (int) (val / 60);
        if(totalTime % 10 != 0){
            return "";
        }
        return totalTime + getString(R.string.minute);
    }

    /**
     * Same rule as convertYMonthTimeMin; the week chart uses it when its maximum is under 90
     * minutes.
     */
    public String convertYWeekTimeMin(float val){
        int totalTime = (int) (val / 60);
        if(totalTime % 10 != 0){
            return "";
        }
        return totalTime + getString(R.string.minute);
    }



    /**
     * Builds the text above each week bar, and 0 gives "" so empty days stay unlabelled. Under an
     * hour it shows minutes and seconds, e.g. 125 s gives "02"+m+"05"+s. From an hour up it shows
     * hours and minutes and drops seconds, e.g. 3725 s gives "01"+h+"02"+m.
     */
    public String convertBarTime(float val){
        if(val == 0){
            return "";
        }
        int hour = (int) val / 3600;
        // Holds the seconds left after whole hours until the next two lines split them into
        // minutes and seconds.
        int minute = (int) (val % 3600);
        int second = minute % 60;
        minute = minute / 60;

        String timeFormatHour = String.format("%02d", hour);
        String timeFormatMin = String.format("%02d", minute);
        String timeFormatSec = String.format("%02d", second);

        if(val < 3600){
            return timeFormatMin + getString(R.string.m) + timeFormatSec + getString(R.string.s);
        } else {
            return timeFormatHour + getString(R.string.h) + timeFormatMin + getString(R.string.m);
        }
    }

    /**
     * Sets the mode buttons and chart visibility for the current mode, then colours the summary
     * boxes and texts from the saved theme (11 when none is saved). A theme value outside 11 to 21
     * leaves those views unchanged.
     */
    public void init(){
        if(mode == Define.WEEK_MODE){
            setSelectedLeftButtonTheme();
            btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
            chartWeek.setVisibility(View.VISIBLE);
            chartMonth.setVisibility(View.GONE);

        } else if(mode == Define.MONTH_MODE){
            btnWeek.setBackgroundResource(R.drawable.left_button_unselect);
            setSelectedRightButtonTheme();
            chartWeek.setVisibility(View.GONE);
            chartMonth.setVisibility(View.VISIBLE);
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);
        int saveTheme = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveTheme){
            case 11:
                llSub.setBackgroundResource(R.drawable.sub_border_theme1);
                llAllTime.setBackgroundResource(R.drawable.sub_border_theme1);
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text_1));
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

            // The dark theme also replaces both mode-button backgrounds set above. The next
            // getWeekStatistics or getMonthStatistics call sets them again.
            case 21:
                llSub.setBackgroundResource(R.drawable.sub_border_dark);
                llAllTime.setBackgroundResource(R.drawable.sub_border_dark);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                txvAllTime.setTextColor(getResources().getColor(R.color.sub_text));

                llStatBorder.setBackgroundResource(R.drawable.timer_border_dark);
                btnWeek.setBackgroundResource(R.drawable.measure_button_dark);
                btnMonth.setBackgroundResource(R.drawable.timer_button_dark);
                txvDateDisplay.setTextColor(getResources().getColor(R.color.dark_text));
                break;
        }
    }

    /**
     * Gives the week button its selected background for the saved theme. Callers set the month
     * button's unselected background themselves.
     */
    public void setSelectedLeftButtonTheme(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);
        int saveTheme = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveTheme){
            case 11:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_1);
                break;

            case 12:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_2);
                break;

            case 13:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_3);
                break;

            case 14:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_4);
                break;

            case 15:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_5);
                break;

            case 16:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_6);
                break;

            case 17:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_7);
                break;

            case 18:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_8);
                break;

            case 19:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_9);
                break;

            case 20:
                btnWeek.setBackgroundResource(R.drawable.left_button_selected_10);
                break;

            case 21:
                btnWeek.setBackgroundResource(R.drawable.measure_button_dark);
                break;
        }
    }

    /**
     * Month counterpart of the week-button method; theme 21 uses timer_button_dark here.
     */
    public void setSelectedRightButtonTheme(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);
        int saveTheme = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveTheme){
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
     * Captures now in date and builds the default-locale formatters that moveMonth reuses. It sets
     * currentDate to this year and month, then finds the month's length from mCal, e.g. 29 for
     * February 2024.
     */
    public void initCalendar(){
        long mNow = System.currentTimeMillis();
        date = new Date(mNow);

        mCal = Calendar.getInstance();

        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        currentDate = yearFormat.format(date) + monthFormat.format(date); // 현재 날짜
        // 이번달
        mCal.set(Integer.parseInt(yearFormat.format(date)), Integer.parseInt(monthFormat.format(date)) - 1, 1);

        lastDayOfMonth = mCal.getActualMaximum(Calendar.DATE);

        Log.i("sinwhod", "이번달 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Log.i("sinwhod", "현재 달 = " + currentDate);
    }

    /**
     * Scans every calendar row and applies only those for listId. A row whose date is a mapWeek
     * key sets that day's week value. A row whose first six characters equal currentDate's sets
     * the month slot for its day, read from characters 6 to 8, e.g. "20240315" goes to index 14. A
     * later row for the same date replaces the earlier value rather than adding to it, and callers
     * reset the entries first because untouched ones keep their old values.
     */
    public void loadDbData(){
        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);

        try {
            while(cursor.moveToNext()){
                String list = cursor.getString(0);
                String date = cursor.getString(1);
                int id = cursor.getInt(2);
                int list_id = cursor.getInt(3);
                int time = cursor.getInt(4);

                if(listId != list_id) continue;

                if(mapWeek.containsKey(date)){
                    mapWeek.put(date, time);
                }

                if(date.substring(0, 6).equals(currentDate.substring(0, 6))){
                    int whichDay = Integer.parseInt(date.substring(6, 8));
                    arrStatMonthTimeData[whichDay-1] = time;
                }



            }
        } catch (Exception e) {
            // Any exception, such as a date shorter than eight characters or a day of "00", ends
            // the scan here. Values already copied stay, and the remaining rows are not read.
            Log.i("sinwhod", "exception2 = " + e);
        } finally {
            // Closing in finally releases the cursor even when the scan stops early.
            cursor.close();
        }
    }

    /**
     * Draws the week chart from mapWeek and fills the summary texts. moveWeek must have loaded the
     * same weekState first, because unboxing the result of mapWeek.get for a missing date throws.
     */
    public void getWeekStatistics(){
        setSelectedLeftButtonTheme();
        btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
        chartWeek.setVisibility(View.VISIBLE);
        chartMonth.setVisibility(View.GONE);

        txvMaxTime.setText(getString(R.string.week_max_time));
        txvAveTime.setText(getString(R.string.week_ave_time));

        // 시간데이터 가져오기.

        ArrayList<BarEntry> yValues = new ArrayList<>();
        int total = 0;

        for (int i = 0; i < 7; i++){
            // Bar i is the day at offset weekState*7+i from startWeekDay, so x 0 is Monday,
            // matching xLabel's order.
            yValues.add(new BarEntry(i, mapWeek.get(Util.addDay(startWeekDay, (weekState*7)+i))));
            total += mapWeek.get(Util.addDay(startWeekDay, (weekState*7)+i));
        }


        // Finds the largest value among mapWeek's entries, which after moveWeek are the same seven
        // days. The map is never empty here, so maxEntry is always set.
        Map.Entry<String, Integer> maxEntry = null;

        for(Map.Entry<String, Integer> entry : mapWeek.entrySet()){
            if(maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0){
                maxEntry = entry;
            }
        }

        Log.i("sinwhod", "최대값 = " + maxEntry.getValue());

        txvStatMax.setText(Util.convertHmsTime(maxEntry.getValue()));
        // Integer average over all seven days, empty ones included; for example, a 1000 s total
        // gives 142 s.
        txvStatAverage.setText(Util.convertHmsTime(total / 7));
        txvAllTime.setText(Util.convertHmsTime(total));



        BarDataSet barDataSet = new BarDataSet(yValues, "");

        // Each bar is labelled with convertBarTime.
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return convertBarTime(value);
            }
        });

        barDataSet.setDrawIcons(false);
        setBarColor(barDataSet);
        BarData data = new BarData(barDataSet);
        data.setValueTextSize(10);
        data.setBarWidth(0.3f);
        chartWeek.setData(data);


        XAxis axisLeft = chartWeek.getXAxis();
        axisLeft.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartWeek.getAxisRight().setEnabled(false);
        chartWeek.getLegend().setEnabled(false);
        chartWeek.getAxisLeft().setDrawGridLines(false);
        chartWeek.getXAxis().setDrawGridLines(false);
        chartWeek.getAxisRight().setDrawGridLines(false);


        chartWeek.getDescription().setEnabled(false);
        chartWeek.setScaleEnabled(false);
        // Touch is off for the week chart, while the month chart keeps touch and a marker view.
        chartWeek.setTouchEnabled(false);

        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add(getString(R.string.gdv_mon));
        xLabel.add(getString(R.string.gdv_tue));
        xLabel.add(getString(R.string.gdv_wen));
        xLabel.add(getString(R.string.gdv_thu));
        xLabel.add(getString(R.string.gdv_fri));
        xLabel.add(getString(R.string.gdv_sat));
        xLabel.add(getString(R.string.gdv_sun));

        axisLeft.setGranularityEnabled(true);
        // Maps x positions 0 to 6 onto the day names; granularity keeps the labels on whole
        // positions.
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return xLabel.get((int) value);
            }
        });

        // Stored in a final local so the formatter below can use it. The formatter picks minute
        // labels under 90 minutes and hour labels otherwise, matching the axis maximum chosen
        // next.
        final int tmpMaxValue = (int) maxEntry.getValue();


        YAxis yAxisLeft = chartWeek.getAxisLeft();

        yAxisLeft.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                if(tmpMaxValue < 90*60){
                    return convertYWeekTimeMin(value);
                }
                return convertYWeekTimeHour(value);
            }
        });


        // 최대값에 따라 그래프 y축 설정
        // 90분 미만이면 90분까지 표시
        if((int) maxEntry.getValue() < 90 * 60){
            chartWeek.getAxisLeft().setAxisMaximum(90 * 60);
        } else {
            Log.i("sinwhod", "maxvalue = " + maxEntry.getValue());
            // Rounds up to the next whole hour above the maximum: 7300 s gives 2 + 1 = 3 h, or
            // 10800 s, and an exact 7200 s also gives 10800.
            int tmp = (int) maxEntry.getValue() / 3600;
            tmp += 1;
            if(tmp == 0){
                tmp = 1;
            }
            Log.i("sinwhod", "tmp = " + tmp);
            chartWeek.getAxisLeft().setAxisMaximum(tmp * 3600);
        }
        yAxisLeft.setAxisMinimum(0);
        // Forces 30 evenly spaced ticks from 0 to the maximum. The formatters blank the ticks that
        // don't fit their rule.
        yAxisLeft.setLabelCount(30, true);


        chartWeek.invalidate();
    }

    /**
     * Draws the month chart from arrStatMonthTimeData for lastDayOfMonth days. moveMonth must
     * already have reset and reloaded the array for currentDate.
     */
    public void getMonthStatistics(){
        btnWeek.setBackgroundResource(R.drawable.left_button_unselect);
        setSelectedRightButtonTheme();
        chartWeek.setVisibility(View.GONE);
        chartMonth.setVisibility(View.VISIBLE);

        txvMaxTime.setText(getString(R.string.month_max_time));
        txvAveTime.setText(getString(R.string.month_ave_time));

        ArrayList<BarEntry> yValues = new ArrayList<>();
        int total = 0;

        for (int i = 0; i < lastDayOfMonth; i++){
            yValues.add(new BarEntry(i, arrStatMonthTimeData[i]));
            total += arrStatMonthTimeData[i];
        }

        // The maximum scan covers all 32 slots, not only lastDayOfMonth. The extra slots stay 0
        // after moveMonth's reset unless a row carries a day past the month's end.
        int maxTmp = arrStatMonthTimeData[0];
        for(int i = 1; i < arrStatMonthTimeData.length; i++){
            if(arrStatMonthTimeData[i] > maxTmp){
                maxTmp = arrStatMonthTimeData[i];
            }
        }

        Log.i("sinwhod", "max value = " + maxTmp);
        Log.i("sinwhod", "lastDayOfMonthe = " + lastDayOfMonth);

        txvStatMax.setText(Util.convertHmsTime(maxTmp));
        // Average per calendar day of the shown month, e.g. 3000 s in a 30-day month gives 100 s.
        // lastDayOfMonth comes from getActualMaximum and is never 0.
        txvStatAverage.setText(Util.convertHmsTime(total / lastDayOfMonth));
        txvAllTime.setText(Util.convertHmsTime(total));

        BarDataSet barDataSet = new BarDataSet(yValues, "");
        // Values above the up to 31 narrow bars are hidden; a marker view is attached below
        // instead.
        barDataSet.setDrawValues(false);
        setBarColor(barDataSet);

        barDataSet.setDrawIcons(false);
        BarData data = new BarData(barDataSet);
        data.setValueTextSize(10);
        data.setBarWidth(0.9f);

        chartMonth.setData(data);

        XAxis axisLeft = chartMonth.getXAxis();
        axisLeft.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartMonth.getAxisRight().setEnabled(false);
        chartMonth.getLegend().setEnabled(false);
        chartMonth.getAxisLeft().setDrawGridLines(false);
        chartMonth.getXAxis().setDrawGridLines(false);
        chartMonth.getAxisRight().setDrawGridLines(false);

        chartMonth.getDescription().setEnabled(false);
        chartMonth.setScaleEnabled(false);

        CustomMarkerView customMarkerView = new CustomMarkerView(getContext(), R.layout.chart_marker);

        chartMonth.setMarkerView(customMarkerView);


        final ArrayList<String> xLabel = new ArrayList<>();
        for(int i = 0; i < lastDayOfMonth; i++){
            xLabel.add(String.valueOf(i+1));
        }

        Log.i("sinwhod", "last = " + lastDayOfMonth);

        axisLeft.setGranularityEnabled(true);
        // The axis extends to lastDayOfMonth so the last bar, at x lastDayOfMonth-1, fits. The
        // formatter gives that end position the last day's number instead of indexing past xLabel.
        axisLeft.setAxisMaximum(lastDayOfMonth);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(xLabel.size() <= value){
                    return String.valueOf(lastDayOfMonth);
                }
                // Position i shows day i+1, since bar entries start at 0 for day 1.
                return xLabel.get((int) value);
            }
        });

        final int tmpMaxValue = maxTmp;

        YAxis yAxisLeft = chartMonth.getAxisLeft();
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                if(tmpMaxValue < 90*60){
                    return convertYMonthTimeMin(value);
                }
                return convertYMonthTimeHour(value);
            }
        });


        // Uses the same 90-minute floor and next-whole-hour rule as the week chart.
        if(maxTmp < 90 * 60){
            chartMonth.getAxisLeft().setAxisMaximum(90 * 60);
        } else {
            Log.i("sinwhod", "maxvalue = " + maxTmp);
            int tmp = maxTmp / 3600;
            tmp += 1;
            if(tmp == 0){
                tmp = 1;
            }
            Log.i("sinwhod", "tmp = " + tmp);
            chartMonth.getAxisLeft().setAxisMaximum(tmp * 3600);
        }
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(30, true);


        chartMonth.invalidate();
    }

    /**
     * Rebuilds mCal as day 1 of the month monthState-1 months before date's month. Calendar
     * normalizes a month below 0: in January ("01"), monthState 2 gives month -1, which is
     * December of the year before. It then updates the period text, currentDate and
     * lastDayOfMonth, clears the month array and reloads it.
     */
    void moveMonth() {
        mCal = Calendar.getInstance();
        mCal.set(
                Integer.parseInt(yearFormat.format(date)),
                Integer.parseInt(monthFormat.format(date)) - (monthState),
                1);

        // DATE_FORMAT1 gives "yyyy.MM", while formats 2 and 3 both give "MM.yyyy". Any other value
        // leaves the previous text in place.
        if(dateFormat == Define.DATE_FORMAT1){
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", mCal.get(Calendar.MONTH) + 1));
        } else if(dateFormat == Define.DATE_FORMAT2){
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if(dateFormat == Define.DATE_FORMAT3){
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        // Uses a two-digit month so its first six characters line up with the row dates compared
        // in loadDbData.
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", (mCal.get(Calendar.MONTH)+1));
        Log.i("sinwhod", "currentDate3 = " + currentDate);
        lastDayOfMonth = mCal.getActualMaximum(Calendar.DATE);

        // This clear is needed because loadDbData writes only days that have rows; without it the
        // previous month's values would remain.
        Arrays.fill(arrStatMonthTimeData, 0);
        loadDbData();

    }

    /**
     * Replaces mapWeek's keys with the seven dates of the week at weekState, each starting at 0.
     * It reloads them from the database and shows the first date followed by " ~" in the chosen
     * format.
     */
    public void moveWeek(){
        mapWeek.clear();
        String startDate = "";
        for(int i = 0; i < 7; i++){

            // Only offset 0, the Monday, becomes the displayed start date.
            if(i == 0){
                startDate = Util.addDay(startWeekDay, (weekState*7)+i);
            }
            mapWeek.put(Util.addDay(startWeekDay, (weekState*7)+i), 0);
        }
        loadDbData();

        txvDateDisplay.setText(Util.weekDateConvert(startDate, dateFormat) + " ~");
    }

    // 테마 그래프 설정
    public void setBarColor(BarDataSet barDataSet){
        // Picks the bar colour from the saved theme; theme 17 uses its sub colour. A value outside
        // 11 to 21 leaves the data set's existing colour.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);
        int saveTheme = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (saveTheme){
            case 11:
                barDataSet.setColor(getResources().getColor(R.color.theme1));
                break;

            case 12:
                barDataSet.setColor(getResources().getColor(R.color.theme2));
                break;

            case 13:
                barDataSet.setColor(getResources().getColor(R.color.theme3));
                break;

            case 14:
                barDataSet.setColor(getResources().getColor(R.color.theme4));
                break;

            case 15:
                barDataSet.setColor(getResources().getColor(R.color.theme5));
                break;

            case 16:
                barDataSet.setColor(getResources().getColor(R.color.theme6));
                break;

            case 17:
                barDataSet.setColor(getResources().getColor(R.color.theme7_sub));
                break;

            case 18:
                barDataSet.setColor(getResources().getColor(R.color.theme8));
                break;

            case 19:
                barDataSet.setColor(getResources().getColor(R.color.theme9));
                break;

            case 20:
                barDataSet.setColor(getResources().getColor(R.color.theme10));
                break;

            case 21:
                barDataSet.setColor(getResources().getColor(R.color.dark_bar));
                break;
        }
    }

    /**
     * Maps an axis value to a label by truncating it to an index into the given list. A value
     * outside the list throws IndexOutOfBoundsException.
     */
    public class GraphYAxisValueFormatter extends ValueFormatter {

        private ArrayList<String> xLabelData;

        GraphYAxisValueFormatter(ArrayList<String> xLabelData){
            this.xLabelData = xLabelData;
        }

        @Override
        public String getFormattedValue(float value) {
            return xLabelData.get((int) value);
        }

    }

}
