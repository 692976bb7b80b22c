/*
 * Runs as a foreground service that posts an ongoing notification as soon as it is created;
 * tapping the notification opens TimerActivity. onBind returns null, so this service is used by
 * starting it, not by binding. onCreate does the foreground promotion itself, and onStartCommand
 * only logs before deferring to the base class.
 */
package com.brisatec.timer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class AlarmService extends Service {

    boolean isFirst = true;

    private IBinder mBinder = new LocalBinder();

    class LocalBinder extends Binder {

        AlarmService getService() { return AlarmService.this; }
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("sinwhod","onBind");
        return null;
    }

    String showTimer;
    @Override
    public void onCreate() {

        super.onCreate();

        startForegroundService();

        Log.i("sinwhod","AlarmService onCreate");

    }

    /**
     * Builds the notification and promotes the service to the foreground. On Android 8.0 and
     * later, a notification must belong to a channel, so a high-importance channel is created
     * first. A service started with startForegroundService must call startForeground within a
     * short time limit, which is why this runs directly from onCreate.
     */
    void startForegroundService() {

        Intent intent = new Intent(this,TimerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = null;
        NotificationManager notificationManager = null;
        notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("sinwhod","oreo");
            channelId = "clip_id";
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, "brisatec", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(false);
            // Creating a channel that already exists does not reset the importance the user may
            // have changed, so repeating this on each creation has no side effect.
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        }else{
            channelId = "brisatec";
            // Before Android 8.0 there are no channels, and NotificationCompat ignores this id.
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        }

        mBuilder.setSmallIcon(R.drawable.noti_icon)
                .setContentTitle(getString(R.string.noti_title))
                .setContentText(getString(R.string.noti_content))
                .setContentIntent(pendingIntent);

        // The notification id must be nonzero; reusing 1 replaces the same notification rather
        // than adding another.
        startForeground(1,mBuilder.build());
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("sinwhod","onStartCommand");

        // For current target SDK levels the base implementation returns START_STICKY, so the
        // system recreates the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("sinwhod","AlarmService onDestroy");
    }
}
