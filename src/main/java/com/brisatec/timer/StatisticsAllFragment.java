/*
 * Shows the user's recorded timer totals as bar charts, either per day of one week or per day of
 * one month, read from the "calendar" table of the app's SQLite database. loadDbData scans every
 * row and adds each row's time into two shared buffers: mapWeek, keyed by the seven date strings
 * of the shown week, and arrStatMonthTimeData, indexed by day of the month named in currentDate.
 * moveWeek and moveMonth reset those buffers for a new period and reload them. getWeekStatistics
 * or getMonthStatistics then builds the chart, the max and average texts and the axis scaling. The
 * arrow and mode buttons only change weekState, monthState or mode and then repeat that
 * reload-then-draw pair, while colours and button backgrounds come from the theme number stored in
 * SharedPreferences.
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
import com.github.mikephil.charting.components.Legend;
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

public class StatisticsAllFragment extends Fragment {
    private BarChart chartWeek;
    private BarChart chartMonth;
    TextView txvDateDisplay;
    TextView txvMaxTime;
    TextView txvAveTime;
    TextView txvStatMax;
    TextView txvStatAverage;
    TextView txvStatMin;
    ImageButton imgbLeftMonth;
    ImageButton imgbRightMonth;
    Button btnWeek;
    Button btnMonth;
    LinearLayout llSub;
    LinearLayout llStatBorder;
    /**
     * Calendar set to the first day of the displayed month, so getActualMaximum gives that month's
     * length; moveMonth builds a new one each time.
     */
    private Calendar mCal;

    /**
     * Moment captured once in initCalendar; every month offset is measured from its year and
     * month, so this reference does not advance while the view stays open.
     */
    Date date;
    SimpleDateFormat monthFormat;
    SimpleDateFormat dayFormat;
    SimpleDateFormat yearFormat;
    /**
     * Year and month of the displayed month as six digits in yyyyMM form; loadDbData compares the
     * first six characters of each row date against it.
     */
    String currentDate;
    /**
     * Day count of the displayed month (28 to 31); it sets how many bars and labels the month
     * chart draws and is the divisor for the month average.
     */
    int lastDayOfMonth = 0;
    /**
     * Taken from GlobalVar; moveMonth and moveWeek use it to choose how the header date is
     * written.
     */
    int dateFormat;
    /**
     * Either Define.WEEK_MODE or Define.MONTH_MODE; the arrow buttons move whichever period this
     * names.
     */
    int mode;
    /**
     * Months subtracted from the 1-based current month number before it goes to Calendar.set,
     * whose months are 0-based, so 1 means the current month, 2 the month before and 0 the month
     * after.
     */
    int monthState = 1;
    /**
     * Offset in weeks from startWeekDay: 0 is the current week and -1 the week before; each step
     * shifts the seven keys by seven days.
     */
    int weekState = 0;

    /**
     * Read from the "listId" argument in onCreateView, default 0.
     */
    int listId;
    /**
     * Monday of the current week as returned by Util.getCurrentMonday; it stays fixed and
     * weekState is applied as an offset from it.
     */
    String startWeekDay;
    /**
     * Seconds per date string for the seven shown days; loadDbData only adds to keys already
     * present, so the key set decides which rows count toward the week.
     */
    HashMap<String, Integer> mapWeek;
    /**
     * Seconds per day of the displayed month at index day - 1; 32 slots so any day 1 to 31 fits.
     */
    int arrStatMonthTimeData[];


    /**
     * Application object, cast in onCreate; the date format is read from it.
     */
    GlobalVar gv;
    int testIndex = 0;

    /**
     * Opened in onCreateView and released through helper.close in onDestroyView.
     */
    SQLiteDatabase db;
    SQLiteDBHelper helper;
    Cursor cursor;

    /**
     * Builds the fragment without an arguments bundle, so onCreateView leaves listId at 0 unless a
     * caller sets arguments.
     */
    public static StatisticsAllFragment newInstance() {
        StatisticsAllFragment fragment = new StatisticsAllFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads the date format from gv; the cast requires the
        // application class to be GlobalVar.
        gv = (GlobalVar) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("sinwhod", "statistics onCreateView");

        // Arguments are optional; without them listId keeps its field default.
        if(getArguments() != null){
            listId = getArguments().getInt("listId", 0);
            Log.i("sinwhod", "f2 = " + getArguments().getInt("listId", 0));
        }

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_statistics, container, false);
        chartWeek = rootView.findViewById(R.id.chartWeek);
        chartMonth = rootView.findViewById(R.id.chartMonth);
        btnWeek = rootView.findViewById(R.id.btn_week);
        btnMonth = rootView.findViewById(R.id.btn_month);
        txvStatAverage = rootView.findViewById(R.id.txv_stat_ave);
        txvStatMax = rootView.findViewById(R.id.txv_stat_max);
        llSub = rootView.findViewById(R.id.ll_sub);
        txvDateDisplay = rootView.findViewById(R.id.txv_date_display);
        imgbLeftMonth = rootView.findViewById(R.id.btn_left_month);
        imgbRightMonth = rootView.findViewById(R.id.btn_right_month);
        txvMaxTime = rootView.findViewById(R.id.txv_max_time);
        txvAveTime = rootView.findViewById(R.id.txv_ave_time);
        llStatBorder = rootView.findViewById(R.id.ll_stat_border);

        mapWeek = new HashMap<String, Integer>();
        dateFormat = gv.getDateFormat();
        mode = Define.WEEK_MODE;

        // Loads the font from assets on every view creation and applies it only to the date
        // header.
        Typeface mCustomFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
        txvDateDisplay.setTypeface(mCustomFont);

        // Must precede loadDbData, which compares row dates against the currentDate set here and
        // relies on the month length computed here.
        initCalendar();

        startWeekDay = Util.getCurrentMonday();

        // Seeds mapWeek with the seven dates from Monday (offsets 0 to 6) at zero, so the first
        // loadDbData below has keys to add into.
        for(int ii=0; ii < 7; ii++){
            mapWeek.put(Util.addDay(startWeekDay, ii), 0);
        }

        arrStatMonthTimeData = new int[32];
        Arrays.fill(arrStatMonthTimeData, 0);

        helper = new SQLiteDBHelper(getContext());
        // If opening fails the exception is only printed and db keeps its previous value.
        try {
            db = helper.getWritableDatabase(); // 쓰기 가능한 데이터베이스 객체 얻기
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Order matters: load, apply mode and theme styling, then moveWeek clears and reloads
        // mapWeek for weekState 0 before the week chart is drawn, so the view opens in week mode
        // on the current week.
        loadDbData();
        init();

        moveWeek();
        getWeekStatistics();

        // Left arrow goes back in time: in month mode a larger monthState subtracts one more
        // month, and in week mode weekState drops by one, seven days earlier. Each branch reloads
        // before redrawing, because the draw methods only read the buffers.
        imgbLeftMonth.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mode == Define.MONTH_MODE){
                    monthState++;

                    moveMonth();
                    getMonthStatistics();
                }
                else{
                    weekState--;
                    moveWeek();
                    getWeekStatistics();
                }
            }
        });

        // Mirrors the left arrow, moving one month or one week forward; nothing here limits how
        // far past the current period it goes.
        imgbRightMonth.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(mode == Define.MONTH_MODE){
                    monthState--;
                    moveMonth();
                    getMonthStatistics();
                }
                else{
                    weekState++;
                    moveWeek();
                    getWeekStatistics();
                }
            }
        });


        // Switching to week mode keeps weekState, so the week last viewed comes back; pressing the
        // button of the active mode returns early and changes nothing.
        btnWeek.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(mode == Define.WEEK_MODE)
                    return;

                mode = Define.WEEK_MODE;
                moveWeek();
                getWeekStatistics();
            }
        });

        // Month mode likewise resumes at the last monthState.
        btnMonth.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(mode == Define.MONTH_MODE)
                    return;

                mode = Define.MONTH_MODE;
                moveMonth();
                getMonthStatistics();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the helper closes the database it handed out; onCreateView opens a new one when
        // the view is rebuilt.
        helper.close();
    }

    /**
     * Week chart left-axis label when the peak is 90 minutes or more: the value is truncated to
     * whole seconds and labelled only if it is an exact multiple of 3600, e.g. 7200 gives "2" plus
     * the hour string while 7100 gives "", which the chart shows as no label.
     */
    public String convertYWeekTimeHour(float value){
        String hour = "";
        String min = "";
        int tmp = (int)value;
        int tmpHour = tmp / 3600;
        int tmpMin = tmp % 3600;

        // only whole hours get a label
        if(tmpMin != 0)
            return "";

        hour = String.format("%d", tmpHour);
        min = String.format("%02d", tmpMin);

        return hour+getString(R.string.hour);
    }

    /**
     * Rounds to the nearest minute before testing for a whole hour, so a float slightly off, such
     * as 7199.7 seconds, rounds to 120 minutes and is still labelled as 2 hours.
     */
    public String convertYMonthTimeHour(float value){
        String hour = "";
        String min = "";
        int tmpValue = Math.round(value / 60);
        int tmpHour = tmpValue / 60;
        int tmpMin = tmpValue % 60;

        if(tmpMin != 0)
            return "";

        hour = String.format("%d", tmpHour);
        min = String.format("%02d", tmpMin);

        return hour+getString(R.string.hour);
    }

    /**
     * Month chart labels when its peak is under 90 minutes: seconds are cut to whole minutes and
     * only multiples of ten are labelled, e.g. 1200 gives "20" plus the minute string while 1260
     * (21 minutes) gives "".
     */
    public String convertYMonthTimeMin(float value){
        int tmp = (int)(value / 60);

        if(tmp % 10 == 0)
            return tmp+getString(R.string.minute);

        return "";
    }

    /**
     * Same rule for the week chart's left axis.
     */
    public String convertYWeekTimeMin(float value){
        int tmp = (int)(value / 60);

        if(tmp % 10 == 0)
            return tmp+getString(R.string.minute);

        return "";
    }

    /**
     * Formats a bar value in seconds; zero gives an empty label so days without time show no
     * number. Under an hour it shows minutes and seconds, otherwise hours and minutes, e.g. 3725
     * splits into 1, 2 and 5 and renders as "01" h "02" m, dropping the seconds.
     */
    public String convertBarTime(float value){
        String hour = "";
        String minute = "";
        String second = "";

        if(value == 0)
            return "";

        int hms[] = new int[3];
        hms[0] = (int)value / 3600;
        int tmp = (int)(value % 3600);
        hms[1] = tmp / 60;
        hms[2] = tmp % 60;

        hour = String.format("%02d", hms[0]);
        minute = String.format("%02d", hms[1]);
        second = String.format("%02d", hms[2]);

        if(value < 3600){
            return minute+getString(R.string.m)+second+getString(R.string.s);
        }

        return hour+getString(R.string.h)+minute+getString(R.string.m);
    }

    /**
     * Sets the selected and unselected button looks and which chart is visible for the current
     * mode, then applies the theme stored under Define.SPF_SAVE_THEME_KEY in the "timer"
     * preferences, default 11.
     */
    public void init(){

        if(mode == Define.WEEK_MODE){
            setSelectedLeftButtonTheme();
            btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
            chartWeek.setVisibility(View.VISIBLE);
            chartMonth.setVisibility(View.GONE);
        }
        else if(mode == Define.MONTH_MODE){
            btnWeek.setBackgroundResource(R.drawable.left_button_unselect);
            setSelectedRightButtonTheme();
            chartWeek.setVisibility(View.GONE);
            chartMonth.setVisibility(View.VISIBLE);
        }

        SharedPreferences spf = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int selectedTheme = spf.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        // Themes 11 to 20 pick the matching sub-border and a text colour for the max and average
        // values; 21 also restyles the stat border, both mode buttons and the date text, replacing
        // the button backgrounds chosen above. Any other number leaves the layout's own look.
        switch (selectedTheme){
            case 11:
                llSub.setBackgroundResource(R.drawable.sub_border_theme1);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text_1));

                break;
            case 12:
                llSub.setBackgroundResource(R.drawable.sub_border_theme2);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 13:
                llSub.setBackgroundResource(R.drawable.sub_border_theme3);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 14:
                llSub.setBackgroundResource(R.drawable.sub_border_theme4);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text_1));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text_1));

                break;
            case 15:
                llSub.setBackgroundResource(R.drawable.sub_border_theme5);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 16:
                llSub.setBackgroundResource(R.drawable.sub_border_theme6);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 17:
                llSub.setBackgroundResource(R.drawable.sub_border_theme7);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 18:
                llSub.setBackgroundResource(R.drawable.sub_border_theme8);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 19:
                llSub.setBackgroundResource(R.drawable.sub_border_theme9);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));

                break;
            case 20:
                llSub.setBackgroundResource(R.drawable.sub_border_theme10);
                txvStatMax.setTextColor(getResources().getColor(R.color.dark_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.dark_text));

                break;
            case 21:
                llSub.setBackgroundResource(R.drawable.sub_border_dark);
                txvStatMax.setTextColor(getResources().getColor(R.color.sub_text));
                txvStatAverage.setTextColor(getResources().getColor(R.color.sub_text));
                llStatBorder.setBackgroundResource(R.drawable.timer_border_dark);
                btnWeek.setBackgroundResource(R.drawable.measure_button_dark);
                btnMonth.setBackgroundResource(R.drawable.timer_button_dark);
                txvDateDisplay.setTextColor(getResources().getColor(R.color.dark_text));

                break;
            default:
                break;
        }
    }

    /**
     * Gives the week button the selected drawable for the stored theme; theme 21 uses the dark
     * drawable, and numbers outside 11 to 21 change nothing.
     */
    public void setSelectedLeftButtonTheme(){
        SharedPreferences spf = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int selectedTheme = spf.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (selectedTheme){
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
            default:
                break;
        }
    }

    /**
     * Same lookup for the month button's selected drawable.
     */
    public void setSelectedRightButtonTheme(){

        SharedPreferences spf = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int selectedTheme = spf.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (selectedTheme){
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
            default:
                break;
        }
    }

    /**
     * Records the current moment in date, sets currentDate to its yyyyMM form and puts mCal on the
     * first day of that month so getActualMaximum returns the month length.
     */
    public void initCalendar(){
        long now = System.currentTimeMillis();
        date = new Date(now);

        // 현재 날짜 구하기
        mCal = Calendar.getInstance();

        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        dayFormat = new SimpleDateFormat("dd", Locale.getDefault());

        currentDate = yearFormat.format(date) + monthFormat.format(date);

        // The formatted month is 1-based while Calendar months are 0-based, hence the minus one.
        mCal.set(Integer.parseInt(yearFormat.format(date)), Integer.parseInt(monthFormat.format(date))-1, 1);

        lastDayOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Log.i("sinwhod", "이번달 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Log.i("sinwhod", "현재 달 = " + currentDate);
    }

    /**
     * Rebuilds the totals with one full table scan per call, adding each row's time into both
     * buffers.
     */
    public void loadDbData(){

        // Zeroes the month buffer so repeated calls don't stack totals; mapWeek is not zeroed
        // here, which is why moveWeek clears and reseeds it before calling.
        for(int i=0; i < arrStatMonthTimeData.length; i++){
            arrStatMonthTimeData[i] = 0;
        }

        // 디비 데이터 모두 받아오기
        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);

        // Only column 1 (the date string) and column 4 (the time in seconds) feed the totals.
        try {

            while(cursor.moveToNext()){
                cursor.getString(0);
                String date = cursor.getString(1);
                cursor.getInt(2);
                cursor.getInt(3);
                int time = cursor.getInt(4);

                // A row counts toward the week only when its date string equals one of the seven
                // keys exactly, so Util.addDay and the stored dates must share one format.
                if(mapWeek.containsKey(date)){

                    int value = mapWeek.get(date) + time;

                    mapWeek.put(date, value);
                }

                Log.i("sinwhod", "db = " + date + ", currentDate = " + currentDate);

                // The first six characters are matched against currentDate's year and month;
                // characters seven and eight give the day, e.g. a row for day 05 adds to index 4.
                if(date.substring(0, 6).equals(currentDate.substring(0, 6))){
                    int index = Integer.parseInt(date.substring(6, 8));
                    Log.i("sinwhod", "time = " + time);
                    arrStatMonthTimeData[index - 1] += time;
                }
            }
        } catch (Exception e){
            Log.i("sinwhod", "exception2 = " + e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Draws the week chart from mapWeek for the week chosen by weekState; moveWeek must have
     * rebuilt mapWeek first, since each bar looks up a date that must already be a key.
     */
    public void getWeekStatistics(){

        setSelectedLeftButtonTheme();
        btnMonth.setBackgroundResource(R.drawable.right_button_unselect);
        chartWeek.setVisibility(View.VISIBLE);
        chartMonth.setVisibility(View.GONE);

        txvMaxTime.setText(getString(R.string.week_max_time));
        txvAveTime.setText(getString(R.string.week_ave_time));

        ArrayList<BarEntry> data = new ArrayList<>();
        int sum = 0;

        // Bar 0 is Monday and bar 6 Sunday, matching the x labels below; index + weekState * 7
        // reproduces the keys moveWeek stored.
        for(int index = 0; index < 7; index++){
            data.add(new BarEntry(index, mapWeek.get(Util.addDay(startWeekDay, index + (weekState * 7)))));
            Log.i("sinwhod", "data = " + mapWeek.get(Util.addDay(startWeekDay, index + (weekState * 7))));
            sum += mapWeek.get(Util.addDay(startWeekDay, index + (weekState * 7)));
        }

        // The peak is searched over every entry of mapWeek, which after moveWeek holds just the
        // shown week; on ties the first entry met is kept.
        Map.Entry<String, Integer> maxEntry = null;

        for(Map.Entry<String, Integer> entry : mapWeek.entrySet()){

            if ( maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0)
            {
                maxEntry = entry;
            }
        }

        Log.i("sinwhod", "최대값 = " + maxEntry.getValue());
        txvStatMax.setText(Util.convertHmsTime(maxEntry.getValue()));
        // The average is integer division over all seven days, empty ones included, e.g. 3600
        // seconds in a week gives 514.
        txvStatAverage.setText(Util.convertHmsTime(sum/7));

        // 레이블
        BarDataSet barDataSet = new BarDataSet(data, "");
        // Same formatting rule as convertBarTime.
        barDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {

                if(value == 0)
                    return "";

                int hms[] = new int[3];
                String hour = "";
                String minute = "";
                String second = "";

                hms[0] = (int)value / 3600;
                int tmp = (int)(value % 3600);

                hms[1] = tmp / 60;
                hms[2] = tmp % 60;

                hour = String.format("%02d", hms[0]);
                minute = String.format("%02d", hms[1]);
                second = String.format("%02d", hms[2]);

                if(value < 3600){
                    return minute+getString(R.string.m)+second+getString(R.string.s);
                }

                return hour+getString(R.string.h)+minute+getString(R.string.m);
            }
        });

        barDataSet.setDrawIcons(false);
        setBarColor(barDataSet);

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(10);
        // Narrow bars, 0.3 of a slot, leave room for the value text drawn over each bar.
        barData.setBarWidth(0.3f);
        chartWeek.setData(barData);

        // x축
        XAxis bottomAxis = chartWeek.getXAxis();
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 오른쪽 없애기
        YAxis rightAxis = chartWeek.getAxisRight();
        rightAxis.setEnabled(false);

        // 레전드 없애기
        Legend legend = chartWeek.getLegend();
        legend.setEnabled(false);

        // 그리드 &축 없애기
        chartWeek.getAxisLeft().setDrawGridLines(false);
        chartWeek.getXAxis().setDrawGridLines(false);
        chartWeek.getAxisRight().setDrawGridLines(false);
        chartWeek.getDescription().setEnabled(false);
        chartWeek.setScaleEnabled(false);
        chartWeek.setTouchEnabled(false);

        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add(getString(R.string.gdv_mon));
        xLabel.add(getString(R.string.gdv_tue));
        xLabel.add(getString(R.string.gdv_wen));
        xLabel.add(getString(R.string.gdv_thu));
        xLabel.add(getString(R.string.gdv_fri));
        xLabel.add(getString(R.string.gdv_sat));
        xLabel.add(getString(R.string.gdv_sun));

        bottomAxis.setGranularityEnabled(true);

        // Maps x positions 0 to 6 to weekday names; with granularity enabled the axis only asks
        // for whole positions between days.
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return xLabel.get((int) value);
            }

        };

        bottomAxis.setValueFormatter(formatter);

        // Copied into a final local so the anonymous formatter can read it; below 5400 seconds (90
        // minutes) the axis is labelled in minutes, from there on in hours.
        final int tmpMaxValue = maxEntry.getValue();
        YAxis leftAxis = chartWeek.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter(){
            @Override
            public  String getFormattedValue(float value) {
                if(tmpMaxValue < 5400){
                    return convertYWeekTimeMin(value);
                }
                else{
                    return convertYWeekTimeHour(value);
                }
            }
        });

        // Below 90 minutes the top is fixed at 5400 seconds; otherwise it becomes the next whole
        // hour above the peak, e.g. a peak of 7300 gives 7300 / 3600 + 1 = 3 and a top of 10800.
        if(maxEntry.getValue() < 5400){
            chartWeek.getAxisLeft().setAxisMaximum(5400);
        }
        else{

            Log.i("sinwhod", "maxvalue = " + maxEntry.getValue());
            int tmp = maxEntry.getValue() / 3600 + 1;

            if(tmp == 0)
                tmp = 1;

            Log.i("sinwhod", "tmp = " + tmp);
            chartWeek.getAxisLeft().setAxisMaximum(tmp * 3600);
        }

        leftAxis.setAxisMinimum(0);
        // Forces 30 evenly spaced labels from 0 to the top; the formatters return "" for most of
        // them so only round minute or hour values show.
        leftAxis.setLabelCount(30, true);

        // 즉시 적용
        chartWeek.invalidate();
    }

    /**
     * Draws the month chart from arrStatMonthTimeData, filled by loadDbData for the month in
     * currentDate.
     */
    public void getMonthStatistics(){

        btnWeek.setBackgroundResource(R.drawable.left_button_unselect);
        setSelectedRightButtonTheme();
        chartWeek.setVisibility(View.GONE);
        chartMonth.setVisibility(View.VISIBLE);

        txvMaxTime.setText(getString(R.string.month_max_time));
        txvAveTime.setText(getString(R.string.month_ave_time));

        ArrayList<BarEntry> data = new ArrayList<>();
        int sum = 0;

        // Only the first lastDayOfMonth slots become bars; in a shorter month the later slots stay
        // zero, because every row added belongs to that month.
        for(int index = 0; index < lastDayOfMonth; index++){
            data.add(new BarEntry(index, arrStatMonthTimeData[index]));
            sum += arrStatMonthTimeData[index];
        }

        // The peak scan covers all 32 slots.
        int maxValue = arrStatMonthTimeData[0];

        for(int index = 1; index < arrStatMonthTimeData.length; index++){

            if(arrStatMonthTimeData[index] > maxValue){
                maxValue = arrStatMonthTimeData[index];
            }
        }

        Log.i("sinwhod", "max value = " + maxValue);
        Log.i("sinwhod", "lastDayOfMonthe = " + lastDayOfMonth);

        txvStatMax.setText(Util.convertHmsTime(maxValue));
        // Divides the month total by its length, e.g. 9300 seconds over 31 days gives 300.
        txvStatAverage.setText(Util.convertHmsTime(sum / lastDayOfMonth));

        // 레이블
        BarDataSet barDataSet = new BarDataSet(data, "");
        // Values are not drawn on the wide month bars; touch is left enabled on this chart and the
        // marker view below is attached to it.
        barDataSet.setDrawValues(false);
        setBarColor(barDataSet);

        barDataSet.setDrawIcons(false);

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(10);
        barData.setBarWidth(0.9f);
        chartMonth.setData(barData);

        // x축
        XAxis bottomAxis = chartMonth.getXAxis();
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 오른쪽 없애기
        YAxis rightAxis = chartMonth.getAxisRight();
        rightAxis.setEnabled(false);

        // 레전드 없애기
        Legend legend = chartMonth.getLegend();
        legend.setEnabled(false);

        // 그리드 &축 없애기
        chartMonth.getAxisLeft().setDrawGridLines(false);
        chartMonth.getXAxis().setDrawGridLines(false);
        chartMonth.getAxisRight().setDrawGridLines(false);
        chartMonth.getDescription().setEnabled(false);
        chartMonth.setScaleEnabled(false);

        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.chart_marker);
        chartMonth.setMarkerView(mv);

        final ArrayList<String> xLabel = new ArrayList<>();

        // Labels are the day numbers 1 to lastDayOfMonth at positions 0 to lastDayOfMonth - 1.
        for(int index = 0; index < lastDayOfMonth; index++){
            xLabel.add(String.valueOf(index + 1));
        }

        Log.i("sinwhod", "last = " + lastDayOfMonth);

        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // The axis maximum is lastDayOfMonth, one past the last bar index, so a label at
                // that edge would read past the list; the month length is returned instead.
                if(xLabel.size() <= value){
                    return String.valueOf(lastDayOfMonth);
                }
                return xLabel.get((int) value);
            }
        };

        bottomAxis.setGranularityEnabled(true);
        bottomAxis.setAxisMaximum(lastDayOfMonth);
        bottomAxis.setValueFormatter(formatter);

        final int tmpMaxValue = maxValue;
        YAxis leftAxis = chartMonth.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter(){
            @Override
            public  String getFormattedValue(float value) {
                if(tmpMaxValue < 5400){
                    return convertYMonthTimeMin(value);
                }
                else{
                    return convertYMonthTimeHour(value);
                }
            }
        });

        // Same scaling rule as the week chart, driven by the month peak.
        if(maxValue < 5400){
            chartMonth.getAxisLeft().setAxisMaximum(5400);
        }
        else{

            Log.i("sinwhod", "maxvalue = " + maxValue);
            int tmp = maxValue / 3600 + 1;

            if(tmp == 0)
                tmp = 1;

            Log.i("sinwhod", "tmp = " + tmp);
            chartMonth.getAxisLeft().setAxisMaximum(tmp * 3600);
        }

        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(30, true);

        // 즉시 적용
        chartMonth.invalidate();
    }

    /**
     * Maps an axis position to a string from the given list by truncating the float to an index;
     * being an inner class, each instance holds a reference to the fragment.
     */
    public class GraphYAxisValueFormatter extends ValueFormatter {

        private ArrayList<String> xLabelData;

        GraphYAxisValueFormatter(ArrayList<String> xtemp) {
            xLabelData = xtemp;
        }

        @Override
        public String getFormattedValue(float value) {
            return xLabelData.get((int) value);
        }

    }

    /**
     * Moves to the month monthState months back from date, writes the header and reloads the month
     * buffer; getMonthStatistics must be called after it to redraw.
     */
    void moveMonth(){
        mCal = Calendar.getInstance();

        // 지정한 년, 월, 일을 설정
        mCal.set(Integer.parseInt(yearFormat.format(date)), Integer.parseInt(monthFormat.format(date)) - monthState, 1);

        // Calendar is lenient by default, so an out-of-range month rolls into the next or previous
        // year, e.g. month -1 becomes December of the year before. FORMAT1 puts the year first,
        // FORMAT2 and FORMAT3 put the month first, and any other value leaves the header text
        // unchanged.
        if(dateFormat == Define.DATE_FORMAT1)
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "."
                    + String.format("%02d", (mCal.get(Calendar.MONTH) + 1)));

        else if(dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "."
                    + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        else if(dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", (mCal.get(Calendar.MONTH) + 1)) + "."
                    + String.format("%02d", mCal.get(Calendar.YEAR)));
        }

        // Zero-padding the month keeps currentDate at six characters so loadDbData's substring
        // comparison lines up with row dates.
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) +
                String.format("%02d", mCal.get(Calendar.MONTH) + 1);

        Log.i("sinwhod", "currentDate3 = " + currentDate);

        lastDayOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cleared before the reload so the previous month's totals do not carry over.
        Arrays.fill(arrStatMonthTimeData, 0);

        loadDbData();
    }

    /**
     * Rebuilds mapWeek for the week weekState weeks from startWeekDay, e.g. weekState -1 gives
     * keys for offsets -7 to -1, reloads the totals and shows that Monday in the header followed
     * by " ~"; getWeekStatistics must follow.
     */
    public void moveWeek(){
        String monday = "";
        // Clearing drops the previous week's keys and totals, so loadDbData counts only the new
        // seven days.
        mapWeek.clear();

        for(int index = 0; index < 7; index++){

            if(index == 0){
                monday = Util.addDay(startWeekDay, index + (weekState * 7));
            }

            mapWeek.put(Util.addDay(startWeekDay, index + (weekState * 7)), 0);
        }

        loadDbData();

        txvDateDisplay.setText(Util.weekDateConvert(monday, dateFormat) + " ~");
    }

    /**
     * Colours all bars from the stored theme (default 11); theme 17 uses its sub colour and 21 the
     * dark bar colour, and numbers outside 11 to 21 leave the data set's default colour.
     */
    public void setBarColor(BarDataSet barDataSet1){

        SharedPreferences spf = getContext().getSharedPreferences("timer", Activity.MODE_PRIVATE);
        int selectedTheme = spf.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (selectedTheme){
            case 11:
                barDataSet1.setColor(getResources().getColor(R.color.theme1));

                break;
            case 12:
                barDataSet1.setColor(getResources().getColor(R.color.theme2));

                break;
            case 13:
                barDataSet1.setColor(getResources().getColor(R.color.theme3));

                break;
            case 14:
                barDataSet1.setColor(getResources().getColor(R.color.theme4));

                break;
            case 15:
                barDataSet1.setColor(getResources().getColor(R.color.theme5));

                break;
            case 16:
                barDataSet1.setColor(getResources().getColor(R.color.theme6));

                break;
            case 17:
                barDataSet1.setColor(getResources().getColor(R.color.theme7_sub));

                break;
            case 18:
                barDataSet1.setColor(getResources().getColor(R.color.theme8));

                break;
            case 19:
                barDataSet1.setColor(getResources().getColor(R.color.theme9));

                break;
            case 20:
                barDataSet1.setColor(getResources().getColor(R.color.theme10));

                break;
            case 21:
                barDataSet1.setColor(getResources().getColor(R.color.dark_bar));

                break;
            default:
                break;
        }
    }

}
