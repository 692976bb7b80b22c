/*
 * Robolectric tests for the statistics tab of the timer screen. They write calendar rows through
 * TestData, open list 1's timer screen on that tab, and read back bar values, header text and the
 * max, average and total texts. The week is anchored to Util.getCurrentMonday(), parsed with the
 * same yyyyMMdd pattern the rows are written with, so rows and screen agree on the days of the
 * current week. Rows for another list or outside the shown week or month must not appear in the
 * bars.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    /**
     * Parsed from the app's own Monday string, so the rows the tests add line up with the week the
     * screen shows.
     */
    private final LocalDate monday = LocalDate.parse(Util.getCurrentMonday(), TestData.DAY);

    /** The timer screen of list 1, on its statistics tab. */
    private static View openStatistics() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
                .putExtra("listId", 1).putExtra("title", "Maths");
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.calendar);
        shadowOf(Looper.getMainLooper()).idle();
        // fragment3 is the statistics fragment, and its view exists only after the looper has run
        // the tab switch.
        return activity.fragment3.getView();
    }

    /**
     * Takes the chart's first data set and truncates each entry's y value to int, in entry order.
     * In the week chart, index 0 is Monday.
     */
    static List<Integer> bars(View screen, int chartId) {
        BarDataSet set = ((BarChart) screen.findViewById(chartId)).getData().getDataSetByIndex(0);
        List<Integer> bars = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            bars.add((int) set.getEntryForIndex(i).getY());
        }
        return bars;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds year, dot, two-digit month: year Y with month 7 gives Y followed by ".07".
     */
    static String month(YearMonth month) {
        return month.getYear() + "." + String.format("%02d", month.getMonthValue());
    }

    @Test
    public void theWeekChartRunsMondayToSundayWithMaxAverageAndTotal() {
        TestData.addDay(1, monday, 600, null);
        TestData.addDay(1, monday.plusDays(2), 1200, null);
        TestData.addDay(1, monday.plusDays(6), 300, null);
        // The day after Sunday belongs to next week, and list 2's row belongs to another timer, so
        // neither may show in these bars.
        TestData.addDay(1, monday.plusDays(7), 999, null);
        TestData.addDay(2, monday.plusDays(1), 999, null);

        View screen = openStatistics();

        assertEquals(List.of(600, 0, 1200, 0, 0, 0, 300), bars(screen, R.id.chartWeek));
        BarChart week = screen.findViewById(R.id.chartWeek);
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals("Mon", week.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("Sun", week.getXAxis().getValueFormatter().getFormattedValue(6));
        assertEquals(Util.convertDate(monday.format(TestData.DAY), Define.DATE_FORMAT1) + " ~", text(screen, R.id.txv_date_display));
        // The rows total 600 + 1200 + 300 = 2100 s. The max is 1200 s = 00:20:00, and the average
        // divides by all seven days, including empty ones: 300 s.
        assertEquals("00:20:00", text(screen, R.id.txv_stat_max));
        assertEquals("00:05:00", text(screen, R.id.txv_stat_ave)); // 2100 s over 7 days
        assertEquals("00:35:00", text(screen, R.id.txv_time));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.week_max_time), text(screen, R.id.txv_max_time));
    }

    @Test
    public void previousAndNextWeekShowThoseWeeks() {
        TestData.addDay(1, monday.minusDays(7), 700, null);
        TestData.addDay(1, monday.plusDays(8), 800, null);
        View screen = openStatistics();

        // One left click shows last week, whose Monday holds 700. Two right clicks then pass the
        // current week to next week, where monday + 8 is the Tuesday slot, index 1.
        screen.findViewById(R.id.btn_left_month).performClick();
        assertEquals(List.of(700, 0, 0, 0, 0, 0, 0), bars(screen, R.id.chartWeek));
        screen.findViewById(R.id.btn_right_month).performClick();
        screen.findViewById(R.id.btn_right_month).performClick();
        assertEquals(List.of(0, 800, 0, 0, 0, 0, 0), bars(screen, R.id.chartWeek));
    }

    @Test
    public void theMonthChartHasADayEachWithTheMonthsAverageAndWeekComesBack() {
        YearMonth thisMonth = YearMonth.now();
        TestData.addDay(1, thisMonth.atDay(1), 3100, null);
        TestData.addDay(1, thisMonth.atDay(15), 6200, null);
        View screen = openStatistics();

        screen.findViewById(R.id.btn_month).performClick();

        List<Integer> bars = bars(screen, R.id.chartMonth);
        // There is one bar per day of the month, so day d sits at index d - 1, and day 15 is index
        // 14.
        assertEquals(thisMonth.lengthOfMonth(), bars.size());
        assertEquals(3100, (int) bars.get(0));
        assertEquals(6200, (int) bars.get(14));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chartMonth).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chartWeek).getVisibility());
        assertEquals(month(thisMonth), text(screen, R.id.txv_date_display));
        // The average is 9300 s divided by the month length with integer division, e.g. 9300 / 30
        // = 310 s. The max 6200 s reads 01:43:20, and the total 9300 s reads 02:35:00.
        assertEquals(Util.convertHmsTime(9300 / thisMonth.lengthOfMonth()), text(screen, R.id.txv_stat_ave));
        assertEquals("01:43:20", text(screen, R.id.txv_stat_max));
        assertEquals("02:35:00", text(screen, R.id.txv_time));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.month_max_time), text(screen, R.id.txv_max_time));

        screen.findViewById(R.id.btn_week).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chartWeek).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chartMonth).getVisibility());
    }

    @Test
    public void monthNavigationCrossesTheYearEndBothWays() {
        YearMonth thisMonth = YearMonth.now();
        YearMonth nextJanuary = YearMonth.of(thisMonth.getYear() + 1, 1);
        YearMonth lastDecember = YearMonth.of(thisMonth.getYear() - 1, 12);
        TestData.addDay(1, nextJanuary.atDay(31), 120, null);
        TestData.addDay(1, lastDecember.atDay(1), 240, null);
        View screen = openStatistics();
        screen.findViewById(R.id.btn_month).performClick();

        // Clicks 13 minus the current month value times, which steps from this month to next
        // January; from month 10 that is 3 clicks.
        for (int i = thisMonth.getMonthValue(); i <= 12; i++) {
            screen.findViewById(R.id.btn_right_month).performClick();
        }
        assertEquals(month(nextJanuary), text(screen, R.id.txv_date_display));
        List<Integer> january = bars(screen, R.id.chartMonth);
        assertEquals(31, january.size());
        assertEquals(120, (int) january.get(30));

        screen.findViewById(R.id.btn_right_month).performClick();
        // One more step lands on next February, so the bar count also checks that leap years get
        // 29 days.
        assertEquals(YearMonth.of(thisMonth.getYear() + 1, 2).lengthOfMonth(), bars(screen, R.id.chartMonth).size());

        // From next February, 14 steps back pass next January and this year's twelve months to
        // land on last December.
        for (int i = 0; i < 14; i++) {
            screen.findViewById(R.id.btn_left_month).performClick();
        }
        assertEquals(month(lastDecember), text(screen, R.id.txv_date_display));
        assertEquals(240, (int) bars(screen, R.id.chartMonth).get(0));
    }

    @Test
    public void theAxisTopsAtNinetyMinutesBelowItAndAtTheNextWholeHourFromIt() {
        // Pairs of max seconds and expected axis top. Below 5400 s the top is 5400. From 5400 up,
        // it is the next whole hour strictly above the max: 5400 gives 7200, 7200 gives 10800, and
        // 9000 gives 10800.
        int[][] maxAndTop = {{5399, 5400}, {5400, 7200}, {7200, 10800}, {9000, 10800}};
        for (int[] expected : maxAndTop) {
            // Calendar rows are cleared each round so that a single row sets the max.
            TestData.db().delete("calendar", null, null);
            TestData.addDay(1, monday, expected[0], null);
            View screen = openStatistics();
            assertEquals(expected[1], ((BarChart) screen.findViewById(R.id.chartWeek)).getAxisLeft().mAxisMaximum, 0f);
        }
    }

    @Test
    public void theWeekStartsOnTheMondayOnOrBeforeTodayWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        try {
            // These locales start the week on different days, e.g. Sunday in the US and Monday in
            // the UK, yet the result must always be a Monday.
            for (Locale weekStart : new Locale[]{Locale.US, Locale.UK, Locale.forLanguageTag("en-EG")}) {
                Locale.setDefault(weekStart);
                LocalDate start = LocalDate.parse(Util.getCurrentMonday(), TestData.DAY);
                assertEquals(DayOfWeek.MONDAY, start.getDayOfWeek());
                // The Monday must be today or one of the six days before it.
                assertTrue(!start.isAfter(LocalDate.now()) && start.isAfter(LocalDate.now().minusDays(7)));
            }
        } finally {
            // Restores the default locale so that later tests in the same JVM keep it.
            Locale.setDefault(locale);
        }
    }
}
