/*
 * Drives the calendar tab of the timer screen for list 1 and checks its month grid and day details
 * against rows written with TestData. openCalendar starts TimerActivity with listId and title
 * extras, selects the calendar item in the bottom navigation, and idles so the fragment's view
 * exists. position maps a date to its grid index, and cell, pick and the assertions all use it.
 * cell asks the grid's adapter for a newly built view, so markers reflect what the adapter would
 * render now. Every date is an offset from the first of the current month, so the tests run the
 * same in any month.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    /**
     * The calendar opens on the current month, so every test date is taken relative to its first
     * day.
     */
    private final LocalDate first = LocalDate.now().withDayOfMonth(1);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The timer screen of list 1, on its calendar tab. */
    private static View openCalendar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
                .putExtra("listId", 1).putExtra("title", "Maths");
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.favorite);
        // Selecting the tab commits the fragment through the main looper; idling lets it attach
        // before fragment2's view is read.
        idle();
        return activity.fragment2.getView();
    }

    /** Grid position of a day of the shown month: 7 headers, a blank for each weekday before the 1st. */
    private static int position(LocalDate day) {
        // getValue is 1 for Monday through 7 for Sunday, so % 7 makes Sunday 0, which matches a
        // header row that starts on Sunday. If the 1st is a Wednesday (3), the 1st sits at 7 + 3 +
        // 0 = 10 and the 15th at 7 + 3 + 14 = 24.
        return 7 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    private static View cell(View calendar, int position) {
        ExpandableHeightGridView grid = calendar.findViewById(R.id.gridview);
        // A null convertView makes the adapter build a fresh cell, so its markers reflect the
        // current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void pick(View calendar, LocalDate day) {
        ExpandableHeightGridView grid = calendar.findViewById(R.id.gridview);
        // The grid position is passed both as the item position and as its id; no child view is
        // supplied.
        grid.performItemClick(null, position(day), position(day));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMonthGridHasHeadersBlanksDaysAndMarksDaysWithTimeOrMemo() {
        // 3600 seconds and no memo should light only the time marker.
        TestData.addDay(1, first.plusDays(2), 3600, null);
        // Zero seconds with a memo should light only the memo marker.
        TestData.addDay(1, first.plusDays(4), 0, "read");
        // This row belongs to list 2, so it must not mark list 1's calendar.
        TestData.addDay(2, first.plusDays(5), 3600, "other timer");

        View calendar = openCalendar();

        ListAdapter grid = ((ExpandableHeightGridView) calendar.findViewById(R.id.gridview)).getAdapter();
        // Headers, blanks and days together, which equals the last day's index plus one.
        assertEquals(position(first) + first.lengthOfMonth(), grid.getCount());
        assertEquals("Sun", grid.getItem(0));
        assertEquals("Sat", grid.getItem(6));
        for (int blank = 7; blank < position(first); blank++) {
            assertEquals("", grid.getItem(blank));
        }
        assertEquals("1", grid.getItem(position(first)));
        assertEquals(String.valueOf(first.lengthOfMonth()), grid.getItem(grid.getCount() - 1));
        // The title shows year.MM with a two-digit month, e.g. 2026.03.
        assertEquals(first.getYear() + "." + String.format("%02d", first.getMonthValue()), text(calendar, R.id.txv_date_display));

        View withTime = cell(calendar, position(first.plusDays(2)));
        assertEquals(View.VISIBLE, withTime.findViewById(R.id.v_exist_time).getVisibility());
        assertEquals(View.INVISIBLE, withTime.findViewById(R.id.v_exist_memo).getVisibility());
        View withMemo = cell(calendar, position(first.plusDays(4)));
        assertEquals(View.INVISIBLE, withMemo.findViewById(R.id.v_exist_time).getVisibility());
        assertEquals(View.VISIBLE, withMemo.findViewById(R.id.v_exist_memo).getVisibility());
        View otherTimer = cell(calendar, position(first.plusDays(5)));
        assertEquals(View.INVISIBLE, otherTimer.findViewById(R.id.v_exist_time).getVisibility());
        assertEquals(View.INVISIBLE, otherTimer.findViewById(R.id.v_exist_memo).getVisibility());
    }

    @Test
    public void previousAndNextMonthShowThatMonthsDaysAndMarkers() {
        LocalDate previous = first.minusMonths(1);
        TestData.addDay(1, previous.plusDays(9), 60, null);
        View calendar = openCalendar();

        calendar.findViewById(R.id.btn_left_month).performClick();
        assertEquals(previous.getYear() + "." + String.format("%02d", previous.getMonthValue()), text(calendar, R.id.txv_date_display));
        ListAdapter grid = ((ExpandableHeightGridView) calendar.findViewById(R.id.gridview)).getAdapter();
        assertEquals(position(previous) + previous.lengthOfMonth(), grid.getCount());
        // The marker for a previous month's day shows once that month is displayed.
        assertEquals(View.VISIBLE, cell(calendar, position(previous.plusDays(9))).findViewById(R.id.v_exist_time).getVisibility());

        calendar.findViewById(R.id.btn_right_month).performClick();
        calendar.findViewById(R.id.btn_right_month).performClick();
        LocalDate next = first.plusMonths(1);
        assertEquals(next.getYear() + "." + String.format("%02d", next.getMonthValue()), text(calendar, R.id.txv_date_display));
        assertEquals(position(next) + next.lengthOfMonth(), grid.getCount());
        // After the month moves, the cursor held in calCursor must be closed.
        assertTrue(FragmentManager.<CalendarFragment>findFragment(calendar).calCursor.isClosed());
    }

    @Test
    public void aPickedDayShowsItsTimeAndMemo() {
        TestData.addDay(1, first.plusDays(2), 3725, "chapter 1");
        View calendar = openCalendar();

        pick(calendar, first.plusDays(2));

        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05.
        assertEquals("Time : 01:02:05", text(calendar, R.id.txv_time));
        assertEquals("Memo : chapter 1", text(calendar, R.id.txv_memo));
    }

    @Test
    public void aMemoIsWrittenChangedAndDeletedAndAnEmptyOneIsRefused() {
        LocalDate day = first.plusDays(6);
        View calendar = openCalendar();
        pick(calendar, day);

        calendar.findViewById(R.id.imgb_memo_add).performClick();
        MemoDialog dialog = (MemoDialog) ShadowDialog.getLatestDialog();
        EditText memo = dialog.findViewById(R.id.edt_memo);
        // Whitespace-only text counts as empty.
        memo.setText("  ");
        dialog.findViewById(R.id.btn_write).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_contents), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A refused memo must leave the day reading -1 from TestData.seconds, as for a day no test
        // wrote.
        assertEquals(-1, TestData.seconds(1, day));

        memo.setText("revise");
        dialog.findViewById(R.id.btn_write).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("revise", TestData.memo(1, day));
        assertEquals("Memo : revise", text(calendar, R.id.txv_memo));
        // A newly built cell for the day now shows the memo marker.
        assertEquals(View.VISIBLE, cell(calendar, position(day)).findViewById(R.id.v_exist_memo).getVisibility());

        calendar.findViewById(R.id.imgb_memo_add).performClick();
        // The test keeps its earlier reference to the memo field, so reopening must show the same
        // dialog, filled with the saved memo.
        assertEquals("revise", memo.getText().toString());
        memo.setText("revise twice");
        dialog.findViewById(R.id.btn_write).performClick();
        assertEquals("revise twice", TestData.memo(1, day));

        calendar.findViewById(R.id.imgb_memo_add).performClick();
        dialog.findViewById(R.id.btn_delete).performClick();
        // Delete removes the memo entirely: it reads as null and the label loses its text.
        assertNull(TestData.memo(1, day));
        assertEquals("Memo : ", text(calendar, R.id.txv_memo));
        assertEquals(View.INVISIBLE, cell(calendar, position(day)).findViewById(R.id.v_exist_memo).getVisibility());
    }

    @Test
    public void theDaysTimeIsChangedWithTheTimeDialog() {
        LocalDate day = first.plusDays(2);
        TestData.addDay(1, day, 3725, null);
        View calendar = openCalendar();
        pick(calendar, day);

        calendar.findViewById(R.id.imgb_time_modify).performClick();
        TimeModifyDialog dialog = (TimeModifyDialog) ShadowDialog.getLatestDialog();
        NumberPicker hours = dialog.findViewById(R.id.number_picker_h);
        NumberPicker minutes = dialog.findViewById(R.id.number_picker_m);
        // The pickers open on the stored time, 3725 s being 1 hour and 2 minutes; the leftover 5
        // seconds have no picker.
        assertEquals(1, hours.getValue());
        assertEquals(2, minutes.getValue());
        hours.setValue(2);
        minutes.setValue(15);
        dialog.findViewById(R.id.btn_add).performClick();

        // 2 h 15 min is 2 * 3600 + 15 * 60 = 8100 s, which replaces the old 3725 rather than
        // adding to it.
        assertEquals(8100, TestData.seconds(1, day));
        assertEquals("Time : 02:15:00", text(calendar, R.id.txv_time));
    }

    @Test
    public void withoutAPickedDayTheMemoAndTimeButtonsAskForOne() {
        View calendar = openCalendar();
        String selectDate = RuntimeEnvironment.getApplication().getString(R.string.toast_select_date);

        calendar.findViewById(R.id.imgb_memo_add).performClick();
        assertEquals(selectDate, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps the second check from passing on the first toast.
        ShadowToast.reset();
        calendar.findViewById(R.id.imgb_time_modify).performClick();
        assertEquals(selectDate, ShadowToast.getTextOfLatestToast());
        // Neither button may open a dialog without a picked day.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
