/*
 * Runs a stopwatch ("measure" mode) and a preset countdown ("timer" mode), and adds the seconds
 * each session lasted to a per-list, per-day row of the SQLite calendar table. Sessions start and
 * stop either from the buttons or from GyroService callbacks, which route to flipStartTimer and
 * flipStopTimer and also switch wake locks. On each recorded stop the elapsed seconds are added to
 * the field time, which mirrors the row for listId and todayDate, and the sum is written back. If
 * the date changed meanwhile, the seconds after midnight go to today's row and the rest to
 * yesterday's. Running state is kept in GlobalVar and in the "timer" SharedPreferences,
 * AlarmService runs while a session is active, and a countdown also gets an AlarmManager alarm at
 * its end time.
 */
package com.brisatec.timer;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimerFragment extends Fragment {

    /**
     * Creates the fragment without arguments, so onCreateView leaves listId at 0 unless a caller
     * sets a "listId" argument before the view is built.
     */
    public static TimerFragment newInstance() {
        TimerFragment fragment = new TimerFragment();
        return fragment;
    }
    Button btnMeasure, btnTimer, btnMeasureStart, btnTimerStart, btn10Min, btn20Min, btn30Min, btn60Min;
    ImageButton ibtnMeasureReset;

    /**
     * Opened writable in onCreateView. loadTodayTime and reloadTime open a new helper only when
     * dbHelper is null. cursor is shared by both readers, and each closes it after its scan.
     */
    public SQLiteDatabase db;
    public SQLiteDBHelper dbHelper;
    public Cursor cursor;

    Vibrator vib;
    NumberPicker numberPickerH, numberPickerM;
    TextView txvMeasureTimer, timer_display;
    LinearLayout llTimerMode, llMeasureMode, llBtnGroup, llTimerGroup, llTimerBorder;
    AlarmManager alram;
    Calendar calendar;
    /**
     * isService tracks the GyroService binding made through connection, and every unbindService
     * call here checks it first; isTimeService tracks the AlarmService binding made through conn.
     */
    boolean isService, isTimeService;
    /**
     * autoTimerMode is copied from preferences by init and decides in onResume whether GyroService
     * is bound. listId selects the calendar rows read and written; it comes from the "listId"
     * argument and is 0 without one.
     */
    int autoTimerMode, listId;
    /**
     * Each holds Define.STOP_ING or Define.START_ING. stateTimer becomes Define.RESTART when a
     * countdown finishes, which sends the next start click to the reset-only branch of setTimer.
     */
    int stateTimer, stateMeasure;
    /**
     * Seconds recorded for listId on todayDate, as last read from or written to the calendar
     * table; each recorded stop adds to it before writing it back.
     */
    int time = 0;
    /**
     * Selects the visible panel and the branch that flipStartTimer and flipStopTimer act on; the
     * mode buttons refuse to change it while a session of the other mode runs.
     */
    int mode = Define.MEASURE_MODE;

    /**
     * Keeps the AlarmService instance in mService once bound and mirrors the binding in
     * isTimeService.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AlarmService.LocalBinder binder = (AlarmService.LocalBinder) service;
            mService = binder.getService();
            isTimeService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isTimeService = false;
        }
    };

    /**
     * Derives elapsed time as uptime since StartTime plus TimeBuff, both in milliseconds, and
     * shows it as hours:minutes:seconds. With TimeBuff 60000 and 5000 ms since StartTime,
     * UpdateTime is 65000 and Seconds 65, which gives 1 minute and 5 seconds. It reposts itself
     * with zero delay, so once posted to handler it keeps running on the main thread until
     * removed.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Hour = Seconds / 3600;
            Minutes = Seconds / 60;
            Seconds = Seconds % 60;
            MilliSeconds = (int) (UpdateTime % 100);

            txvMeasureTimer.setText(String.format("%02d", Hour) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));

            handler.postDelayed(this, 0);
        }
    };

    /**
     * Created in onCreateView on the main thread, so runnables posted to it touch views on that
     * thread.
     */
    Handler handler;
    /**
     * Millisecond counters for runnable, cleared by the reset button; the explicit 0L initializes
     * UpdateTime alone, and the others start at the field default of 0.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L ;

    /**
     * Display parts shared by runnable and the CountUpTimer ticks; each writer recomputes Hour,
     * Minutes and Seconds before formatting them.
     */
    int Seconds, Minutes, MilliSeconds, Hour;
    /**
     * Seconds of the current stopwatch run since its last start, as reported by the latest tick; a
     * pause records it and then sets it back to 0.
     */
    int saveMeasureTimeSec = 0;
    /**
     * Seconds of earlier runs since the last reset. Ticks add it so the display continues after a
     * pause, while a pause records only saveMeasureTimeSec, so seconds in this buffer are not
     * written to the database a second time.
     */
    int measureTimeBuff = 0;
    /**
     * Preset read from the pickers; calsTime is its length in seconds, so 1 h 30 min gives 3600 +
     * 1800 = 5400. The countdown reads hour on every tick to choose its display format.
     */
    int hour, minute, calsTime;
    GyroService gyroService;
    WarningDialog warningDialog;
    /**
     * Rebuilt by timerSetting each time timerModeSetting runs.
     */
    CountDownTimer timer;

    /**
     * yyyyMMdd date of the row that time belongs to. Stop paths compare it with getDate() to
     * detect that midnight passed during a session.
     */
    String todayDate;

    /**
     * Broadcast PendingIntent that timerModeSetting schedules and that each alarm cancel here
     * passes; request code 0 and this intent identify the alarm to AlarmManager.
     */
    PendingIntent sender;
    Intent intent;
    AlarmService mService;

    /**
     * Stopwatch counter, created anew on each start and cancelled on pause and in onDestroyView.
     */
    CountUpTimer measureTimer;
    GlobalVar gv;

    /**
     * At most one lock is held through this field: turnOnScreen and turnOffScreen release the
     * current one before replacing it.
     */
    PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    String packageName;
    PowerManager pm;

    /**
     * Set in onAttach; used where getActivity may be null, such as countdown callbacks, preference
     * access and the database fallbacks.
     */
    Context mContext;

    /**
     * Relies on init having set todayDate during onCreateView, since the log line reads it first.
     * A value that is not eight characters long is replaced, because getDate yields yyyyMMdd. When
     * autoTimerMode is 40 and no binding exists yet, GyroService is bound; onServiceConnected then
     * registers mCallback.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("sinwhod", "TimerFragment onResume() = " + todayDate.length());

        if (todayDate.length() != 8) {
            todayDate = getDate();
        }

        // 자동 타이머 켜짐
        if (autoTimerMode == 40) {

            if (!isService) {
                Log.i("sinwhod", "AUTO_TIMER_ON");
                Intent serviceIntent = new Intent(getContext(), GyroService.class);
                getContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Callbacks GyroService invokes to start and stop the active mode. stopTimer releases the wake
     * lock right after flipStopTimer, so the bright lock that turnOnScreen takes wakes the screen
     * at acquire and is then dropped; if no session was running, whatever lock the field holds is
     * dropped instead. Either way no lock from this field stays held after stopTimer.
     */
    private GyroService.ICallback mCallback;

    {
        mCallback = new GyroService.ICallback() {
            @Override
            public void stopTimer() {
                flipStopTimer();
                releaseWakeLock(wakeLock);
                Log.i("sinwhod", "stopTimer");
            }

            @Override
            public void startTimer() {
                Log.i("sinwhod", "startTimer");
                flipStartTimer();
            }
        };
    }

    /**
     * Registers mCallback with the bound GyroService and sets isService; a disconnect only clears
     * the flag and leaves gyroService pointing at the old instance.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("sinwhod", "onServiceConnected");
            GyroService.MyBinder binder = (GyroService.MyBinder) service;
            gyroService = binder.getService();
            gyroService.registerCallback(mCallback);
            isService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("sinwhod", "onServiceDisconnected");
            isService = false;
        }
    };

    /**
     * GlobalVar is the application object; it holds the flags read and written here: timer
     * running, home button and timer multiple.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("sinwhod", "TimerFragment onCreate");

        gv = (GlobalVar) getActivity().getApplication();
    }

    /**
     * Views are bound before init, which styles them and loads today's row. When dbHelper is still
     * null, init's call to loadTodayTime opens a helper itself, and the assignment further down
     * replaces both dbHelper and db with a new pair.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {

        Log.i("sinwhod", "TimerFragment onCreateView");

        // Missing arguments leave listId at its previous value, 0 for a new fragment.
        if (getArguments() != null) {
            listId = getArguments().getInt("listId", 0);
            Log.i("sinwhod", "f1 = " + getArguments().getInt("listId", 0));
        }

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_timer_main,
                container, false);

        btnMeasure = (Button) rootView.findViewById(R.id.btn_measure);
        ibtnMeasureReset = (ImageButton) rootView.findViewById(R.id.imgb_reset);
        btnTimer = (Button) rootView.findViewById(R.id.btn_timer);
        llBtnGroup = (LinearLayout) rootView.findViewById(R.id.ll_btn);
        llMeasureMode  = (LinearLayout) rootView.findViewById(R.id.ll_measure_mode);
        llTimerMode  = (LinearLayout) rootView.findViewById(R.id.ll_timer_mode);
        numberPickerH = (NumberPicker) rootView.findViewById(R.id.number_picker_h);
        numberPickerM = (NumberPicker) rootView.findViewById(R.id.number_picker_m);
        btn10Min = (Button) rootView.findViewById(R.id.btn_main_10min);
        btn20Min = (Button) rootView.findViewById(R.id.btn_main_20min);
        btn30Min = (Button) rootView.findViewById(R.id.btn_main_30min);
        btn60Min = (Button) rootView.findViewById(R.id.btn_main_60min);
        btnTimerStart = (Button) rootView.findViewById(R.id.btn_start);
        timer_display = (TextView) rootView.findViewById(R.id.txv_timer);
        llTimerGroup = (LinearLayout) rootView.findViewById(R.id.ll_timer);
        llTimerBorder = (LinearLayout) rootView.findViewById(R.id.ll_timer_border);
        this.btnMeasureStart = (Button) rootView.findViewById(R.id.btn_measure_start);
        this.txvMeasureTimer = (TextView) rootView.findViewById(R.id.txv_measure_timer);

        // 측정 핸들러
        handler = new Handler();
        alram = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(getActivity(), AlarmActivity.class);

        sender = PendingIntent.getBroadcast(getActivity(), 0 , intent, 0);
        calendar = Calendar.getInstance();
        powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // A new view always starts both modes as stopped, whatever state a previous view had.
        stateTimer = Define.STOP_ING;
        stateMeasure = Define.STOP_ING;

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/louis_george_cafe.ttf");
        txvMeasureTimer.setTypeface(font);
        timer_display.setTypeface(font);

        isService = false;

        init();

        dbHelper = new SQLiteDBHelper(getActivity());
        db = dbHelper.getWritableDatabase();

        warningDialog = new WarningDialog(getContext());
        warningDialog.setCanceledOnTouchOutside(false);

        packageName = getContext().getPackageName();
        pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

        // A stopwatch left from an earlier view is cancelled, so its ticks stop updating the
        // display while stateMeasure now says stopped.
        if (measureTimer != null) {
            measureTimer.cancel();
        }

        Log.i("sinwhod", "time = " + time);

        // 화면 클릭 리스너 -----------------------------------------

        // 측정 모드
        btnMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A session in progress (gv flag) blocks leaving timer mode. Clicking measure
                // while already in measure mode still goes through and only re-applies the layout.
                if (gv.getTimerIsRunning()) {

                    if (mode == Define.TIMER_MODE) {

                        Toast.makeText(getContext(), getString(R.string.timer_is_running), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                mode = Define.MEASURE_MODE;

                setSelectedLeftButtonTheme();
                btnTimer.setBackgroundResource(R.drawable.right_button_unselect);
                llTimerMode.setVisibility(View.GONE);
                llMeasureMode.setVisibility(View.VISIBLE);
            }
        });

        // 타이머 모드
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same rule in the other direction: a running session blocks leaving measure mode.
                if (gv.getTimerIsRunning()) {

                    if (mode == Define.MEASURE_MODE) {
                        Toast.makeText(getContext(), getString(R.string.timer_is_running), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                mode = Define.TIMER_MODE;

                // On Android 10 and later, without overlay permission a dialog offers the system
                // settings screen. The dialog does not block, so the mode switch below happens
                // whichever button is chosen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if(!Settings.canDrawOverlays(getContext())){

                        final OverlayDialog oDialog = new OverlayDialog(getContext());
                        oDialog.setCanceledOnTouchOutside(false);
                        oDialog.setContent(getString(R.string.overlay_setting_noti));
                        oDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        oDialog.show();

                        Button yesButton = (Button) oDialog.findViewById(R.id.btn_yes);
                        Button noButton = (Button) oDialog.findViewById(R.id.btn_no);

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v ) {
                                PermissionOverlay();
                                oDialog.dismiss();
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v ) {
                                oDialog.dismiss();
                                Log.i("sinwhod", "11");
                            }
                        });
                    }
                }

                btnMeasure.setBackgroundResource(R.drawable.left_button_unselect);

                setSelectedRightButtonTheme();

                llTimerMode.setVisibility(View.VISIBLE);
                llMeasureMode.setVisibility(View.GONE);
            }
        });

        // 초기화 버튼 클릭 리스너
        ibtnMeasureReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the stopwatch counters, measureTimeBuff included, so the next run starts
                // from 00:00:00. time and the database are untouched, so seconds already recorded
                // stay recorded.
                MillisecondTime = 0L ;
                StartTime = 0L ;
                TimeBuff = 0L ;
                UpdateTime = 0L ;
                saveMeasureTimeSec = 0;
                Seconds = 0;
                measureTimeBuff = 0;
                txvMeasureTimer.setText("00:00:00");

                // The reset button is shown only while paused: a pause shows it, and a start hides
                // it.
                ibtnMeasureReset.setVisibility(View.GONE);
            }
        });

        // 측정 시작 버튼 클릭 리스너
        btnMeasureStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 00:00 상태 -> 타이머 시작 중
                if (stateMeasure == Define.STOP_ING) {
                    // Built with 24*60*60*1000, one day in milliseconds; onTick's value is treated
                    // as seconds of this run and stored in saveMeasureTimeSec. The display adds
                    // measureTimeBuff: with 125 s buffered and second = 3600, the total 3725 gives
                    // 1 h, 125 / 60 = 2 min and 5 s, shown as 01:02:05.
                    measureTimer = new CountUpTimer(24*60*60*1000) {
                        public void onTick(int second) {

                            saveMeasureTimeSec = second;
                            Hour = (measureTimeBuff + second) / 3600;
                            Minutes = (measureTimeBuff + second) % 3600 / 60;
                            Seconds = (second + measureTimeBuff) % 3600 % 60;


                            txvMeasureTimer.setText(String.format("%02d", Hour) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));

                        }
                    };

                    // 실행중인 값 저장
                    saveCurrentStatusSpref(true, Define.MEASURE_MODE, listId, todayDate);
                    measureTimer.start();
                    btnMeasureStart.setText(getString(R.string.btn_pause));
                    stateMeasure = Define.START_ING;
                    gv.setTimerIsRunning(true);

                    ibtnMeasureReset.setVisibility(View.GONE);

                    // From Android 8 the service is started with startForegroundService, which
                    // obliges the service to call startForeground shortly after it starts.
                    Intent intent = new Intent(getContext(), AlarmService.class);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }

                    Log.i("sinwhod", "timebuff = " + TimeBuff + ", updateTime = " + UpdateTime + ", MillisecondTime = " + MillisecondTime );

                } else {

                    // 일시 정지 중
                    btnMeasureStart.setText(getString(R.string.btn_start));
                    // Pause: status and the gv flag go to stopped, then the counter is cancelled
                    // and its seconds are folded into measureTimeBuff for the display.
                    stateMeasure = Define.STOP_ING;

                    saveCurrentStatusSpref(false, Define.MEASURE_MODE, listId, todayDate);
                    gv.setTimerIsRunning(false);
                    measureTimer.cancel();
                    measureTimeBuff += saveMeasureTimeSec;
                    Log.i("sinwhod", "저장할 시간 = " + saveMeasureTimeSec);

                    ibtnMeasureReset.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(getContext(), AlarmService.class);
                    getContext().stopService(intent);

                    // Runs of Define.MIN_SAVE_TIME seconds or less are not recorded and only
                    // produce a toast; they still count in measureTimeBuff, so the display keeps
                    // them.
                    if (saveMeasureTimeSec > Define.MIN_SAVE_TIME) {
                        if (todayDate.equals(getDate())) {
                            // reloadTime re-reads today's stored total so the addition starts from
                            // the database value, and updateDbDate then writes the sum.
                            reloadTime();
                            time += (saveMeasureTimeSec);
                            Log.i("sinwhod", "time = " + time);
                            updateDbDate();
                        } else {
                            // Midnight passed. reloadTime still uses the old todayDate, so time1
                            // is the previous day's stored total. todayDate then moves on, and
                            // loadTodayTime loads today's row, inserting it with 0 if it is
                            // absent.
                            reloadTime();

                            int time1 = time;
                            Log.i("sinwhod", "time1 = " + time);
                            todayDate = getDate();
                            loadTodayTime();

                            // The date changed. changeTime is the part of the session after
                            // today's midnight (at most the whole session). It is added to today's
                            // total, and the rest of the session goes to yesterday's row. Example:
                            // yesterday held 3600, the session ran 1800 and was paused at 00:10:00.
                            // changeTime is 600, yesterday becomes 3600 + 1800 - 600 = 4800, and
                            // today gains 600.
                            int changeTime = Math.min(getTimeCurrentSec(), saveMeasureTimeSec);
                            int lastDateTime = time1 + saveMeasureTimeSec - changeTime;

                            Log.i("sinwhod", "어제 기록한 시간 = " + lastDateTime);
                            Log.i("sinwhod", "오늘 기록한 시간 = " + changeTime);

                            ContentValues updateValue = new ContentValues();
                            updateValue.put("time", time + changeTime);
                            // The same ContentValues is reused; put replaces "time" for the second
                            // update. addDay(todayDate, -1) names the previous day's row.
                            db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);

                            updateValue.put("time", lastDateTime);
                            db.update("calendar", updateValue, "date = " + "'" + addDay(todayDate, -1) + "'" + " and list_id = " + listId, null);

                            time += changeTime;

                        }
                    } else {

                        Toast.makeText(getActivity(), getString(R.string.toast_min_save_time), Toast.LENGTH_SHORT).show();
                    }

                    // Cleared so a later pause cannot record this run again.
                    saveMeasureTimeSec = 0;
                }
            }
        });

        // 타이머 시작, 일시정지 버튼 클릭 리스너
        // 타이머 모드시 시간 설정
        btnTimerStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preset is read on every click, including a stop click; calsTime then feeds
                // the elapsed calculation in setTimer.
                hour = numberPickerH.getValue();
                minute = numberPickerM.getValue();
                calsTime = hour*60*60 + minute*60;

                Log.i("sinwhod", "start calsTIme = " + calsTime);

                // A 0:00 preset is ignored in every state, so nothing starts or stops.
                if (hour == 0 && minute == 0) {
                    return;
                }

                // setTimer toggles the state. When it leaves the state at STOP_ING (a stop, or a
                // reset after finishing), the alarm is cancelled here. That includes the alarm the
                // stop branch re-schedules through timerModeSetting. The multiple flag and all
                // WorkManager work for the app are also cleared.
                setTimer();

                // 00:00 상태
                if (stateTimer == Define.STOP_ING) {
                    calendar.clear();
                    Log.i("sinwhod", "alram cancel2");
                    alram.cancel(sender);
                    gv.setTimerMultiple(false);

                    WorkManager.getInstance().cancelAllWork();

                }
            }
        });

        // 10분 기본 시간 버튼
        btn10Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presets only fill the pickers; the start button starts the countdown.
                numberPickerH.setValue(0);
                numberPickerM.setValue(10);
            }
        });

        // 20분 기본 시간 버튼
        btn20Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPickerH.setValue(0);
                numberPickerM.setValue(20);
            }
        });

        // 30분 기본 시간 버튼
        btn30Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPickerH.setValue(0);
                numberPickerM.setValue(30);
            }
        });

        // 1시간 기본 시간 버튼
        btn60Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPickerM.setValue(0);
                numberPickerH.setValue(1);
            }
        });

        return rootView;
    }

    /**
     * Re-applies the panel for the current mode, sets todayDate and loads its total, inserting an
     * empty row if needed. It then colours both displays for the saved theme and copies the auto
     * timer flag. It must run after the views are bound.
     */
    public void init() {

        if (mode == Define.TIMER_MODE) {
            btnMeasure.setBackgroundResource(R.drawable.left_button_unselect);
            setSelectedRightButtonTheme();
            llTimerMode.setVisibility(View.VISIBLE);
            llMeasureMode.setVisibility(View.GONE);
        } else if (mode == Define.MEASURE_MODE) {

            btnTimer.setBackgroundResource(R.drawable.right_button_unselect);
            setSelectedLeftButtonTheme();
            llTimerMode.setVisibility(View.GONE);
            llMeasureMode.setVisibility(View.VISIBLE);
        }

        // 현재 날짜 가져오기
        todayDate = getDate();

        // 기록 시간 가져오기
        loadTodayTime();

        // 테마 설정
        SharedPreferences prefs = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);

        // Theme values run from 11 to 21, with 11 as the default; any other value keeps the
        // colours from the layout. In case 21 timer_display is set twice and ends with
        // dark_time_text.
        switch (prefs.getInt(Define.SPF_SAVE_THEME_KEY, 11)) {
            case 11:
                timer_display.setTextColor(getResources().getColor(R.color.theme1_timer_color));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme1_timer_color));
                break;
            case 12:
                timer_display.setTextColor(getResources().getColor(R.color.theme2));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme2));
                break;
            case 13:
                timer_display.setTextColor(getResources().getColor(R.color.theme3));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme3));
                break;
            case 14:
                timer_display.setTextColor(getResources().getColor(R.color.theme4));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme4));
                break;
            case 15:
                timer_display.setTextColor(getResources().getColor(R.color.theme5));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme5));
                break;
            case 16:
                timer_display.setTextColor(getResources().getColor(R.color.theme6));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme6));
                break;
            case 17:
                timer_display.setTextColor(getResources().getColor(R.color.theme7_sub));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme7_sub));
                break;
            case 18:
                timer_display.setTextColor(getResources().getColor(R.color.theme8));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme8));
                break;
            case 19:
                timer_display.setTextColor(getResources().getColor(R.color.theme9));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme9));
                break;
            case 20:
                timer_display.setTextColor(getResources().getColor(R.color.theme10));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.theme10));
                break;
            case 21:
                timer_display.setTextColor(getResources().getColor(R.color.dark));
                txvMeasureTimer.setTextColor(getResources().getColor(R.color.dark_time_text));
                timer_display.setTextColor(getResources().getColor(R.color.dark_time_text));
                llTimerBorder.setBackgroundResource(R.drawable.timer_border_dark);
                btnMeasureStart.setBackgroundResource(R.drawable.start_button_dark);
                btnMeasureStart.setTextColor(getResources().getColor(R.color.dark_text));
                btnTimerStart.setBackgroundResource(R.drawable.start_button_dark);
                btnTimerStart.setTextColor(getResources().getColor(R.color.dark_text));

                break;
        }

        // 자동 타이머 조회
        int autoFlag = prefs.getInt(Define.SPF_AUTO_TIMER_KEY, 41);

        // 자동 타이머 모드 설정 (40: 켜짐, 41: 꺼짐)
        if (autoFlag == 40) {
            autoTimerMode = 40;
        } else if (autoFlag == 41) {
            autoTimerMode = 41;
        }
    }

    // 로컬 DB에서 list_id, date에 맞는 시간 가져오기
    public void loadTodayTime() {

        Log.i("sinwhod", "loadTodayTime");

        try {
            // The helper is opened here when still null, because init reaches this method before
            // onCreateView creates it; if building it through getActivity throws, mContext from
            // onAttach is tried.
            if (dbHelper == null) {
                dbHelper = new SQLiteDBHelper(getActivity());
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            if (dbHelper == null) {
                dbHelper = new SQLiteDBHelper(mContext);
                db = dbHelper.getWritableDatabase();
            }
        }

        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);

        boolean foundDate = false;
        boolean exception = false;
        while (true) {
            try {
                if (cursor.moveToNext()) {
                    String list = cursor.getString(0);
                    String date = cursor.getString(1);
                    int id = cursor.getInt(2);
                    int list_id = cursor.getInt(3);
                    int t = cursor.getInt(4);

                    if (listId == list_id) {
                        if (date.equals(todayDate)) {
                            foundDate = true;
                            time = t;
                            break;
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                exception = true;
                Log.i("sinwhod", "exception7 = " + e);
                break;
            }
        }
        cursor.close();

        if (!foundDate && !exception) {
            // 없는 리스트 등록일 경우에 등록해야됨
            ContentValues cv = new ContentValues();
            cv.put("date", todayDate);
            cv.put("time", 0);
            cv.put("list_id", listId);

            db.insert("calendar", null, cv);
            time = 0;

        }
    }

    /**
     * Like loadTodayTime, but it never inserts: time is set to 0 first, so a missing row reads as
     * 0. Stop paths call it just before adding elapsed seconds, so the sum starts from the stored
     * value.
     */
    public void reloadTime() {

        Log.i("sinwhod", "loadTodayTime");

        try {
            if (dbHelper == null) {
                dbHelper = new SQLiteDBHelper(getActivity());
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            if (dbHelper == null) {
                dbHelper = new SQLiteDBHelper(mContext);
                db = dbHelper.getWritableDatabase();
            }
        }

        time = 0;

        cursor = db.rawQuery("SELECT list, date, _id, list_id, time FROM calendar", null);

        try {
            while (cursor.moveToNext()) {
                String list = cursor.getString(0);
                String date = cursor.getString(1);
                int id = cursor.getInt(2);
                int list_id = cursor.getInt(3);
                int t = cursor.getInt(4);

                if (listId == list_id) {
                    if (date.equals(todayDate)) {

                        time = t;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception12345 = " + e);
        } finally {
            cursor.close();
        }
    }

    // 타이머시 실행 타이머 설정 함수
    public void timerSetting(int min, int sec) {

        // 전체 시간, 틱 간격 (millisecond 단위)
        timer = new CountDownTimer(min, sec) {

            String hms;

            @Override
            public void onTick(long millisUntilFinished) {
                // A preset of at least an hour shows hours, minutes and seconds, and a shorter one
                // shows minutes and seconds; setTimer parses both forms back. With hour 0 and
                // 754000 ms left, 754 s gives 12 min and 34 s, shown as 12:34.
                if (hour > 0) {
                    hms = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toMinutes(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                timer_display.setText(hms);
            }

            // Opens NotiWindowActivity through mContext, then shows the completion text. Once the
            // fragment is detached getActivity returns null, and the resulting exception sends the
            // string lookup to mContext.
            @Override
            public void onFinish() {

                try {
                    Log.i("sinwhod", "onFinish test");
                    Intent it = new Intent(mContext, NotiWindowActivity.class);

                    startActivity(it);
                } catch (Exception e) {
                    Log.i("sinwhod", "onFinish exception = " + e);
                }

                // 액티비티가 없으면 mContext 사용
                try {

                    btnTimerStart.setText(getActivity().getString(R.string.btn_restart));
                    timer_display.setTextSize(65);
                    timer_display.setText(getActivity().getString(R.string.btn_complete));
                } catch (Exception e) {

                    btnTimerStart.setText(mContext.getString(R.string.btn_restart));
                    timer_display.setTextSize(65);
                    timer_display.setText(mContext.getString(R.string.btn_complete));
                }

                // RESTART sends the next start click to setTimer's last branch, which only resets
                // the UI, because the full preset is recorded right here.
                stateTimer = Define.RESTART;

                // 측정 시간 계산
                // 오늘 기록한 시간 + (타이머 동작 시간)

                if(todayDate.equals(getDate())) {
                    finishTimeUpdate();
                    updateDbDate();
                } else {
                    finishTimeUpdateYandT();
                }

                Log.i("sinwhod", "onFinish()");

                // The countdown ended inside the app, so the alarm scheduled for the same moment
                // is cancelled.
                calendar.clear();
                alram.cancel(sender);

            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    /**
     * Writes time to the row for todayDate and listId. It is an UPDATE only: with no such row
     * nothing changes, which is why loadTodayTime inserts missing rows.
     */
    public void updateDbDate() {
        ContentValues updateValue = new ContentValues();

        updateValue.put("time", time);

        db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);
    }

    /**
     * Re-reads today's total and adds the whole preset; the caller writes the result with
     * updateDbDate.
     */
    public void finishTimeUpdate() {
        reloadTime();
        Log.i("sinwhod", "finishTimeUpdate");
        time += (calsTime);
    }

    /**
     * Midnight split for a timer that finished after the date changed. Yesterday gets time1 +
     * calsTime - changeTime and today gains changeTime, the part after midnight. Example:
     * yesterday 600 and a 3600 s preset finishing at 00:20:00 give yesterday 3000 and today 1200.
     */
    public void finishTimeUpdateYandT() {
        // reloadTime runs while todayDate still holds the old date, so time1 holds the previous
        // day's total; loadTodayTime then switches time to today's row.
        reloadTime();
        Log.i("sinwhod", "finishTimeUpdateYandT");
        int time1 = time;
        Log.i("sinwhod", "time1 = " + time);
        todayDate = getDate();
        loadTodayTime();

        int changeTime = Math.min(getTimeCurrentSec(), calsTime); // 오늘
        int lastDateTime = time1 + calsTime - changeTime;

        Log.i("sinwhod", "어제 기록한 시간 = " +lastDateTime);
        Log.i("sinwhod", "오늘 기록한 시간 = " +changeTime);

        ContentValues updateValue = new ContentValues();
        // 오늘 기록한 시간 업데이트
        updateValue.put("time", time + changeTime);
        db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);

        // 전날 기록한 시간 업데이트
        updateValue.put("time", lastDateTime);
        db.update("calendar", updateValue, "date = " + "'" + addDay(todayDate, -1) + "'" + " and list_id = " + listId, null);

        time += changeTime;
    }

    // 타이머 시간 설정
    public void setTimer() {

        // 00:00 상태 -> 타이머 시작 중
        if (stateTimer == Define.STOP_ING) {
            stateTimer = Define.START_ING;
            saveCurrentStatusSpref(true, Define.TIMER_MODE, listId, todayDate);
            gv.setTimerIsRunning(true);

            // While the countdown runs, the picker groups are hidden and the display is shown; the
            // stop branch swaps them back.
            llBtnGroup.setVisibility(View.GONE);
            llTimerGroup.setVisibility(View.GONE);
            timer_display.setVisibility(View.VISIBLE);

            // 타이머 시간 설정
            timerModeSetting();

            // 타이머 Start
            timer.start();

            btnTimerStart.setText(getString(R.string.btn_stop));

            // 일시 정지 중

        } else if (stateTimer == Define.START_ING){
            llBtnGroup.setVisibility(View.VISIBLE);
            llTimerGroup.setVisibility(View.VISIBLE);
            timer_display.setVisibility(View.GONE);

            saveCurrentStatusSpref(false, Define.TIMER_MODE, listId, todayDate);

            //스톱워치 멈췄을 때 스톱워치 시간 계산하기
            String tmpTime[] = timer_display.getText().toString().split(":");
            int tmpTimeSec = 0;
            int stopTime = 0;

            Log.i("sinwhod", "tmpTime length = " + tmpTime.length);

            if (tmpTime.length == 2) {
                tmpTimeSec += (Integer.parseInt(tmpTime[0])*60);
                tmpTimeSec += (Integer.parseInt(tmpTime[1]));
                stopTime = tmpTimeSec;
            } else if (tmpTime.length == 3){
                tmpTimeSec += (Integer.parseInt(tmpTime[0])*60*60);
                tmpTimeSec += (Integer.parseInt(tmpTime[1])*60);
                tmpTimeSec += (Integer.parseInt(tmpTime[2]));
                stopTime = tmpTimeSec;
            }

            Log.i("sinwhod", "stopTime = " + stopTime);
            Log.i("sinwhod", "타이머 구동 시간 = " + (calsTime - stopTime));

            // Same minimum as the stopwatch: runs of Define.MIN_SAVE_TIME seconds or less are
            // dropped with a toast.
            int saveTimeSec = calsTime - stopTime;

            if (saveTimeSec > Define.MIN_SAVE_TIME) {
                // 측정 시간 계산
                // 오늘 기록한 시간 + (타이머 동작 시간)

                if (todayDate.equals(getDate())) {
                    reloadTime();
                    time += (calsTime - stopTime);

                    updateDbDate();
                } else {
                    // As in the stopwatch pause, time1 is the previous day's total, read before
                    // todayDate moves on.
                    reloadTime();

                    int time1 = time;
                    todayDate = getDate();
                    loadTodayTime();

                    // Same midnight split as in the stopwatch pause. The elapsed part is calsTime
                    // - stopTime, and its seconds past midnight go to today.
                    int changeTime = Math.min(getTimeCurrentSec(), calsTime - stopTime);
                    int lastDateTime = time1 + (calsTime - stopTime) - changeTime;

                    Log.i("sinwhod", "어제 기록한 시간 = " +lastDateTime);
                    Log.i("sinwhod", "오늘 기록한 시간 = " +changeTime);

                    ContentValues updateValue = new ContentValues();

                    // time already holds today's row from loadTodayTime, so today's new value is
                    // that total plus changeTime.
                    updateValue.put("time", time + changeTime);
                    db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);

                    updateValue.put("time", lastDateTime);
                    db.update("calendar", updateValue, "date = " + "'" + addDay(todayDate, -1) + "'" + " and list_id = " + listId, null);

                    time += changeTime;
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.toast_min_save_time), Toast.LENGTH_SHORT).show();
            }

            gv.setTimerIsRunning(false);

            stateTimer = Define.STOP_ING;

            //타이머 멈추기
            timer.cancel();
            timer_display.setText("00:00");
            btnTimerStart.setText(getString(R.string.btn_start));

            // 타이머 세팅
            timerModeSetting();

            //알람 중지
            Intent intent = new Intent(getContext(), AlarmService.class);
            // The service is stopped after timerModeSetting, which starts it again, so it ends up
            // stopped; the click handler then cancels the alarm that timerModeSetting scheduled.
            getContext().stopService(intent);

            Log.i("sinwhod", "stop calsTime = " + calsTime);
        } else {
            // Reached from RESTART: resets the view without recording anything.
            llBtnGroup.setVisibility(View.VISIBLE);
            llTimerGroup.setVisibility(View.VISIBLE);
            timer_display.setVisibility(View.GONE);

            gv.setTimerIsRunning(false);

            stateTimer = Define.STOP_ING;

            //타이머 멈추기
            timer.cancel();
            timer_display.setText("00:00");
            btnTimerStart.setText(getString(R.string.btn_start));
        }
    }

    /**
     * Sets calendar to now plus calsTime, builds a fresh countdown, starts AlarmService and
     * schedules the alarm for that end time. With calsTime 1800 at 14:00:00, the alarm is set for
     * 14:30:00. The caller starts the countdown itself.
     */
    public void timerModeSetting() {

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, calsTime);

        // 타이머 세팅
        timerSetting(calsTime*1000, 1000);

        //알람 시작
        // 서비스 시작
        // 타이머 실행 시 notification 띄우기
        Intent intent = new Intent(getContext(), AlarmService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }

        // Android 8 and later use setAlarmClock, which fires even in Doze, and from Android 9 the
        // multiple-timer flag is also set. Older versions fall back to an exact idle-allowed
        // alarm, an exact alarm, or plain set below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            alram.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), sender), sender);
            gv.setTimerMultiple(true);
            Log.i("sinwhod", "타이머 파이");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alram.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), sender), sender);
            Log.i("sinwhod", "타이머 오레오");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alram.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alram.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        } else {
            alram.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    /**
     * Posts a high-priority notification with vibration, the default notification sound and
     * auto-cancel. From Android 8 it first creates the "timer_1" channel, which the builder then
     * targets. It posts with id 0, so a new call replaces the previous notification with that id.
     */
    public void notification(String message, String bigText) {

        new Intent(getActivity(), TimerFragment.class);

        new NotificationCompat.Builder(getContext(), "NOTIFICATION_CHANNEL")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Title")
                .setContentText("Content")
                .build();

        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("sinwhod", "oreo");
            String CHANNEL_ID = "timer_1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "timer",
                    NotificationManager.IMPORTANCE_HIGH);

            nm.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(getContext(), CHANNEL_ID);
        } else {
            String CHANNEL_ID = "brisatec";
            notificationBuilder = new NotificationCompat.Builder(getContext(), CHANNEL_ID);
        }

        notificationBuilder.setContentText(bigText)
                .setContentTitle(message)
                .setSmallIcon(R.drawable.icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));

        nm.notify(0, notificationBuilder.build());
    }

    /**
     * Marks the measure button as selected with the drawable for the saved theme (default 11);
     * values outside 11 to 21 leave the background unchanged.
     */
    public void setSelectedLeftButtonTheme() {

        SharedPreferences prefs = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);

        switch (prefs.getInt(Define.SPF_SAVE_THEME_KEY, 11)) {
            case 11:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_1);
                break;
            case 12:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_2);
                break;
            case 13:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_3);
                break;
            case 14:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_4);
                break;
            case 15:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_5);
                break;
            case 16:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_6);
                break;
            case 17:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_7);
                break;
            case 18:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_8);
                break;
            case 19:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_9);
                break;
            case 20:
                btnMeasure.setBackgroundResource(R.drawable.left_button_selected_10);
                break;
            case 21:
                btnMeasure.setBackgroundResource(R.drawable.measure_button_dark);
                break;
        }
    }

    /**
     * Marks the timer button as selected with the drawable for the saved theme, following the same
     * theme values as setSelectedLeftButtonTheme.
     */
    public void setSelectedRightButtonTheme() {
        SharedPreferences prefs = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);

        switch (prefs.getInt(Define.SPF_SAVE_THEME_KEY, 11)) {
            case 11:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_1);
                break;
            case 12:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_2);
                break;
            case 13:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_3);
                break;
            case 14:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_4);
                break;
            case 15:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_5);
                break;
            case 16:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_6);
                break;
            case 17:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_7);
                break;
            case 18:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_8);
                break;
            case 19:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_9);
                break;
            case 20:
                btnTimer.setBackgroundResource(R.drawable.right_button_selected_10);
                break;
            case 21:
                btnTimer.setBackgroundResource(R.drawable.timer_button_dark);
                break;
        }
    }

    /**
     * Shows warningDialog with the timer-running message when gv reports a session in progress;
     * the no button dismisses it.
     */
    public void isRunning() {

        if (gv.getTimerIsRunning()) {

            warningDialog.setContent(getString(R.string.timer_is_running));
            warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            warningDialog.show();

            Button yesButton = (Button) warningDialog.findViewById(R.id.btn_yes);
            Button noButton = (Button) warningDialog.findViewById(R.id.btn_no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v ) {

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v ) {
                    warningDialog.dismiss();
                    Log.i("sinwhod", "11");
                }
            });
        }


    }

    /**
     * With the home button flag set, the GyroService binding and the wake lock are dropped even
     * during a session, and the flag is cleared. Otherwise they are dropped only when nothing
     * runs, so a running session keeps its gyro control and its lock while the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.i("sinwhod", "timerFragment onStop()");

        if (gv.getIsHomeButton()) {
            try {
                if (isService) {
                    getContext().unbindService(connection);
                    isService = false;
                }
                releaseWakeLock(wakeLock);

            } catch (Exception e) {
                Log.i("sinwhod", "Ex129 = " + e);
            }
            gv.setHomeButton(false);

        } else {
            if (!gv.getTimerIsRunning()) {
                if (isService) {
                    getContext().unbindService(connection);
                    isService = false;
                }
                releaseWakeLock(wakeLock);
            }
        }
    }

    /**
     * Drops the gyro binding, the wake lock and the stopwatch. Exceptions are swallowed, for
     * example the NullPointerException from measureTimer when the stopwatch never started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("sinwhod", "timerFragment onDestroyView()");

        try {
            if (isService) {
                getContext().unbindService(connection);
                isService = false;
            }

            releaseWakeLock(wakeLock);

            measureTimer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Gyro-driven start. It acts only when the current mode is stopped, so a countdown in RESTART
     * after finishing is left alone. Both branches first take the proximity lock through
     * turnOffScreen.
     */
    public void flipStartTimer() {
        if (mode == Define.MEASURE_MODE) {

            // 00:00 상태 -> 타이머 시작 중
            if (stateMeasure == Define.STOP_ING) {

                turnOffScreen();

                // Unlike the button path, the status is saved inside onTick, so the preferences
                // are rewritten on every tick while the stopwatch runs.
                measureTimer = new CountUpTimer(24*60*60*1000) {
                    public void onTick(int second) {

                        saveMeasureTimeSec = second;
                        Hour = (measureTimeBuff + second) / 3600;
                        Minutes = (measureTimeBuff + second) % 3600 / 60;
                        Seconds = (second + measureTimeBuff) % 3600 % 60;

                        saveCurrentStatusSpref(true, Define.MEASURE_MODE, listId, todayDate);

                        txvMeasureTimer.setText(String.format("%02d", Hour) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
                    }
                };

                measureTimer.start();
                btnMeasureStart.setText(getString(R.string.btn_pause));
                stateMeasure = Define.START_ING;
                gv.setTimerIsRunning(true);

                ibtnMeasureReset.setVisibility(View.GONE);

                Intent intent = new Intent(getContext(), AlarmService.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getContext().startForegroundService(intent);
                } else {
                    getContext().startService(intent);
                }

                Log.i("sinwhod", "timebuff = " + TimeBuff + ", updateTime = " + UpdateTime + ", MillisecondTime = " + MillisecondTime );

            }
        } else if (mode == Define.TIMER_MODE) {

            // 일시정지 -> 타이머 구동
            if (stateTimer == Define.STOP_ING) {

                turnOffScreen();

                // Status is stored before the 0:00 check below, which stores it back as stopped.
                saveCurrentStatusSpref(true, Define.TIMER_MODE, listId, todayDate);

                hour = numberPickerH.getValue();
                minute = numberPickerM.getValue();
                calsTime = hour*60*60 + minute*60;

                Log.i("sinwhod", "start calsTIme = " + calsTime);

                if (hour == 0 && minute == 0) {
                    saveCurrentStatusSpref(false, Define.TIMER_MODE, listId, todayDate);
                    return;
                }

                stateTimer = Define.START_ING;
                gv.setTimerIsRunning(true);

                llBtnGroup.setVisibility(View.GONE);
                llTimerGroup.setVisibility(View.GONE);
                timer_display.setVisibility(View.VISIBLE);


                // 타이머 시간 설정
                timerModeSetting();

                // 타이머 Start
                timer.start();

                btnTimerStart.setText(getString(R.string.btn_stop));

            }
        }
    }

    /**
     * Gyro-driven stop that mirrors the button pause paths. It acts only while the mode is
     * running, turns the screen on, then records. In measure mode it adds to the in-memory time
     * without re-reading the row first.
     */
    public void flipStopTimer() {
        if (mode == Define.MEASURE_MODE) {

            if (stateMeasure == Define.START_ING) {

                turnOnScreen();

                btnMeasureStart.setText(getString(R.string.btn_start));
                stateMeasure = Define.STOP_ING;

                gv.setTimerIsRunning(false);

                saveCurrentStatusSpref(false, Define.MEASURE_MODE, listId, todayDate);

                measureTimer.cancel();
                // Folded into measureTimeBuff so the display continues from the same total on the
                // next start.
                measureTimeBuff += saveMeasureTimeSec;
                Log.i("sinwhod", "저장할 시간 = " + saveMeasureTimeSec);

                ibtnMeasureReset.setVisibility(View.VISIBLE);

                Intent intent = new Intent(getContext(), AlarmService.class);
                getContext().stopService(intent);

                if (saveMeasureTimeSec > Define.MIN_SAVE_TIME) {
                    if (todayDate.equals(getDate())) {

                        time += saveMeasureTimeSec;
                        Log.i("sinwhod", "time = " + time);

                        updateDbDate();
                    } else {
                        int time1 = time;
                        Log.i("sinwhod", "time1 = " + time);
                        todayDate = getDate();
                        loadTodayTime();

                        int changeTime = Math.min(getTimeCurrentSec(), saveMeasureTimeSec);
                        int lastDateTime = time1 + saveMeasureTimeSec - changeTime;

                        Log.i("sinwhod", "어제 기록한 시간 = " +lastDateTime);
                        Log.i("sinwhod", "오늘 기록한 시간 = " +changeTime);

                        ContentValues updateValue = new ContentValues();

                        updateValue.put("time", time + changeTime);
                        db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);

                        updateValue.put("time", lastDateTime);
                        db.update("calendar", updateValue, "date = " + "'" + addDay(todayDate, -1) + "'" + " and list_id = " + listId, null);

                        time += changeTime;
                    }
                } else {

                    Toast.makeText(getActivity(), getString(R.string.toast_min_save_time), Toast.LENGTH_SHORT).show();
                }

                saveMeasureTimeSec = 0;

            }
        } else if (mode == Define.TIMER_MODE) {
            if (stateTimer == Define.START_ING) {

                turnOnScreen();

                // The preset is re-read from the pickers so the elapsed time can be computed from
                // the display, as in setTimer.
                hour = numberPickerH.getValue();
                minute = numberPickerM.getValue();
                calsTime = hour*60*60 + minute*60;

                Log.i("sinwhod", "start calsTIme = " + calsTime);

                saveCurrentStatusSpref(false, Define.TIMER_MODE, listId, todayDate);

                if (hour == 0 && minute == 0) {
                    return;
                }

                llBtnGroup.setVisibility(View.VISIBLE);
                llTimerGroup.setVisibility(View.VISIBLE);
                timer_display.setVisibility(View.GONE);

                //스톱워치 멈췄을 때 스톱워치 시간 계산하기
                String tmpTime[] = timer_display.getText().toString().split(":");
                int tmpTimeSec = 0;
                int stopTime = 0;

                if (tmpTime.length == 2) {
                    tmpTimeSec += (Integer.parseInt(tmpTime[0])*60);
                    tmpTimeSec += (Integer.parseInt(tmpTime[1]));
                    stopTime = tmpTimeSec;
                } else if (tmpTime.length == 3){
                    tmpTimeSec += (Integer.parseInt(tmpTime[0])*60*60);
                    tmpTimeSec += (Integer.parseInt(tmpTime[1])*60);
                    tmpTimeSec += (Integer.parseInt(tmpTime[2]));
                    stopTime = tmpTimeSec;
                }

                int saveTimeSec = calsTime - stopTime;

                if (saveTimeSec > Define.MIN_SAVE_TIME) {
                    // 측정 시간 계산
                    // 오늘 기록한 시간 + (타이머 동작 시간)

                    if (todayDate.equals(getDate())) {
                        time += (calsTime - stopTime);

                        updateDbDate();
                    } else {
                        int time1 = time;
                        todayDate = getDate();
                        loadTodayTime();

                        int changeTime = Math.min(getTimeCurrentSec(), calsTime - stopTime);
                        int lastDateTime = time1 + (calsTime - stopTime) - changeTime;

                        Log.i("sinwhod", "어제 기록한 시간 = " +lastDateTime);
                        Log.i("sinwhod", "오늘 기록한 시간 = " +changeTime);

                        ContentValues updateValue = new ContentValues();

                        updateValue.put("time", time + changeTime);
                        db.update("calendar", updateValue, "date = " + "'" + todayDate + "'" + " and list_id = " + listId, null);

                        updateValue.put("time", lastDateTime);
                        db.update("calendar", updateValue, "date = " + "'" + addDay(todayDate, -1) + "'" + " and list_id = " + listId, null);

                        time += changeTime;

                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_min_save_time), Toast.LENGTH_SHORT).show();
                }

                gv.setTimerIsRunning(false);
                stateTimer = Define.STOP_ING;

                //타이머 멈추기
                timer.cancel();
                timer_display.setText("00:00");
                btnTimerStart.setText(getString(R.string.btn_start));

                // 타이머 세팅
                timerModeSetting();

                //알람 중지
                Intent intent = new Intent(getContext(), AlarmService.class);
                getContext().stopService(intent);

                Log.i("sinwhod", "stop calsTime = " + calsTime);

                // 예약된 알람 취소
                if (stateTimer == Define.STOP_ING) {
                    calendar.clear();
                    Log.i("sinwhod", "alram cancel2");
                    alram.cancel(sender);
                }
            }
        }
    }

    /**
     * Releasing a wake lock that is not held throws, hence the isHeld check; the null check covers
     * the time before any lock exists.
     */
    private void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Swaps the current lock for a bright screen lock whose ACQUIRE_CAUSES_WAKEUP flag turns the
     * screen on at acquire. It is acquired without a timeout and held until releaseWakeLock runs,
     * for example from the GyroService stopTimer callback or from onStop. It vibrates 80 ms when
     * vibration is enabled.
     */
    public void turnOnScreen() {
        Log.v("sinwhod", "ON!");
        releaseWakeLock(wakeLock);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "brisatec:wakelock");

        wakeLock.acquire();
        if (isVibration()) {
            vib.vibrate(80);
        }
    }

    /**
     * Swaps the current lock for a proximity lock, which turns the screen off while the proximity
     * sensor reports something close. It vibrates before the swap when vibration is enabled.
     */
    public void turnOffScreen() {
        Log.v("sinwhod", "OFF!");

        if (isVibration()) {
            vib.vibrate(80);
        }


        releaseWakeLock(wakeLock);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "brisatec:wakelock11");
        wakeLock.acquire();
    }

    /**
     * Vibration defaults to on when the key was never stored; the preferences are read through
     * mContext, so this works without an attached activity.
     */
    private boolean isVibration() {

        SharedPreferences prefs = mContext.getSharedPreferences("timer", Context.MODE_PRIVATE);
        return prefs.getBoolean(Define.SPF_VIBRATION_KEY, true);
    }

    // 배터리 최적화 알림 여부 판별
    public boolean isFirstBatteryOpt() {

        SharedPreferences prefs = getContext().getSharedPreferences("timer", Context.MODE_PRIVATE);

        if (prefs.getInt(Define.SPF_BATTERY_OPTIMIZATION_KEY, 0) == 0) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(Define.SPF_BATTERY_OPTIMIZATION_KEY, 1);
            editor.apply();

            return true;
        } else {

            return false;
        }
    }

    /**
     * Opens the overlay permission screen for this package with request code 106.
     */
    public void PermissionOverlay(){
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), 106);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.i("sinwhod", "TimerFragment onDetach");
    }

    // 현재 상태를 저장하는 함수
    public void saveCurrentStatusSpref(boolean isRunning, int timerMode, int termListId, String termDate) {

        Log.i("sinwhod", "TimerFragment saveCurrentStatusSpref");

        SharedPreferences sp = mContext.getSharedPreferences("timer", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        spe.putBoolean(Define.SPF_ISRUNNING_KEY, isRunning);
        spe.putInt(Define.SPF_TIMER_MODE_KEY, timerMode);
        spe.putInt(Define.SPF_TERMINATE_LIST_ID_KEY, termListId);
        spe.putString(Define.SPF_TERMINATE_DATE_KEY, termDate);

        spe.apply();
    }

    /**
     * Today's local date as an eight-character yyyyMMdd string, the value stored in the calendar
     * date column and checked for length in onResume.
     */
    public String getDate() {

        long now = System.currentTimeMillis();

        //현재 시간을 date 변수에 저장한다.
        Date date = new Date(now);

        //시간을 나타낼 포맷을 정한다.
        SimpleDateFormat sdfNow =
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        //formatDate 변수에 값을 저장한다.
        String formatDate = sdfNow.format(date);

        Log.i("sinwhod", "date = " + formatDate);

        return formatDate;
    }

    /**
     * Seconds since local midnight, taken from the HH:mm:ss wall-clock time: 00:10:00 gives 600
     * and 23:59:59 gives 86399. The midnight splits use it to cap the share that goes to today.
     */
    public int getTimeCurrentSec() {

        long now = System.currentTimeMillis();

        //현재 시간을 date 변수에 저장한다.
        Date date = new Date(now);

        //시간을 나타낼 포맷을 정한다.
        SimpleDateFormat sdfNow =
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        //formatDate 변수에 값을 저장한다.
        String formatDate = sdfNow.format(date);

        String[] timeSplit = formatDate.split(":");
        int tmpTimeSec = 0;

        tmpTimeSec += (Integer.parseInt(timeSplit[0])*60*60);
        tmpTimeSec += (Integer.parseInt(timeSplit[1])*60);
        tmpTimeSec += (Integer.parseInt(timeSplit[2]));

        return tmpTimeSec;
    }

    // 입력한 날짜(yyyyMMdd)에 day일을 더한 날짜를 리턴한다.
    public String addDay(String input, int day) {

        Calendar cal = Calendar.getInstance();

        String output;
        DateFormat format = new SimpleDateFormat("yyyyMMdd");

        try {
            cal.setTime(format.parse(input));
            cal.add(Calendar.DATE, day);
        } catch (Exception e) {
            Log.i("sinwhod", "eeeex = " + e);
        }

        output = format.format(cal.getTime());

        return output;
    }
}
