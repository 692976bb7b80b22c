/*
 * Exercises the main list screen, reading and writing the main_list table through its own
 * SQLiteDBHelper database while driving MainActivity through clicks, long presses, touch drags and
 * activity results. storedTitles reads titles from the table in _id order, and shownTitles reads
 * them from the RecyclerView's laid-out children, so tests can compare what is stored with what is
 * shown. The add dialog opens from a button or a long press and is fetched as the latest dialog
 * after idling. A launch with the running flag and terminate keys set in the timer preferences is
 * expected to show the dialog that adds the missed time to that day.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Uses the app's own helper class, so this handle sees the tables and rows the screen
        // writes.
        db = new SQLiteDBHelper(context).getWritableDatabase();
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Ordering by _id means a reorder passes the drag test only if the stored rows change
        // which title sits at which id.
        Cursor cursor = db.rawQuery("SELECT title FROM main_list ORDER BY _id", null);
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_main_list);
    }

    private static List<String> shownTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        // Reads only the children the RecyclerView has laid out, not the adapter's whole data set.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txv_btitle)).getText().toString());
        }
        return titles;
    }

    private static Drawable icon(Activity activity, int row) {
        Drawable icon = ((ImageView) list(activity).getChildAt(row).findViewById(R.id.imgv_appicon)).getDrawable();
        assertNotNull(icon);
        return icon;
    }

    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        // A single-pointer event with no meta state; it is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at (x, y), moves by (dx, dy) in small steps and lets go, as a finger would. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // Every event in one gesture shares this down time, as a real gesture's events do.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, down);
        // Twenty moves, each covering one twentieth of the distance, e.g. dy 160 gives steps of 8
        // pixels, with the clock advanced 10 ms before each so the motion has time and speed.
        for (int step = 1; step <= 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(view, MotionEvent.ACTION_MOVE, x + dx * step / 20, y + dy * step / 20, down, SystemClock.uptimeMillis());
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, down, SystemClock.uptimeMillis());
        // Two idle seconds let any settle or swipe-away animation finish and run its callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static AddDialog openedAddDialog() {
        // Idling first lets a dialog shown from posted work appear before the latest dialog is
        // read.
        idle();
        return (AddDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsTheRowsInIdOrderWithIconFontSizeAndDarkRows() {
        context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit()
                .putInt(Define.SPF_SAVE_THEME_KEY, 21).putInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_SMALL).commit();
        TestData.addTimer("Maths", Define.ICON2, 1);
        TestData.addTimer("Physics", Define.ICON5, 2);

        MainActivity activity = launch();

        assertEquals(List.of("Maths", "Physics"), shownTitles(activity));
        assertEquals(R.drawable.list_icon_2, shadowOf(icon(activity, 0)).getCreatedFromResId());
        assertEquals(R.drawable.list_icon_5, shadowOf(icon(activity, 1)).getCreatedFromResId());
        View row = list(activity).getChildAt(1);
        TextView title = row.findViewById(R.id.txv_btitle);
        // getTextSize is in pixels, compared within 0.01.
        assertEquals(13f, title.getTextSize(), 0.01f);
        assertEquals(context.getColor(R.color.dark_text), title.getCurrentTextColor());
        assertEquals(context.getColor(R.color.dark), ((ColorDrawable) activity.findViewById(R.id.ll_main).getBackground()).getColor());
    }

    @Test
    public void addWritesATimerWithTheNextListIdAndShowsIt() {
        TestData.addTimer("Maths", Define.ICON1, 3);
        // A day row for list 7 has no timer in main_list, yet the new timer is expected to get 8
        // rather than 4, so existing day rows also count when choosing the next list id.
        TestData.addDay(7, LocalDate.of(2026, 1, 1), 60, null); // a deleted timer's day
        MainActivity activity = launch();

        activity.findViewById(R.id.btn_add).performClick();
        AddDialog dialog = openedAddDialog();
        // The delete button is hidden when adding a new timer.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_delete).getVisibility());
        ((EditText) dialog.findViewById(R.id.edt_title)).setText("Chemistry");
        dialog.findViewById(R.id.imgb_icon_3).performClick();
        dialog.findViewById(R.id.btn_write).performClick();
        idle();

        assertFalse(dialog.isShowing());
        Cursor cursor = db.rawQuery("SELECT bimg, list_id FROM main_list WHERE title = ?", new String[]{"Chemistry"});
        assertTrue(cursor.moveToFirst());
        assertEquals(Define.ICON3, cursor.getString(0));
        assertEquals(8, cursor.getInt(1));
        cursor.close();
        // Titles show in id order, so the new row appears after the existing one.
        assertEquals(List.of("Maths", "Chemistry"), shownTitles(activity));
    }

    @Test
    public void aBlankTitleIsRefusedAndCancelCloses() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_add).performClick();
        AddDialog dialog = openedAddDialog();

        ((EditText) dialog.findViewById(R.id.edt_title)).setText("   ");
        dialog.findViewById(R.id.btn_write).performClick();
        assertEquals(context.getString(R.string.input_contents), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(storedTitles().isEmpty());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressModifiesTheTimerKeepingItsIconOrDeletesIt() {
        TestData.addTimer("Maths", Define.ICON4, 1);
        MainActivity activity = launch();

        // A long press opens the same dialog filled for editing, with delete shown.
        list(activity).getChildAt(0).performLongClick();
        AddDialog dialog = openedAddDialog();
        EditText title = dialog.findViewById(R.id.edt_title);
        assertEquals("Maths", title.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_delete).getVisibility());
        title.setText("Algebra");
        dialog.findViewById(R.id.btn_write).performClick();
        idle();

        Cursor cursor = db.rawQuery("SELECT title, bimg FROM main_list", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Algebra", cursor.getString(0));
        // No icon was picked while editing, so the stored icon stays ICON4.
        assertEquals(Define.ICON4, cursor.getString(1));
        cursor.close();
        assertEquals(List.of("Algebra"), shownTitles(activity));

        list(activity).getChildAt(0).performLongClick();
        openedAddDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertTrue(storedTitles().isEmpty());
        // Deleting also removes the row from the list on screen.
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void draggingARowByItsHandleMovesItAndTheOrderSurvivesARestart() {
        TestData.addTimer("A", Define.ICON1, 1);
        TestData.addTimer("B", Define.ICON2, 2);
        TestData.addTimer("C", Define.ICON3, 3);
        MainActivity activity = launch();

        View first = list(activity).getChildAt(0);
        View handle = first.findViewById(R.id.handle);
        // The press lands on the handle's horizontal centre and the row's vertical centre, so the
        // drag starts from the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Dragging down 1.6 row heights should move A past B but not past C, giving B, A, C.
        drag(list(activity), x, y, 0, first.getHeight() * 1.6f);

        assertEquals(List.of("B", "A", "C"), storedTitles());
        // A fresh launch reads the order back from the database.
        assertEquals(List.of("B", "A", "C"), shownTitles(launch()));
    }

    @Test
    public void swipingARowAwayDeletesIt() {
        TestData.addTimer("A", Define.ICON1, 1);
        TestData.addTimer("B", Define.ICON2, 2);
        MainActivity activity = launch();

        View first = list(activity).getChildAt(0);
        // Starting near the left edge and moving right by 80% of the list's width is expected to
        // count as a swipe that deletes the row.
        drag(list(activity), 40, first.getTop() + first.getHeight() / 2f, list(activity).getWidth() * 0.8f, 0);

        assertEquals(List.of("B"), storedTitles());
        assertEquals(List.of("B"), shownTitles(activity));
    }

    @Test
    public void aTapOpensTheTimerWithItsListIdAndTitle() {
        TestData.addTimer("Maths", Define.ICON1, 4);
        MainActivity activity = launch();

        list(activity).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the timer's list id, 4 here, not its row position.
        assertEquals(4, started.getIntExtra("listId", 0));
        assertEquals("Maths", started.getStringExtra("title"));
    }

    @Test
    public void settingsResultsRecreateTheScreenOrReloadTheListAndStatisticsOpens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_statistics).performClick();
        // Statistics opens as a plain start, not for a result.
        assertEquals(StatisticsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_setting).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());

        // Adds a row while the screen is not watching, as a restore would replace the database.
        TestData.addTimer("Restored", Define.ICON1, 1); // what a restore brings
        // Result 202 must reload the list so the new row appears in the same activity.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("result", 202));
        idle();
        assertEquals(List.of("Restored"), shownTitles(activity));

        context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit().putInt(Define.SPF_SAVE_THEME_KEY, 13).commit();
        // Result 201 recreates the activity; controller.get then returns the new instance, which
        // should read theme 13 and use the theme3 colour.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("result", 201));
        idle();
        MainActivity recreated = controller.get();
        assertEquals(context.getColor(R.color.theme3), ((ColorDrawable) recreated.findViewById(R.id.ll_main).getBackground()).getColor());
    }

    @Test
    public void afterDyingWhileATimerRanTheMissedTimeIsAddedToThatDay() {
        TestData.addTimer("Maths", Define.ICON1, 5);
        LocalDate day = LocalDate.of(2026, 12, 10);
        // The day matches the terminate date key, 20261210 in yyyyMMdd form.
        TestData.addDay(5, day, 600, null);
        context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit()
                .putBoolean(Define.SPF_ISRUNNING_KEY, true)
                .putInt(Define.SPF_TERMINATE_LIST_ID_KEY, 5)
                .putString(Define.SPF_TERMINATE_DATE_KEY, "20261210").commit();

        launch();

        TerminateDialog dialog = (TerminateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2026.12.10 - Maths", ((TextView) dialog.findViewById(R.id.txv_title)).getText().toString());
        // The running flag is already cleared while the dialog is showing.
        assertFalse(context.getSharedPreferences("timer", Context.MODE_PRIVATE).getBoolean(Define.SPF_ISRUNNING_KEY, true));
        ((NumberPicker) dialog.findViewById(R.id.number_picker_h)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.number_picker_m)).setValue(30);
        dialog.findViewById(R.id.btn_add).performClick();

        // 1 h 30 min is 5400 s, added to the 600 s already stored, giving 6000.
        assertEquals(600 + 5400, TestData.seconds(5, day));
        assertFalse(dialog.isShowing());
    }
}
