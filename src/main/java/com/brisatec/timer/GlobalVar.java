/*
 * Holds flags that the screens set and read for the life of the app process, plus the date-format
 * setting. The date format is read from the "timer" prefs once, at startup, and after that lives
 * only in memory, while dark mode is read from the prefs again on every call.
 */
package com.brisatec.timer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application object: flags shared by the screens, and the date format read from the "timer" prefs.
 */
public class GlobalVar extends Application {
    private boolean timerIsRunning = false;
    private boolean isHomeButton = false;
    private boolean isMoveAndDrag = false;
    private boolean isTimerMultiple = false;
    private int dateFormat;

    @Override
    public void onCreate() {
        super.onCreate();
        // Falls back to DATE_FORMAT1 (yyyy.MM.dd) when the key was never saved.
        dateFormat = getSharedPreferences("timer", Context.MODE_PRIVATE).getInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
    }

    public boolean getTimerIsRunning() {
        return timerIsRunning;
    }

    public void setTimerIsRunning(boolean timerIsRunning) {
        this.timerIsRunning = timerIsRunning;
    }

    public boolean getIsHomeButton() {
        return isHomeButton;
    }

    public void setHomeButton(boolean isHomeButton) {
        this.isHomeButton = isHomeButton;
    }

    public void setMoveAndDrag(boolean isMoveAndDrag) {
        this.isMoveAndDrag = isMoveAndDrag;
    }

    public void setTimerMultiple(boolean isTimerMultiple) {
        this.isTimerMultiple = isTimerMultiple;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    // 다크 테마(21) 여부
    public boolean isDarkMode() {
        SharedPreferences sp = getSharedPreferences("timer", Context.MODE_PRIVATE);
        // The default of 11 is the first colour theme, so a missing key never counts as dark.
        return sp.getInt(Define.SPF_SAVE_THEME_KEY, 11) == 21;
    }
}
