/*
 * Shows an activity that can appear over the lock screen and briefly wakes the device through a
 * full wake lock held in static fields. The lock is shared by every instance of the class, and
 * acquiring and releasing it are paired helpers.
 */
package com.brisatec.timer;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmDialog extends Activity {

    int soundStop;

    SQLiteDatabase db;

    private static PowerManager.WakeLock sCpuWakeLock;
    private static boolean isScreenLock;
    static void acquireCpuWakeLock(Context context) {
        // Returns early while a lock is still held, so repeated calls never acquire more than one.
        if (sCpuWakeLock != null) {
            return;
        }

        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it on a little after release.
        sCpuWakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "brisatec : hello");
        sCpuWakeLock.acquire();
    }
    static void releaseCpuLock()
    {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            // Clearing the field lets the next acquire create a fresh lock.
            sCpuWakeLock = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioManager alramManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        acquireCpuWakeLock(this);
        // Releasing right after acquiring keeps only the wake-up effect, not a lasting hold.
        releaseCpuLock();
    }

    public int getDate(){
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
        // The yyyyMMdd pattern yields year*10000 + month*100 + day, so the returned numbers sort
        // in calendar order.
        return Integer.parseInt(simpleDate.format(new Date()));
    }

}
