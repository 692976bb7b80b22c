/*
 * Robolectric tests of the all-timers statistics screen. setUp stores three timers with list_id 1,
 * 2 and 3. Each test records calendar days through TestData and opens StatisticsActivity. It then
 * reads either the calendar tab (fragment2) or, after selecting the navigation item, the chart tab
 * (fragment3). Bar lists follow list_id order, and times are shown as hh:mm:ss.
 */
package com.brisatec.timer;

import static com.brisatec.timer.StatisticsFragmentTest.bars;
import static com.brisatec.timer.StatisticsFragmentTest.month;
import static com.brisatec.timer.StatisticsFragmentTest.text;
import static com.brisatec.timer.TimerActivityTest.assertTabsOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllTimersTest {
    /**
     * today and monday are fixed when the test instance is made; monday is the current week's
     * Monday as Util reports it, parsed with TestData.DAY.
     */
    private final LocalDate today = LocalDate.now();
    private final LocalDate monday = LocalDate.parse(Util.getCurrentMonday(), TestData.DAY);
    private StatisticsActivity activity;

    @Before
    public void setUp() {
        TestData.addTimer("Mathematics 101", Define.ICON1, 1);
        TestData.addTimer("Physics", Define.ICON2, 2);
        TestData.addTimer("Art", Define.ICON3, 3);
    }

    private View open() {
        activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the fragment is laid out
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragment2.getView();
    }

    private View statistics() {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.calendar);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragment3.getView();
    }

    @Test
    public void thePickedDayShowsTheTotalOfAllTimersAndMonthsMove() {
        LocalDate first = today.withDayOfMonth(1);
        TestData.addDay(1, first.plusDays(2), 600, null);
        TestData.addDay(2, first.plusDays(2), 1200, null);
        TestData.addDay(3, first.plusDays(3), 60, null);
        View calendar = open();
        assertTabsOnScreen(activity);

        ExpandableHeightGridView grid = calendar.findViewById(R.id.gridview);
        // The cell for the month's third day is 7, plus the weekday of the 1st counted from Sunday
        // (Monday 1 to Saturday 6, Sunday 7 % 7 = 0), plus 2. A month starting on a Wednesday
        // gives 7 + 3 + 2 = 12.
        int position = 7 + first.getDayOfWeek().getValue() % 7 + 2;
        grid.performItemClick(null, position, position);
        // 600 + 1200 seconds from two timers on that day make 1800 s.
        assertEquals("Total : 00:30:00", text(calendar, R.id.txv_time));
        assertEquals(View.VISIBLE, grid.getAdapter().getView(position, null, grid).findViewById(R.id.v_exist_time).getVisibility());

        // Right moves one month forward; the two lefts then land one month before the starting
        // month.
        calendar.findViewById(R.id.btn_right_month).performClick();
        assertEquals(month(YearMonth.from(first.plusMonths(1))), text(calendar, R.id.txv_date_display));
        calendar.findViewById(R.id.btn_left_month).performClick();
        calendar.findViewById(R.id.btn_left_month).performClick();
        assertEquals(month(YearMonth.from(first.minusMonths(1))), text(calendar, R.id.txv_date_display));
    }

    @Test
    public void theWeekChartHasABarPerTimerWithTitlesCutToEight() {
        TestData.addDay(1, monday, 600, null);
        TestData.addDay(1, monday.plusDays(3), 900, null);
        TestData.addDay(2, monday.plusDays(6), 2100, null);
        // The Sunday before this Monday falls in the previous week, so it is left out until the
        // left button is pressed.
        TestData.addDay(2, monday.minusDays(1), 5000, null);
        open();

        View screen = statistics();

        assertEquals(List.of(1500, 2100, 0), bars(screen, R.id.chartWeek));
        BarChart week = screen.findViewById(R.id.chartWeek);
        // "Mathematics 101" is cut to its first eight characters.
        assertEquals("Mathemat", week.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("Physics", week.getXAxis().getValueFormatter().getFormattedValue(1));
        // The largest bar is timer 2's 2100 s.
        assertEquals("00:35:00", text(screen, R.id.txv_stat_max));
        // Timer 1's 1500 s plus timer 2's 2100 s give 3600 s, which comes to 514 s a day once the
        // fraction is dropped.
        assertEquals("00:08:34", text(screen, R.id.txv_stat_ave)); // 3600 s over 7 days
        assertEquals("01:00:00", text(screen, R.id.txv_time));

        screen.findViewById(R.id.btn_left_month).performClick();
        assertEquals(List.of(0, 5000, 0), bars(screen, R.id.chartWeek));
        // After moving to another week, the fragment's cursor must be closed.
        assertTrue(((StatisticsAllFragment2) activity.fragment3).cursor.isClosed());
    }

    @Test
    public void theFirstTabGetsTheListIdItWasOpenedWith() {
        // The listId extra must reach the calendar tab's fragment unchanged.
        activity = Robolectric.buildActivity(StatisticsActivity.class, new Intent().putExtra("listId", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((CalendarAllFragment) activity.fragment2).listId);
    }

    @Test
    public void theDayChartShowsEachTimersDayAndDaysMove() {
        TestData.addDay(1, today, 600, null);
        TestData.addDay(2, today, 1800, null);
        // Yesterday's 300 s for timer 3 stays off today's chart.
        TestData.addDay(3, today.minusDays(1), 300, null);
        open();
        View screen = statistics();

        screen.findViewById(R.id.btn_day).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.chartDay).getVisibility());
        assertEquals(List.of(600, 1800, 0), bars(screen, R.id.chartDay));
        assertEquals("00:30:00", text(screen, R.id.txv_stat_max));
        // 600 + 1800 = 2400 s.
        assertEquals("00:40:00", text(screen, R.id.txv_time));
        assertEquals(Util.convertDate(today.format(TestData.DAY), Define.DATE_FORMAT1), text(screen, R.id.txv_date_display));

        screen.findViewById(R.id.btn_left_month).performClick();
        // One day back, only timer 3 has time.
        assertEquals(List.of(0, 0, 300), bars(screen, R.id.chartDay));
    }

    @Test
    public void theMonthChartSumsEachTimersMonthAndMonthsMove() {
        YearMonth thisMonth = YearMonth.now();
        TestData.addDay(1, thisMonth.atDay(1), 3000, null);
        TestData.addDay(1, thisMonth.atDay(2), 3000, null);
        TestData.addDay(3, thisMonth.atEndOfMonth(), 6000, null);
        // Last month's 100 s for timer 2 falls outside this month.
        TestData.addDay(2, thisMonth.minusMonths(1).atDay(1), 100, null);
        open();
        View screen = statistics();

        screen.findViewById(R.id.btn_month).performClick();

        assertEquals(List.of(6000, 0, 6000), bars(screen, R.id.chartMonth));
        assertEquals(month(thisMonth), text(screen, R.id.txv_date_display));
        // The average is 12000 s over the month's day count, e.g. 12000 / 30 = 400 s for a 30-day
        // month.
        assertEquals(Util.convertHmsTime(12000 / thisMonth.lengthOfMonth()), text(screen, R.id.txv_stat_ave));
        assertEquals("03:20:00", text(screen, R.id.txv_time));
        // With the tallest bar at 6000 s, the left axis is expected to top out at 7200.
        assertEquals(7200, ((BarChart) screen.findViewById(R.id.chartMonth)).getAxisLeft().mAxisMaximum, 0f);

        screen.findViewById(R.id.btn_left_month).performClick();
        assertEquals(List.of(0, 100, 0), bars(screen, R.id.chartMonth));
    }
}
