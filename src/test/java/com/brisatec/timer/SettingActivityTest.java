/*
 * Robolectric tests that drive the settings screen through its own widgets. They then check three
 * places where its choices land: the "timer" shared preferences, the colours and texts of the
 * timer and statistics screens, and the result intent the settings activity returns. Each step
 * builds a fresh activity with open() or Robolectric.buildActivity, so what a screen shows on
 * creation comes only from what an earlier step saved. Tests that open a TimerActivity tab must
 * idle the main looper after selecting a navigation item before reading that tab's fragment. The
 * default-choice checks expect the preferences to be empty when each test starts.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Index i here pairs with index i of TOOLBAR_COLOURS. The first entry there is theme1_sub, not
     * theme1, so the first button's toolbar is checked against that colour.
     */
    private static final int[] THEME_BUTTONS = {R.id.btn_theme1, R.id.btn_theme2, R.id.btn_theme3, R.id.btn_theme4,
            R.id.btn_theme5, R.id.btn_theme6, R.id.btn_theme7, R.id.btn_theme8, R.id.btn_theme9, R.id.btn_theme10};
    private static final int[] TOOLBAR_COLOURS = {R.color.theme1_sub, R.color.theme2, R.color.theme3, R.color.theme4,
            R.color.theme5, R.color.theme6, R.color.theme7, R.color.theme8, R.color.theme9, R.color.theme10};

    private Application app;
    /**
     * Reads the preferences file named "timer" that the assertions expect the settings screen to
     * write. With any other name, every getInt below would return its default.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("timer", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start, resume and visible, so the returned activity has its views laid
     * out and its listeners attached before a test clicks anything.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The cast assumes the toolbar background is a ColorDrawable; any other drawable makes this
     * throw ClassCastException.
     */
    private int toolbarColour(Activity activity) {
        return ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar_setting)).getBackground()).getColor();
    }

    private int backgroundColour(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Returns 0 when the result intent lacks the "result" extra. It throws NullPointerException if
     * the activity never set a result intent.
     */
    private static int result(Activity activity) {
        return shadowOf(activity).getResultIntent().getIntExtra("result", 0);
    }

    @Test
    public void eachThemeButtonSavesItsCodeRecoloursAndMarksItselfAndAsksForARedraw() {
        // Preferences persist across iterations, but each button gets a freshly created activity,
        // so the marks it shows start from the code saved by the previous click.
        for (int i = 0; i < 10; i++) {
            SettingActivity activity = open();
            ImageButton button = activity.findViewById(THEME_BUTTONS[i]);
            button.performClick();

            // Button i saves 11 + i, so the first button saves 11 and the tenth saves 20.
            assertEquals(11 + i, prefs.getInt(Define.SPF_SAVE_THEME_KEY, 0));
            assertEquals(app.getColor(TOOLBAR_COLOURS[i]), toolbarColour(activity));
            assertTrue(button.getDrawable() instanceof BitmapDrawable); // the check mark
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(201, result(activity));
            // Every other button must hold a ColorDrawable with alpha 0, showing no mark. If one
            // still held a bitmap, this cast would throw instead.
            for (int other : THEME_BUTTONS) {
                if (other != THEME_BUTTONS[i]) {
                    assertEquals(0, ((ColorDrawable) ((ImageButton) activity.findViewById(other)).getDrawable()).getAlpha());
                }
            }
        }
    }

    @Test
    public void theDarkSwitchSavesTwentyOneAndOffGoesBackToTheFirstTheme() {
        // Starts from code 15 so that switching dark off can be seen to write 11, not restore the
        // earlier 15.
        prefs.edit().putInt(Define.SPF_SAVE_THEME_KEY, 15).commit();
        SettingActivity activity = open();
        Switch dark = activity.findViewById(R.id.sw_dark);

        dark.setChecked(true);
        assertEquals(21, prefs.getInt(Define.SPF_SAVE_THEME_KEY, 0));
        assertEquals(app.getColor(R.color.dark_bar), toolbarColour(activity));
        assertEquals(201, result(activity));
        // A second, newly created activity reads the saved 21 and shows the switch on, so the
        // switch state is derived from the stored code.
        assertTrue(open().<Switch>findViewById(R.id.sw_dark).isChecked());

        dark.setChecked(false);
        assertEquals(11, prefs.getInt(Define.SPF_SAVE_THEME_KEY, 0));

        // Picking a colour theme while dark is on must uncheck the switch and save 14, the fourth
        // button's code (11 + 3).
        dark.setChecked(true);
        activity.findViewById(R.id.btn_theme4).performClick();
        assertFalse(dark.isChecked());
        assertEquals(14, prefs.getInt(Define.SPF_SAVE_THEME_KEY, 0));
    }

    @Test
    public void theSavedThemeColoursTheTimerAndStatisticsScreens() {
        // The click stores theme 6's code before the timer activity exists, so TimerActivity can
        // only get the colour from preferences during its own setup.
        open().findViewById(R.id.btn_theme6).performClick();

        Intent intent = new Intent(app, TimerActivity.class).putExtra("listId", 1).putExtra("title", "Maths");
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        assertEquals(app.getColor(R.color.theme6), backgroundColour(timer, R.id.ll_timer_main));
        assertEquals(app.getColor(R.color.theme6), ((TextView) timer.findViewById(R.id.txv_measure_timer)).getCurrentTextColor());
        ((BottomNavigationView) timer.findViewById(R.id.navigation)).setSelectedItemId(R.id.calendar);
        // Selecting the statistics tab queues the fragment switch; idling the main looper runs it,
        // so fragment3 has a view and a chart with data.
        shadowOf(Looper.getMainLooper()).idle();
        BarChart week = timer.fragment3.getView().findViewById(R.id.chartWeek);
        assertEquals(app.getColor(R.color.theme6), week.getData().getDataSetByIndex(0).getColor());

        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals(app.getColor(R.color.theme6), backgroundColour(statistics, R.id.ll_timer_main));

        // Writing 21 directly, without the settings screen, and rebuilding the timer shows that
        // the dark colours follow from the stored code alone.
        prefs.edit().putInt(Define.SPF_SAVE_THEME_KEY, 21).commit();
        timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        assertEquals(app.getColor(R.color.dark), backgroundColour(timer, R.id.ll_timer_main));
        assertEquals(app.getColor(R.color.dark_text), ((TextView) timer.findViewById(R.id.txvTitle)).getCurrentTextColor());
    }

    @Test
    public void theChoicesAreSavedAndShownCheckedWhenTheScreenReopens() {
        SettingActivity activity = open();
        // With empty preferences these four buttons start checked, and no result intent is set
        // before any choice changes.
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_font_normal).isChecked());
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_noti_sound).isChecked());
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_auto_off).isChecked());
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_vibrate_on).isChecked());
        assertFalse(shadowOf(activity).getResultIntent() != null);

        activity.<RadioButton>findViewById(R.id.rb_date_format3).setChecked(true);
        activity.<RadioButton>findViewById(R.id.rb_font_large).setChecked(true);
        activity.<RadioButton>findViewById(R.id.rb_noti_vibrate).setChecked(true);
        activity.<RadioButton>findViewById(R.id.rb_auto_on).setChecked(true);
        activity.<RadioButton>findViewById(R.id.rb_vibrate_off).setChecked(true);

        assertEquals(201, result(activity));
        assertEquals(Define.DATE_FORMAT3, prefs.getInt(Define.SPF_DATA_FORMAT_KEY, 0));
        assertEquals(Define.FONTSIZE_LARGE, prefs.getInt(Define.SPF_FONT_SIZE_KEY, 0));
        // The notification and auto-timer choices are stored as the codes 39 and 40, compared here
        // as raw numbers.
        assertEquals(39, prefs.getInt(Define.SPF_TIMER_ALARM_KEY, 0));
        assertEquals(40, prefs.getInt(Define.SPF_AUTO_TIMER_KEY, 0));
        assertFalse(prefs.getBoolean(Define.SPF_VIBRATION_KEY, true));
        // The date format is also held by the application object, read through a cast to
        // GlobalVar; the other choices are checked only in preferences.
        assertEquals(Define.DATE_FORMAT3, ((GlobalVar) app).getDateFormat());

        // A new activity must check each button from the stored values alone.
        SettingActivity reopened = open();
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_date_format3).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_font_large).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_noti_vibrate).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_auto_on).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_vibrate_off).isChecked());
    }

    @Test
    public void theDateFormatReachesTheCalendarAndStatisticsHeaders() {
        // Format 2 is chosen before the timer activity exists, so both tab fragments read it when
        // they first fill their headers.
        open().<RadioButton>findViewById(R.id.rb_date_format2).setChecked(true);

        Intent intent = new Intent(app, TimerActivity.class).putExtra("listId", 1).putExtra("title", "Maths");
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        BottomNavigationView navigation = timer.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.favorite);
        shadowOf(Looper.getMainLooper()).idle();
        YearMonth now = YearMonth.now();
        // Under format 2 the calendar header is the month padded to two digits, a dot, then the
        // year; month 3 gives "03." followed by the four-digit year.
        assertEquals(String.format("%02d.%d", now.getMonthValue(), now.getYear()),
                ((TextView) timer.fragment2.getView().findViewById(R.id.txv_date_display)).getText().toString());

        navigation.setSelectedItemId(R.id.calendar);
        shadowOf(Looper.getMainLooper()).idle();
        // The statistics header is the current week's Monday in the chosen format plus " ~". The
        // expected text is built with the same Util calls.
        assertEquals(Util.convertDate(Util.getCurrentMonday(), Define.DATE_FORMAT2) + " ~",
                ((TextView) timer.fragment3.getView().findViewById(R.id.txv_date_display)).getText().toString());
    }

    @Test
    public void reviewFallsBackToTheWebAndPrivacyLicenceAndBackWork() {
        // With checkActivities on, startActivity throws unless some activity resolves the intent.
        // Registering the browser ResolveInfo for both intents lets the web and privacy clicks
        // start.
        shadowOf(app).checkActivities(true);
        // Only a browser is registered for this store web address, so the rating click must end up
        // starting this web intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(privacy, browser);
        SettingActivity activity = open();

        activity.findViewById(R.id.txv_review).performClick();
        // getNextStartedActivity returns and removes the oldest started intent, so each click is
        // matched against its own intent in order.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.txv_privacy).performClick();
        assertEquals(privacy.getData(), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.txv_license).performClick();
        assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.imgbtn_setting_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRestoreReportedByABackupScreenIsPassedOn() {
        SettingActivity activity = open();
        // The backup entry starts BackupActivity for a result, so its intent is found with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        activity.findViewById(R.id.txv_backup).performClick();
        Intent backup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BackupActivity.class.getName(), backup.getComponent().getClassName());

        // receiveResult hands the activity a RESULT_OK result carrying extra 202, as if
        // BackupActivity had returned it.
        shadowOf(activity).receiveResult(backup, Activity.RESULT_OK, new Intent().putExtra("result", 202));

        // The settings screen's own result must carry the same 202.
        assertEquals(202, result(activity));
    }
}
