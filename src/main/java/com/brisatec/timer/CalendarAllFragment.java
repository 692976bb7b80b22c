/*
 * Shows a month calendar grid for one list and marks the days that have timer time or a memo
 * stored in the SQLite "calendar" table. onCreateView builds dayList (weekday headers, blank
 * padding, then day numbers), gives it to GridAdapter and loads the table. moveLeft and moveRight
 * rebuild the same list for another month, chosen by the monthState offset. loadDbData turns table
 * rows into grid positions in isExistTimer and isExistMemo, which getView reads when it draws each
 * cell. The memo dialog buttons wired in addMemo insert, update or clear rows keyed by selectedDay
 * and listId.
 */
package com.brisatec.timer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class CalendarAllFragment extends Fragment {
    private ExpandableHeightGridView gridView;
    private GridAdapter gridAdapter;
    private TextView txvDateDisplay;

    /**
     * Backing list shared with GridAdapter. Indices 0–6 hold weekday headers, then one empty
     * string per weekday before the 1st, then "1" up to the month length. Changing it in place and
     * calling notifyDataSetChanged redraws the grid.
     */
    private ArrayList<String> dayList;

    SimpleDateFormat curYearFormat;
    SimpleDateFormat curMonthFormat;
    SimpleDateFormat curDayFormat;

    Date date;
    Locale locale;

    /**
     * Holds the displayed month while the grid is being rebuilt, but getView replaces it with the
     * current time, so code that needs the displayed month must set it again first.
     */
    private Calendar mCal;

    /**
     * Displayed month as "yyyyMM"; a two-digit day is appended to it to form the "yyyyMMdd" keys
     * stored in the date column.
     */
    String currentDate;
    String currentDateDay;

    ImageButton btnLeftMonth;
    ImageButton btnRightMonth;

    LinearLayout llSub;
    LinearLayout isMemo;

    int dateFormat;
    /**
     * Offset from the current month: 1 is this month, each moveLeft adds one and each moveRight
     * subtracts one, so 0 is next month.
     */
    int monthState = 1;
    /**
     * Grid index of the selected cell; 0 serves as "none" because index 0 is the Sunday header,
     * which getView always draws without a border.
     */
    int checkPosition = 0;
    int checkFlag = 0;
    final int CHECK_IDLE = 0;
    final int CHECK_DELETE = 1;
    final int CHECK_COMPLETE = 2;
    static int inputIndex;

    public Cursor calCursor;
    public SQLiteDBHelper calHelper;

    public SQLiteDatabase calDb;


    TextView customGridViewItem;
    LinearLayout customGridViewItemLinear;

    int listId;

    ArrayList<CustomCalItem> mDataset;
    ArrayList<String> list;
    /**
     * Sized 50 because the largest grid is 7 headers + 6 blanks + 31 days = 44 cells.
     */
    int[] readData = new int[50];
    String[] readMemo = new String[50];
    boolean[] isPosibleWriteMemo = new boolean[50];
    int dbDateisExist = 0;
    int firstRead = 0;
    int readDataIndex = 0;
    int currentDbIndex = 0;
    int checkedSum = 0; //이번달 총 target한 날들 합계
    GlobalVar gv;

    String inputTitle;
    String inputStartDay;
    String inputStartDayMonth;
    String inputLastDay;
    String inputLastDayMonth;

    int getThemeSetting;
    TextView txvTime;
    View existTime;
    View existMemo;
    /**
     * Grid positions (not day numbers) of days in the displayed month that have recorded time or a
     * non-null memo, rebuilt by loadDbData.
     */
    ArrayList<Integer> isExistTimer = new ArrayList<>();
    ArrayList<Integer> isExistMemo = new ArrayList<>();

    int selectedTime;
    String selectedMemo = "";
    /**
     * Selected day as "yyyyMMdd"; empty until a day is tapped, so no row matches it on first load.
     */
    String selectedDay = "";
    /**
     * Grid index of day 1, equal to 7 headers plus the blank count; day d sits at index d +
     * tmpForDay - 1.
     */
    int tmpForDay = 0;
    int tmpDaysOfMonth = 0;
    MemoDialog memoDialog;
    LinearLayout llCalendarBorder;


    public static CalendarAllFragment newInstance() {
        return new CalendarAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreateView reads the date format from this object, so it must be assigned here first.
        gv = (GlobalVar) getActivity().getApplication();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("sinwhod", "cal onCreateView");

            if(getArguments() != null) {
                // Without a "listId" argument the value stays 0, and memos are stored and looked
                // up under list 0.
                listId = getArguments().getInt("listId", 0);
                Log.i("sinwhod", "f2 = " + getArguments().getInt("listId", 0));
            }

            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_all_calendar, container, false);
            txvDateDisplay = (TextView) rootView.findViewById(R.id.txv_date_display);
            gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview);
            gridView.setExpanded(true);

            btnLeftMonth = (ImageButton) rootView.findViewById(R.id.btn_left_month);
            btnRightMonth = (ImageButton) rootView.findViewById(R.id.btn_right_month);

            llSub = (LinearLayout) rootView.findViewById(R.id.ll_sub);
            txvTime = (TextView) rootView.findViewById(R.id.txv_time);
            llCalendarBorder = (LinearLayout) rootView.findViewById(R.id.ll_cal_border);

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
            txvDateDisplay.setTypeface(typeface);

            memoDialog = new MemoDialog(getContext());
            memoDialog.setCanceledOnTouchOutside(false);

            dateFormat = gv.getDateFormat();
            // init sets theme colours on llSub, llCalendarBorder, txvTime and txvDateDisplay, so
            // it must run after those views are found.
            init();

            calHelper = new SQLiteDBHelper(getContext());

            // If opening fails, the stack trace is printed and calDb is left unset for the queries
            // that follow.
            try {
                calDb = calHelper.getWritableDatabase();
            } catch (SQLiteException ex) {

                ex.printStackTrace();
            }
            mDataset = new ArrayList<>();
            list = new ArrayList<>();

            // Resets the per-cell state so every cell starts unchecked and not marked as writable.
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

            //txvDateDisplay 날짜 포맷에 맞게 설정
            if (dateFormat == Define.DATE_FORMAT1) {
                txvDateDisplay.setText(curYearFormat.format(date) + "." + curMonthFormat.format(date));
            } else if (dateFormat == Define.DATE_FORMAT2) {
                txvDateDisplay.setText(curMonthFormat.format(date) + "." + curYearFormat.format(date));
            } else if (dateFormat == Define.DATE_FORMAT3) {
                txvDateDisplay.setText(curMonthFormat.format(date) + "." + curYearFormat.format(date));
            }

            currentDate = curYearFormat.format(date) + curMonthFormat.format(date);


            dayList = new ArrayList<>();
            dayList.add(getString(R.string.gdv_sun));
            dayList.add(getString(R.string.gdv_mon));
            dayList.add(getString(R.string.gdv_tue));
            dayList.add(getString(R.string.gdv_wen));
            dayList.add(getString(R.string.gdv_thu));
            dayList.add(getString(R.string.gdv_fri));
            dayList.add(getString(R.string.gdv_sat));

            mCal = Calendar.getInstance();

            // "MM" is 1-based, so subtracting 1 gives the Calendar month; the day is set to 1 so
            // DAY_OF_WEEK below is the weekday of the 1st.
            mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date)) - 1, 1);

            // DAY_OF_WEEK runs from Sunday = 1, so a month starting on Wednesday (4) gets three
            // blank cells and tmpForDay becomes 10.
            int dayNum = mCal.get(Calendar.DAY_OF_WEEK);
            for (int i = 1; i < dayNum; i++) {
                dayList.add("");
            }

            tmpForDay = dayList.size();
            tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DATE);
            Log.i("sinwhod", "tmpForDay = " + tmpForDay);

            currentDateDay = currentDate+curDayFormat.format(date);
            Log.i("sinwhod", "오늘 날일 = " +currentDateDay);

            // Passes the month already held in mCal, so setCalendarDate only appends the day
            // numbers.
            setCalendarDate(mCal.get(Calendar.MONTH) + 1);

            gridAdapter = new GridAdapter(getContext(), dayList);
            gridView.setAdapter(gridAdapter);
            checkPosition=0;
            // selectedDay is still empty here, so this pass only fills the time and memo markers
            // for the month.
            loadDbData();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Headers and blank padding cells are not all digits, so tapping them changes
                    // nothing.
                    if(!Pattern.matches("^[0-9]+$", dayList.get(position))){
                        Log.i("sinwhod", "리턴");
                        return;
                    }


                    checkPosition = position;
                    //선택한 날 정보를 저장한다(테이블 검색 기준)
                    selectedDay = currentDate+String.format("%02d", getSelectedDay());
                    Log.i("sinwhod", "selectDay = " + selectedDay);
                    selectedTime = -1;
                    loadDbData();
                    // loadDbData has summed the time of every row whose date equals selectedDay;
                    // zero or less shows an all-zero time.
                    if(selectedTime > 0){
                        txvTime.setText(getString(R.string.total_time) + " : " + Util.convertHmsTime(selectedTime));
                    }else{
                        txvTime.setText(getString(R.string.total_time) + " : 00:00:00");
                    }

                    gridAdapter.notifyDataSetChanged();

                }
            });

            btnLeftMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The total time label is reset because moving to another month also clears
                    // the selection.
                    txvTime.setText(getString(R.string.total_time));
                    moveLeft();
                }
            });
            btnRightMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txvTime.setText(getString(R.string.total_time));
                    moveRight();
                }
            });
            return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is opened in onCreateView, so it is closed when the view is torn down.
        calHelper.close();
    }



    /**
     * Appends "1" up to the month length after the padding; setting MONTH to the value mCal
     * already holds leaves the date unchanged.
     */
    private void setCalendarDate(int month) {
        mCal.set(Calendar.MONTH, month - 1);
        for (int i = 0; i < mCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            dayList.add("" + (i + 1));
        }
    }

    /**
     * Only attaches click listeners to the dialog's buttons. They read selectedDay and listId when
     * clicked, so they act on whichever day is selected at that moment.
     */
    public void addMemo(){

        Button writeButton = (Button) memoDialog.findViewById(R.id.btn_write);
        Button deleteButton = (Button) memoDialog.findViewById(R.id.btn_delete);
        Button cancelButton = (Button) memoDialog.findViewById(R.id.btn_cancel);
        final EditText edtMemo = (EditText) memoDialog.findViewById(R.id.edt_memo);

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and keeps the dialog open; accepted
                // text is stored untrimmed.
                if(edtMemo.getText().toString().trim().length() > 0) {

                    String memo = edtMemo.getText().toString();

                    //if selected date exists in db, update memo
                    if(existDbData()){ //데이터가 있을 경우
                        Log.i("sinwhod", "데이터 있음");
                        //update
                        ContentValues updateRowValue = new ContentValues();
                        updateRowValue.put("memo", memo);
                        calDb.update("calendar", updateRowValue, "date = '" + selectedDay + "' and list_id = "+listId, null);

                    }else { //데이터가 없을 경우
                        Log.i("sinwhod", "데이터 없음");
                        ContentValues addRowValue = new ContentValues();
                        addRowValue.put("date", selectedDay);
                        addRowValue.put("time", 0);
                        addRowValue.put("memo", memo);
                        addRowValue.put("list_id", listId);
                        calDb.insert("calendar", null, addRowValue);
                    }
                    // Marks the cell directly instead of reloading: for "20240305" with tmpForDay
                    // 10 this adds index 14.
                    isExistMemo.add(Integer.parseInt(selectedDay.substring(6, 8)) + tmpForDay-1);
                    selectedMemo = memo;
                    memoDialog.dismiss();
                    gridAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getContext(), getString(R.string.input_contents), Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //삭제 버튼을 눌렀을 때 다이얼로그를 삭제하고 db에 memo 컬럼을 null처리 해줌
                //삭제한 후 다시 db를 읽어서 메모 있는 것만 걸러낸 뒤 달력에 적용.
                ContentValues deleteMemo = new ContentValues();
                deleteMemo.putNull("memo");
                // Sets the memo to null rather than deleting the row, so any recorded time for the
                // day is kept.
                calDb.update("calendar", deleteMemo, "date = '" + selectedDay + "' and list_id = "+listId, null);
                Log.i("sinwhod", "selectedday11 = " + selectedDay);
                // Reloading rebuilds isExistMemo from rows with non-null memos, which removes this
                // day's marker.
                loadDbData();
                selectedMemo="";
                memoDialog.dismiss();
                gridAdapter.notifyDataSetChanged();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                memoDialog.dismiss();
            }
        });

    }


    void moveLeft() {
        /*
        * 왼쪽 화살표 눌렀을 때 = 이전달
        * 7일간은 비활성화
        * */

        //날짜 업데이트 후
        // txvDateDisplay가 바뀐것을 반영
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

        monthState++;
        // The month becomes the current month minus (monthState - 1). Calendar is lenient, so from
        // January with monthState 2 the month value -1 rolls back to December of the previous
        // year.
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date)) - monthState, 1);
        if (dateFormat == Define.DATE_FORMAT1) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", (mCal.get(Calendar.MONTH) + 1)));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }
        // The year and a zero-padded month are read back from mCal so currentDate matches the
        // "yyyyMM" prefix of stored dates after any year rollover.
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", (mCal.get(Calendar.MONTH) + 1));
        Log.i("sinwhod", "currentDate3 = " +currentDate);


        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);
        for (int i = 1; i < dayNum; i++) {
            dayList.add("");
        }
        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DATE);

        Log.i("sinwhod", "dayList = " + dayList.size());
        Log.i("sinwhod", "해당 달의 일수 = " + mCal.getActualMaximum(Calendar.DATE));

        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();

        // Re-setting the adapter after the notify makes the grid rebuild its cells for the new
        // list length.
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);

    }

    void moveRight() {
        /*
        * 오른쪽 화살표 눌렀을 때 = 다음달
        * 7일은 비활성화
        * */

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

        monthState--;
        // Same calculation as moveLeft; monthState 0 gives the month after the current one.
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date)) - monthState, 1);

        if (dateFormat == Define.DATE_FORMAT1) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", (mCal.get(Calendar.MONTH) + 1)));
        } else if (dateFormat == Define.DATE_FORMAT2) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        } else if (dateFormat == Define.DATE_FORMAT3) {
            txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "." + String.format("%02d", mCal.get(Calendar.YEAR)));
        }
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", (mCal.get(Calendar.MONTH) + 1));
        Log.i("sinwhod", "currentDate3 = " +currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);
        for (int i = 1; i < dayNum; i++) {
            dayList.add("");
        }
        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DATE);
        Log.i("sinwhod", "dayList = " + dayList.size());
        Log.i("sinwhod", "해당 달의 일수 = " + mCal.getActualMaximum(Calendar.DATE));

        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();

        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);

    }


    /**
     * Adapter over dayList that draws headers, padding and day cells, reading the fragment's
     * selection, marker and theme fields.
     */
    private class GridAdapter extends BaseAdapter {
        private final List<String> list;
        private final LayoutInflater inflater;

        public GridAdapter(Context context, List<String> list) {
            this.list = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals("")) {
                    continue;
                }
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled views keep their old colours and visibilities, so the steps below must set
            // each of them again for every position.
            View view = convertView;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_calendar_gridview, parent, false);
            }

            customGridViewItemLinear = (LinearLayout)view.findViewById(R.id.linear);
            customGridViewItem = (TextView) view.findViewById(R.id.custom_gridview_item);
            isMemo = (LinearLayout)view.findViewById(R.id.ll_memo_underline);
            existTime = view.findViewById(R.id.v_exist_time);
            existMemo = view.findViewById(R.id.v_exist_memo);

            customGridViewItem.setText("" + getItem(position));
            // Current time, used below to compare the cell's day number with today.
            mCal = Calendar.getInstance();

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
            customGridViewItem.setTypeface(typeface);

            if (position != 0) {
                if((position >= 7)) {
                    // With CHECK_COMPLETE on the selected day cell, the cell may be marked in
                    // readData and counted in checkedSum. Any exception, such as a null input
                    // field or an unparsable number, is logged and the cell is left unmarked.
                    if((position == checkPosition) && (checkFlag == CHECK_COMPLETE) && !getItem(position).equals("")) {
                        try {
                            Log.i("sinwhod", "monthState = " + monthState);
                           // In the current month, a day earlier than the day part of
                           // inputStartDay is skipped; "no" in inputStartDayMonth turns this test
                           // off.
                           if(!inputStartDayMonth.equals("no") && (monthState == 1) && ((Integer.parseInt(inputStartDay.substring(6, 8))) > (Integer.parseInt(getItem(position))))){
                               Log.i("sinwhod", "monthNO = " + inputStartDayMonth);
                               Log.i("sinwhod", "startDay = " + inputStartDay.substring(7, 8));
                               Log.i("sinwhod", "today = " +getItem(position));

                            }else if(!inputLastDayMonth.equals("no") && (Integer.parseInt(inputLastDay) < (Integer.parseInt(currentDate+ getItem(position))))){
                                Log.i("sinwhod", "monthNO = " + inputStartDayMonth);
                                Log.i("sinwhod", "lastDay = " + inputLastDay);
                                Log.i("sinwhod", "today = " +currentDate+getItem(position));
                            }else if(monthState > 1 || mCal.get(Calendar.DATE) >= (Integer.parseInt(getItem(position))) && monthState >= 1) {

                                if(readData[position] != 1){
                                    checkedSum++;
                                }

                                readData[position] = 1;
                                txvTime.setText("aa2 "+checkedSum);
                                customGridViewItem.setBackgroundResource(R.drawable.checked_day);
                                customGridViewItem.setTextColor(Color.WHITE);



                                checkPosition = 0;
                                checkFlag = CHECK_IDLE;
                            }
                        }catch (Exception e){
                            Log.i("sinwhod", "exception = " + e);
                        }
                    } else if((position == checkPosition) && (checkFlag == CHECK_DELETE) && !getItem(position).equals("")) {

                        if(readData[position] != 0){
                            checkedSum--;
                        }

                        readData[position] = 0;
                        if(checkedSum <= 0) {
                            checkedSum = 0;
                        }
                        txvTime.setText("aa3 "+checkedSum);
                        customGridViewItem.setBackgroundColor(0x00FFFFFF);
                        customGridViewItem.setTextColor(0xFF646464);

                        checkPosition=0;
                        checkFlag = CHECK_IDLE;
                    }
                }
            }

            // Header cells get this border too when checkPosition is 0, but the header branch
            // below clears it again.
            if (position == checkPosition) {
                customGridViewItemLinear.setBackgroundResource(R.drawable.select_border1);
            } else {
                customGridViewItemLinear.setBackgroundColor(0x00ffffff);
            }

            // Header row: transparent background and smaller text, with Sunday and Saturday
            // recoloured at the end.
            if(position < 7) {
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(0x00ffffff);
                customGridViewItemLinear.setBackgroundColor(0x00ffffff);
                customGridViewItem.setTextColor(Color.BLACK);
                customGridViewItem.setTextSize(12);
            }else{
                if(getThemeSetting == 21){
                    customGridViewItem.setTextColor(Color.WHITE);
                }else{
                    customGridViewItem.setTextColor(Color.BLACK);
                }

                customGridViewItem.setTextSize(14);
            }

            // Padding cells get transparent backgrounds so a recycled view does not show a
            // selection border or day marking.
            if(getItem(position).equals("")){
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(0x00ffffff);
                customGridViewItemLinear.setBackgroundColor(0x00ffffff);
            }

            // The today highlight only appears on the current month and is skipped for a cell
            // already marked in readData.
            if((monthState == 1) && (String.valueOf(mCal.get(Calendar.DATE)).equals(getItem(position))) && (readData[position] != 1)){
                customGridViewItem.setBackgroundResource(R.drawable.today);
                customGridViewItem.setTextColor(Color.WHITE);

                customGridViewItem.setPaintFlags(customGridViewItem.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }

            // Positions come from loadDbData, so a new memo or time appears only after that list
            // changes and the adapter is notified.
            if(isExistTimer.contains(position)){
                existTime.setVisibility(View.VISIBLE);
            }else{
                existTime.setVisibility(View.INVISIBLE);
            }

            if(isExistMemo.contains(position)){
                existMemo.setVisibility(View.VISIBLE);
            }else{
                existMemo.setVisibility(View.INVISIBLE);
            }

            // Placed last so the Sunday and Saturday header colours override the black set for the
            // header row.
            if(position == 0){
                customGridViewItem.setTextColor(Color.parseColor("#FF0000"));
            }else if(position == 6){
                customGridViewItem.setTextColor(Color.parseColor("#0000FF"));
            }
            return view;

        }

    }
    //db 읽어옴
    public void loadDbData(){
        // Clears all derived state, then reads every row once: rows matching selectedDay supply
        // the memo and the summed time, and rows in the displayed month set the markers.
        selectedTime = 0;
        mDataset.clear();
        isExistTimer.clear();
        isExistMemo.clear();
        selectedMemo = "";

        calCursor = calDb.rawQuery("SELECT list, date, _id, list_id, time, memo FROM calendar", null);
        try {

            while (calCursor.moveToNext()) {
                String calTitle = calCursor.getString(0);
                String calDate = calCursor.getString(1); //년월일
                int calIndex = calCursor.getInt(2);
                int calListId = calCursor.getInt(3);
                int calTime = calCursor.getInt(4);
                String calMemo = calCursor.getString(5);

                // When several rows share the selected date their times add up, and the memo comes
                // from the last one read.
                if(calDate.equals(selectedDay)) {
                    selectedMemo = calMemo;
                    selectedTime += calTime;
                }

                // Compares the "yyyyMM" prefix: row "20240315" in March 2024 with tmpForDay 12
                // marks index 15 + 12 - 1 = 26.
                if(calDate.substring(0, 6).equals(currentDate.substring(0, 6))) {
                    if (calTime > 0) {
                        isExistTimer.add(Integer.parseInt(calDate.substring(6, 8)) +tmpForDay-1);
                    }

                    if(calMemo != null){
                        isExistMemo.add(Integer.parseInt(calDate.substring(6, 8)) +tmpForDay-1);
                    }
                }



            }

        } catch (Exception e) {
            Log.i("sinwhod", "exception2 = " + e);
        } finally {
            // Closed in finally so an exception while reading does not leave the cursor open.
            calCursor.close();
        }


    }

    /**
     * Inverse of the day-to-index mapping: index 26 with tmpForDay 12 gives day 15.
     */
    public int getSelectedDay(){
        int convertDay = (checkPosition - tmpForDay)+1;
        return convertDay;
    }

    public void init(){
        // Theme code comes from the "timer" preferences and defaults to 11; 11–20 choose a
        // sub-border drawable, 21 is the dark theme, and other values change nothing.
        getThemeSetting = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE).getInt(Define.SPF_SAVE_THEME_KEY, 11);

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
                txvDateDisplay.setTextColor(getResources().getColor(R.color.dark_text));
                break;

            default:
                break;
        }

    }

    /**
     * Scans all rows for one with this fragment's listId and a date equal to selectedDay, which
     * decides between update and insert in addMemo.
     */
    public boolean existDbData(){
        calCursor = calDb.rawQuery("SELECT  date, list_id FROM calendar", null);
        boolean flag = false;
        try {

            while (calCursor.moveToNext()) {

                String date = calCursor.getString(0);
                int rowListId = calCursor.getInt(1);
                if(listId == rowListId){
                    // Stops at the first match; a later row of the same list with another date
                    // cannot reset the result, because the loop has already ended.
                    flag = date.equals(selectedDay);
                    if(flag){
                        break;
                    }
                }



            }

        } catch (Exception e) {
            // A failed query reports "no row", so addMemo would insert a new one.
            Log.i("sinwhod", "exception299 = " + e);
            return false;
        } finally {
            calCursor.close();
        }

        if(flag){
            return true;
        }else{
            return false;
        }

    }
}
