/*
 * Robolectric test of the timer screen opened for list 1. It checks the title taken from the
 * intent extra, that the tab area and the bottom navigation fit inside the window, and that
 * selecting each navigation item shows its fragment and hides the one shown before. Each
 * setSelectedItemId is followed by idling the main looper so that the fragment switch has run
 * before visibility is read.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Test
    public void showsTheTitleAndSwitchesItsThreeTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
                .putExtra("listId", 1).putExtra("title", "Maths");
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();

        assertEquals("Maths", ((TextView) activity.findViewById(R.id.txvTitle)).getText().toString());
        assertTabsOnScreen(activity);
        // The timer tab is shown first after setup.
        assertTrue(activity.fragment1.isVisible());
        assertFalse(activity.fragment2.isVisible());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.favorite);
        shadowOf(Looper.getMainLooper()).idle();
        // The favorite item maps to CalendarFragment, and the calendar item below maps to
        // StatisticsFragment.
        assertTrue(activity.fragment2 instanceof CalendarFragment);
        assertTrue(activity.fragment2.isVisible());
        assertFalse(activity.fragment1.isVisible());

        navigation.setSelectedItemId(R.id.calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fragment3 instanceof StatisticsFragment);
        assertTrue(activity.fragment3.isVisible());
        assertFalse(activity.fragment2.isVisible());

        navigation.setSelectedItemId(R.id.timer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fragment1.isVisible());
        assertFalse(activity.fragment3.isVisible());
    }

    /** The tab body has room and the bottom navigation lies inside the window (the empty banner takes none). */
    static void assertTabsOnScreen(Activity activity) {
        // A zero height would mean the tab body was squeezed out by the views around it.
        assertTrue(activity.findViewById(R.id.frame_layout).getHeight() > 0);
        View navigation = activity.findViewById(R.id.navigation);
        int[] at = new int[2];
        navigation.getLocationInWindow(at);
        assertTrue(navigation.getHeight() > 0);
        // at[1] is the navigation's top in window coordinates; adding its height gives its bottom,
        // which must not pass the decor view's height.
        assertTrue(at[1] + navigation.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }
}
