/*
 * Drives TimerActivity, NotiWindowActivity, AlarmActivity, GyroService and TimerService under
 * Robolectric, moving the main looper's clock forward to play out stopwatch runs, countdowns, the
 * alarm window, accelerometer-driven auto timing and the back-button dialog. Each test clicks
 * views and then checks the shown text, the "timer" shared preferences, the services started and
 * stopped, the scheduled alarms and the seconds TestData reports for list 1 on a given day. setUp
 * brings up the startup provider before any activity is built, and the helpers share the app and
 * prefs fields it sets. The two tests that use autoTimerOn call it before open, so the binding and
 * the accelerometer already exist when the screen starts.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentTest {
    /**
     * The application and its "timer" preferences, fetched again for each test by setUp; prefs is
     * where the running flag, the list id and date of a run, and the alarm and auto-timer settings
     * are read.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("timer", Context.MODE_PRIVATE);
        // What the host does at start: WorkManager comes up through androidx.startup.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    /**
     * Moves the main looper's clock on by the given seconds and runs every task that falls due,
     * which is how the stopwatch, the countdown and its end advance without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Starts TimerActivity for list 1 titled Maths through create, start and resume, then idles
     * once so tasks posted during start-up have run before a test clicks anything.
     */
    private static ActivityController<TimerActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
                .putExtra("listId", 1).putExtra("title", "Maths");
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Seconds TestData holds for list 1 today; the tests expect 0 when no run has been saved.
     */
    private static int todaySeconds() {
        return TestData.seconds(1, LocalDate.now());
    }

    private static String text(TimerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Switches to the countdown, saying no to the overlay permission question. */
    private static void countdownMode(TimerActivity activity) {
        activity.findViewById(R.id.btn_timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
    }

    /** The seconds a running 10-minute countdown has used, read from its MM:SS display of whole seconds left. */
    private static int elapsedOfTenMinutes(TimerActivity activity) {
        // Example: "08:30" left gives 600 − (8·60 + 30) = 90 seconds used.
        String[] left = text(activity, R.id.txv_timer).split(":");
        return 600 - (Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void stopwatchCountsUpWithANotificationAndPauseAddsTheRunToToday() {
        TimerActivity activity = open().get();

        activity.findViewById(R.id.btn_measure_start).performClick();
        assertEquals(app.getString(R.string.btn_pause), text(activity, R.id.btn_measure_start));
        // startService is only recorded under Robolectric, so the recorded intent proves
        // AlarmService was asked to start, and the preferences show the run's list id and today's
        // date were saved.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean(Define.SPF_ISRUNNING_KEY, false));
        assertEquals(1, prefs.getInt(Define.SPF_TERMINATE_LIST_ID_KEY, 0));
        assertEquals(Util.getDate(), prefs.getString(Define.SPF_TERMINATE_DATE_KEY, ""));
        // A separate AlarmService is built and created here just to read the foreground
        // notification its creation posts.
        Notification notification = shadowOf(Robolectric.buildService(AlarmService.class).create().get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.noti_title), notification.extras.getString(Notification.EXTRA_TITLE));

        // 3725 s = 1 h 2 min 5 s, hence 01:02:05.
        idleFor(3725);
        assertEquals("01:02:05", text(activity, R.id.txv_measure_timer));

        // A second press pauses: the run goes into today's total, the running flag clears and
        // AlarmService is stopped.
        activity.findViewById(R.id.btn_measure_start).performClick();
        assertEquals(3725, todaySeconds());
        assertFalse(prefs.getBoolean(Define.SPF_ISRUNNING_KEY, true));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Reset returns the display to zero; the saved total is not touched.
        activity.findViewById(R.id.imgb_reset).performClick();
        assertEquals("00:00:00", text(activity, R.id.txv_measure_timer));
    }

    @Test
    public void runsOfMinSaveTimeOrLessAreNotSaved() {
        TimerActivity activity = open().get();

        activity.findViewById(R.id.btn_measure_start).performClick();
        // A run of exactly MIN_SAVE_TIME seconds is refused with a toast and stores nothing; the
        // next run, one second longer, is stored in full.
        idleFor(Define.MIN_SAVE_TIME);
        activity.findViewById(R.id.btn_measure_start).performClick();
        assertEquals(app.getString(R.string.toast_min_save_time), ShadowToast.getTextOfLatestToast());
        assertEquals(0, todaySeconds());

        activity.findViewById(R.id.btn_measure_start).performClick();
        idleFor(Define.MIN_SAVE_TIME + 1);
        activity.findViewById(R.id.btn_measure_start).performClick();
        assertEquals(Define.MIN_SAVE_TIME + 1, todaySeconds());
    }

    @Test
    public void countdownRunsWithAnAlarmAndStoppingEarlyAddsTheElapsedTime() {
        TimerActivity activity = open().get();
        countdownMode(activity);

        // The 60-minute preset is started and stopped after one second only to see the display
        // counting down; the regex allows for where the tick lands, and this short run does not
        // show up in today's total checked at the end.
        activity.findViewById(R.id.btn_main_60min).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        idleFor(1);
        assertTrue(text(activity, R.id.txv_timer).matches("00:59:5\\d"));
        activity.findViewById(R.id.btn_start).performClick();

        activity.findViewById(R.id.btn_main_10min).performClick();
        // The 10-minute preset sets the minute picker.
        assertEquals(10, ((NumberPicker) activity.findViewById(R.id.number_picker_m)).getValue());
        long startedAt = System.currentTimeMillis();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(app.getString(R.string.btn_stop), text(activity, R.id.btn_start));
        // The alarm is due 600 000 ms after the start, allowing one second of slack.
        assertEquals(startedAt + 600_000, alarms().peekNextScheduledAlarm().getTriggerAtMs(), 1000);

        idleFor(90);
        int elapsed = elapsedOfTenMinutes(activity);
        // The display shows whole seconds, so the count used may be off by one.
        assertEquals(90, elapsed, 1);
        activity.findViewById(R.id.btn_start).performClick();

        // Stopping early adds exactly the seconds used as read off the display, cancels the alarm
        // and clears the running flag.
        assertEquals(elapsed, todaySeconds());
        assertEquals(app.getString(R.string.btn_start), text(activity, R.id.btn_start));
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean(Define.SPF_ISRUNNING_KEY, true));
    }

    @Test
    public void aCountdownOfZeroDoesNotStart() {
        TimerActivity activity = open().get();
        countdownMode(activity);

        // No preset was picked, so the countdown is zero: start leaves the button unchanged,
        // schedules no alarm and the running state stays false.
        activity.findViewById(R.id.btn_start).performClick();

        assertEquals(app.getString(R.string.btn_start), text(activity, R.id.btn_start));
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(activity.gv.getTimerIsRunning());
    }

    @Test
    public void aFinishedCountdownOpensTheAlarmWindowAndAddsThePreset() {
        TimerActivity activity = open().get();
        countdownMode(activity);
        activity.findViewById(R.id.btn_main_10min).performClick();
        activity.findViewById(R.id.btn_start).performClick();

        // 601 s is one second past the 600 s countdown, so its end has fired.
        idleFor(601);

        // The countdown's end starts NotiWindowActivity from the timer screen; building it with
        // that intent shows the window stays open instead of finishing at once.
        Intent window = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotiWindowActivity.class.getName(), window.getComponent().getClassName());
        // The phone is unlocked, as when the user watches the countdown end.
        NotiWindowActivity alarmWindow = Robolectric.buildActivity(NotiWindowActivity.class, window).setup().get();
        assertFalse(alarmWindow.isFinishing());
        // The whole 600 s preset is added, and the screen then offers restart and shows complete.
        assertEquals(600, todaySeconds());
        assertEquals(app.getString(R.string.btn_restart), text(activity, R.id.btn_start));
        assertEquals(app.getString(R.string.btn_complete), text(activity, R.id.txv_timer));
    }

    @Test
    public void theAlarmOpensTheWindowWhichBeepsAndClosesOnItsButton() {
        // AlarmActivity is used here as a broadcast receiver; its onReceive starts the alarm
        // window from the application context.
        new AlarmActivity().onReceive(app, new Intent(app, AlarmActivity.class));
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiWindowActivity.class.getName(), window.getComponent().getClassName());

        // The running flag is set first so that the window's button can be seen to clear it.
        prefs.edit().putBoolean(Define.SPF_ISRUNNING_KEY, true).commit();
        NotiWindowActivity activity = Robolectric.buildActivity(NotiWindowActivity.class, window).setup().get();
        // The beep is reported loaded before playback is checked, since a sound pool plays only
        // once loading completes; creating the window also stops AlarmService.
        shadowOf(activity.sound).notifyResourceLoaded(R.raw.beeps, true);
        assertTrue(shadowOf(activity.sound).wasResourcePlayed(R.raw.beeps));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The cancel button closes the window and clears both the running flag and the running
        // state.
        activity.findViewById(R.id.btn_noti_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean(Define.SPF_ISRUNNING_KEY, true));
        assertFalse(activity.gv.getTimerIsRunning());
    }

    @Test
    public void withVibrationSetTheAlarmWindowVibratesUntilItsButton() {
        // With this value stored as the alarm setting, the window built below, with no intent,
        // vibrates from creation until its button cancels the vibrator and closes it.
        prefs.edit().putInt(Define.SPF_TIMER_ALARM_KEY, 39).commit();
        NotiWindowActivity activity = Robolectric.buildActivity(NotiWindowActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        activity.findViewById(R.id.btn_noti_cancel).performClick();
        assertTrue(shadowOf(vibrator).isCancelled());
        assertTrue(activity.isFinishing());
    }

    private SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Auto timer on, and the host's part: the phone's accelerometer, and binding the app's own GyroService. */
    private GyroService autoTimerOn() {
        prefs.edit().putInt(Define.SPF_AUTO_TIMER_KEY, 40).commit();
        // Robolectric's sensor manager has no sensors until one is added, so the accelerometer is
        // added before GyroService is created.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent bind = new Intent(app, GyroService.class);
        GyroService service = Robolectric.buildService(GyroService.class, bind).create().get();
        // Makes any bindService with this intent connect to this very instance, so tests can check
        // that it is the one listening to the sensor.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, GyroService.class), service.onBind(bind));
        return service;
    }

    /** Lays the phone down with the screen at z: below 0 face down, above 0 face up. */
    private void turn(float z) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One reading with gravity only on z; the tests use -9.8 to lay the phone face down and
        // 9.8 to turn it back up.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, z}).build());
    }

    @Test
    public void withAutoTimerOnTurningThePhoneOverStartsAndStopsTheStopwatch() {
        GyroService service = autoTimerOn();

        TimerActivity activity = open().get();
        // Opening the screen binds GyroService, which by then listens to the accelerometer.
        assertTrue(shadowOf(sensors()).hasListener(service, sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));

        // Face down starts the stopwatch; 30 s later face up stops it and saves the 30 s.
        turn(-9.8f);
        assertEquals(app.getString(R.string.btn_pause), text(activity, R.id.btn_measure_start));
        idleFor(30);
        turn(9.8f);

        assertEquals(app.getString(R.string.btn_start), text(activity, R.id.btn_measure_start));
        assertEquals(30, todaySeconds());
    }

    @Test
    public void onAScreenOpenSinceYesterdayEachStopAddsTheRunToTodayAndOnlyItsPartBeforeMidnightToYesterday() {
        // Seed 3600 s for yesterday and 600 s for today, so each day's minimum in assertSplit is
        // known.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        TestData.addDay(1, yesterday, 3600, null);
        TestData.addDay(1, LocalDate.now(), 600, null);
        autoTimerOn();
        TimerActivity activity = open().get();
        TimerFragment timer = (TimerFragment) activity.fragment1;

        // Before each run the fragment is made to believe it opened yesterday, so every save has
        // to deal with the day change.
        leftOpenSince(timer, yesterday);
        activity.findViewById(R.id.btn_measure_start).performClick();
        idleFor(1800);
        activity.findViewById(R.id.btn_measure_start).performClick();
        // 3600 + 600 + 1800 = 6000 across the two days.
        assertSplit(yesterday, 3600 + 600 + 1800);

        leftOpenSince(timer, yesterday);
        turn(-9.8f);
        idleFor(30);
        turn(9.8f);
        // The auto timer's 30 s run: 6000 + 30 = 6030.
        assertSplit(yesterday, 6000 + 30);

        countdownMode(activity);
        leftOpenSince(timer, yesterday);
        activity.findViewById(R.id.btn_main_10min).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        idleFor(90);
        // A countdown stopped early adds the seconds read off its display.
        int elapsed = elapsedOfTenMinutes(activity);
        activity.findViewById(R.id.btn_start).performClick();
        assertSplit(yesterday, 6030 + elapsed);

        leftOpenSince(timer, yesterday);
        // The 10-minute preset is started again and run past its end, which adds the full 600 s.
        activity.findViewById(R.id.btn_start).performClick();
        idleFor(601);
        assertSplit(yesterday, 6030 + elapsed + 600);
    }

    /** What a screen left open since yesterday holds: yesterday's date and its stored total. */
    private static void leftOpenSince(TimerFragment timer, LocalDate yesterday) {
        // TestData.DAY gives the date in the form the fragment keeps in todayDate, and time is set
        // to yesterday's stored total, as a screen opened before midnight would hold.
        timer.todayDate = yesterday.format(TestData.DAY);
        timer.time = TestData.seconds(1, yesterday);
    }

    /** Yesterday keeps at least its 3600 s and today its 600 s, and together they hold every run. */
    private static void assertSplit(LocalDate yesterday, int total) {
        // Only the sum is pinned exactly; how a run divides between the days is left open, but
        // neither day may drop below its seeded total.
        int yesterdaySeconds = TestData.seconds(1, yesterday);
        int todaySeconds = todaySeconds();
        assertTrue(yesterdaySeconds >= 3600 && todaySeconds >= 600);
        assertEquals(total, yesterdaySeconds + todaySeconds);
    }

    @Test
    public void theTimerServiceCountsFromItsStartAndStopsWithIt() {
        // Created by hand: the controller idles the main looper, which the service's runnable never leaves.
        TimerService service = new TimerService();
        service.onCreate();
        // 3 725 400 ms = 1 h 2 min 5 s 400 ms after onCreate, which one pass of the runnable
        // splits into its four fields.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3725400));

        service.runnable.run();
        assertEquals(1, service.Hour);
        assertEquals(2, service.Minutes);
        assertEquals(5, service.Seconds);
        assertEquals(400, service.MilliSeconds);

        // onDestroy must take the posted runnable off the looper, leaving no task queued.
        service.onDestroy();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void backWhileRunningAsksFirstAndYesStopsAndCloses() {
        ActivityController<TimerActivity> controller = open();
        TimerActivity activity = controller.get();
        countdownMode(activity);
        activity.findViewById(R.id.btn_main_10min).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        idleFor(60);

        // While a countdown runs, back asks through warningDialog; no dismisses it and keeps the
        // screen open.
        activity.onBackPressed();
        WarningDialog dialog = activity.warningDialog;
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.timer_finish), ((TextView) dialog.findViewById(R.id.txv_content)).getText().toString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Yes closes the screen, clears the running flag, stops AlarmService and cancels the
        // alarm.
        int before = todaySeconds();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean(Define.SPF_ISRUNNING_KEY, true));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(alarms().peekNextScheduledAlarm());
        controller.pause().stop().destroy();

        // With the activity destroyed, letting the countdown's original end pass must add no
        // seconds and open no alarm window.
        idleFor(600);
        assertEquals(before, todaySeconds());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWhileNothingRunsClosesAtOnce() {
        TimerActivity activity = open().get();
        // With nothing running, back finishes at once; warningDialog exists but is never shown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(activity.warningDialog.isShowing());
    }
}
