/*
 * Runs a stopwatch in the background. Creating the service records an uptime start and starts a
 * runnable that keeps recomputing the elapsed hours, minutes, seconds and milliseconds into its
 * fields. Destroying it removes the runnable, and it offers no binding.
 */
package com.brisatec.timer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class TimerService extends Service {

    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L ;

    Handler handler;
    int Seconds, Minutes, MilliSeconds, Hour;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("sinwhod","TimerService onCreate");

        handler = new Handler();
        // uptimeMillis stops counting during deep sleep, so time asleep is not included in the
        // elapsed value.
        StartTime = SystemClock.uptimeMillis();
        handler.postDelayed(runnable, 0);

    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;

            // For example, 3725400 ms gives Seconds 3725, Hour 1 and Minutes 2. The line below
            // reduces Seconds to 5.
            Seconds = (int) (UpdateTime / 1000);

            Hour = Seconds / 3600;

            Minutes = (Seconds / 60) % 60;

            Seconds = Seconds % 60;

            MilliSeconds = (int) (UpdateTime % 1000);

            // A zero delay queues the next run right away, so the fields are refreshed
            // continuously on the main looper until onDestroy removes the callback.
            handler.postDelayed(this, 0);

        }

    };
}
