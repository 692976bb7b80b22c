/*
 * Responds to any broadcast it receives by opening NotiWindowActivity, wrapping the launch in a
 * one-shot PendingIntent that is sent right away.
 */
package com.brisatec.timer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmActivity extends BroadcastReceiver {
    // 알람을 받으면 알림 창 액티비티를 띄운다
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notiWindow = new Intent(context,NotiWindowActivity.class);

        Log.i("sinwhod","AlarmActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiWindow, PendingIntent.FLAG_ONE_SHOT);
        try {
            // If the PendingIntent was cancelled, send throws and the activity does not open; the
            // failure is only printed.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }
}
