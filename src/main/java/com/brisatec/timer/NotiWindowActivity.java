/*
 * Shows a full-screen, dimmed, portrait window when the timer ends, turning the screen on and
 * appearing over the lock screen, then alerts with a beep or a vibration pattern chosen by a
 * stored setting. onCreate reads the alert mode and theme from the "timer" preferences, starts the
 * alert, stops AlarmService and wires the cancel button. The cancel button and onDestroy share
 * isClickFinish, so whichever path ends the window stops the alert and clears the global running
 * flag. Only the cancel path also writes the stored running flag as false, and the sound pool is
 * released in onDestroy only in beep mode.
 */
package com.brisatec.timer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class NotiWindowActivity extends Activity {

    TextView txvTimeUp;
    Button btnCancel;
    /**
     * Set by the cancel button so that onDestroy does not stop the alert and clear the running
     * flag a second time.
     */
    boolean isClickFinish = false;
    GlobalVar gv;
    /**
     * soundStop holds the stream id returned by play, which stop needs; it stays 0 until the
     * sample has loaded and started playing.
     */
    int soundId, getSetting, soundStop;
    SoundPool sound;
    Vibrator vibrate;
    SharedPreferences spf;
    /**
     * Each pair is a 400 ms pause followed by a 1000 ms vibration, repeated four times, which
     * gives about 4 × 1400 = 5600 ms in total.
     */
    long[] vibPattern = {400, 1000, 400, 1000, 400, 1000, 400, 1000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("timerd", "NotiWindowActivity onCreate");

        // The title feature has to be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any failure to lock the orientation is swallowed so the alert window still opens.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Combines the existing flags so the fullscreen flag set above is kept while dimming is
        // added; 0.6 darkens the screen behind the window.
        params.flags = getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_noti_window);

        btnCancel = (Button) findViewById(R.id.btn_noti_cancel);
        txvTimeUp = (TextView) findViewById(R.id.txvTimeUp);
        gv = (GlobalVar) getApplication();
        vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        spf = getSharedPreferences("timer", Context.MODE_PRIVATE);
        // When nothing is stored yet, the default 38 selects the beep.
        getSetting = spf.getInt(Define.SPF_TIMER_ALARM_KEY, 38);

        // Show over the lock screen and turn the screen on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and later the activity methods replace the deprecated window flags, and
            // requestDismissKeyguard asks the system to remove the keyguard, which may prompt the
            // user.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                });
            }
        } else {
            // On older releases a wake lock with ACQUIRE_CAUSES_WAKEUP switches the screen on and
            // is released at once; ON_AFTER_RELEASE keeps the screen lit a little longer, and the
            // window flags keep the window over the lock screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            acquireCpuWakeLock(this);
            releaseCpuLock();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // 38: beep sound, 39: vibration
        if (getSetting == 38) {
            // A pool with a single stream is enough for the one beep sample.
            sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = sound.load(this, R.raw.beeps, 1);
            // Playback waits for this callback because SoundPool cannot play a sample before it
            // has finished loading.
            sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    beepPlay();
                }
            });
        } else if (getSetting == 39) {
            vibrate.vibrate(vibPattern, -1);
        }
        init();

        // Once the window is showing, the alarm service is no longer needed.
        stopService(new Intent(this, AlarmService.class));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish() so that onDestroy skips its own cleanup.
                isClickFinish = true;
                if (getSetting == 38) {
                    sound.stop(soundStop);
                } else if (getSetting == 39) {
                    vibrate.cancel();
                }
                overridePendingTransition(0, R.anim.anim_disappear);
                gv.setTimerIsRunning(false);
                SharedPreferences.Editor editor = spf.edit();
                // The stored flag lets later launches see that the timer has stopped; apply writes
                // it asynchronously.
                editor.putBoolean(Define.SPF_ISRUNNING_KEY, false);
                editor.apply();
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("timerd", "NotiWindow back");
        overridePendingTransition(R.anim.anim_noti_close, R.anim.anim_noti_close);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("timerd", "noti onDestroy");
        Log.i("timerd", "onStop()");
        // Reached when the window closes by the back button or by the system rather than by
        // cancel; this path clears only the in-memory running flag, not the stored one.
        if (!isClickFinish) {
            if (getSetting == 38) {
                sound.stop(soundStop);
            } else if (getSetting == 39) {
                vibrate.cancel();
            }
            overridePendingTransition(0, R.anim.anim_disappear);
            gv.setTimerIsRunning(false);
            finish();
        }
        // Frees the pool's native resources, so the pool cannot be used after this.
        if (getSetting == 38) {
            sound.release();
        }
    }

    public void beepPlay() {
        // Arguments are left and right volume 1, priority 1, loop 1 and rate 1: a loop count of 1
        // repeats the sample once, so it plays twice at normal speed.
        soundStop = sound.play(soundId, 1, 1, 1, 1, 1);
    }

    public void init() {
        SharedPreferences spf = getSharedPreferences("timer", Context.MODE_PRIVATE);
        // The default 11 gives theme 1; a value outside 11–21 leaves the layout's own background.
        int get = spf.getInt(Define.SPF_SAVE_THEME_KEY, 11);
        switch (get) {
            case 11:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme1);
                break;
            case 12:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme2);
                break;
            case 13:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme3);
                break;
            case 14:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme4);
                break;
            case 15:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme5);
                break;
            case 16:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme6);
                break;
            case 17:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme7);
                break;
            case 18:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme8);
                break;
            case 19:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme9);
                break;
            case 20:
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme10);
                break;
            case 21:
                // The dark border also switches the text to white so it stays readable.
                txvTimeUp.setBackgroundResource(R.drawable.alarm_border_theme_dark);
                txvTimeUp.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Static, so it is shared by every instance; acquireCpuWakeLock returns early while a lock is
     * already held.
     */
    private static PowerManager.WakeLock sCpuWakeLock;

    @SuppressWarnings("deprecation")
    public void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Uses deprecated screen-waking flags, which is why the warning is suppressed.
        sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "timer : hello");
        sCpuWakeLock.acquire();
    }

    public void releaseCpuLock() {
        // Nulling the field lets the next acquire create a new lock.
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
