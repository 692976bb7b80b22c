/*
 * Shows and edits the timer app's settings: color theme or dark mode, date format, font size,
 * alarm type, auto timer, vibration and backup. Every choice is written to the private
 * SharedPreferences file "timer", and init reads that file back into the widgets when the screen
 * opens. onCreate finds the views and calls init before any change listener is attached, so
 * restoring saved values never writes them back or changes the result. Theme and font changes set
 * a RESULT_OK result carrying 201. A result of 202 from either backup screen is passed on to the
 * caller.
 */
package com.brisatec.timer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingActivity extends AppCompatActivity {

    /**
     * Each group is bound to one preference key. Its listener writes the code for the checked
     * button, and init checks the button that matches the stored code.
     */
    RadioGroup rgDateFormat, rgFontSize, rgTimerAlarm, rgAutoTimer, rgUnit, rgVibration;
    RadioButton rbTimerAlarmSound, rbTimerAlarmVibrate;
    RadioButton rbFeet, rbMeter;
    RadioButton rbDateFormat1, rbDateFormat2, rbDateFormat3;
    RadioButton rbFontSizeSmall, rbFontSizeNormal, rbFontSizeLarge;
    RadioButton rbAutoTimerOn, rbAutoTimerOff;
    RadioButton rbVibrationOn, rbVibrationOff;
    /**
     * Set in onCreate from getApplication(). Date format changes are pushed into it as well as
     * into the preferences file.
     */
    GlobalVar gv;

    /**
     * Set by a theme button just before it unchecks the dark-mode switch. The switch listener then
     * returns without overwriting the theme that button has just saved, and clears the flag.
     */
    boolean isThemeButtonClick = false;
    TextView txvReview, txvBackup, txvGoogleBackup, txvPrivacy, txvBrisatecApp, txvLicense;
    ImageButton btn_theme1, btn_theme2, btn_theme3, btn_theme4, btn_theme5, btn_theme6, btn_theme7, btn_theme8, btn_theme9, btn_theme10;
    Switch swDarkMode;
    Toolbar toolbar;
    ImageButton imgbBack;
    Vibrator vibrator;
    View line;
    /**
     * init sets this row and the divider below it to GONE on every branch.
     */
    LinearLayout llBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //세로고정.

        //findViewById
        txvReview = findViewById(R.id.txv_review);
        toolbar = findViewById(R.id.toolbar_setting);
        llBattery = findViewById(R.id.ll_battery) ;
        line = findViewById(R.id.view);
        swDarkMode = findViewById(R.id.sw_dark);
        imgbBack = findViewById(R.id.imgbtn_setting_back);
        txvPrivacy = findViewById(R.id.txv_privacy);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        btn_theme1 = findViewById(R.id.btn_theme1);
        btn_theme2 = findViewById(R.id.btn_theme2);
        btn_theme3 = findViewById(R.id.btn_theme3);
        btn_theme4 = findViewById(R.id.btn_theme4);
        btn_theme5 = findViewById(R.id.btn_theme5);
        btn_theme6 = findViewById(R.id.btn_theme6);
        btn_theme7 = findViewById(R.id.btn_theme7);
        btn_theme8 = findViewById(R.id.btn_theme8);
        btn_theme9 = findViewById(R.id.btn_theme9);
        btn_theme10 = findViewById(R.id.btn_theme10);
        rgDateFormat = findViewById(R.id.rg_date_format);
        rbDateFormat1 = findViewById(R.id.rb_date_format1);
        rbDateFormat2 = findViewById(R.id.rb_date_format2);
        rbDateFormat3 = findViewById(R.id.rb_date_format3);
        rgFontSize = findViewById(R.id.rg_font);
        rbFontSizeSmall = findViewById(R.id.rb_font_small);
        rbFontSizeNormal = findViewById(R.id.rb_font_normal);
        rbFontSizeLarge = findViewById(R.id.rb_font_large);
        rgTimerAlarm = findViewById(R.id.rg_noti);
        rbTimerAlarmSound = findViewById(R.id.rb_noti_sound);
        rbTimerAlarmVibrate = findViewById(R.id.rb_noti_vibrate);
        rgAutoTimer = findViewById(R.id.rg_auto_timer);
        rbAutoTimerOn = findViewById(R.id.rb_auto_on);
        rbAutoTimerOff = findViewById(R.id.rb_auto_off);
        rgVibration = findViewById(R.id.rg_vibrate);
        rbVibrationOn = findViewById(R.id.rb_vibrate_on);
        rbVibrationOff = findViewById(R.id.rb_vibrate_off);

        txvBackup = findViewById(R.id.txv_backup);
        txvGoogleBackup = findViewById(R.id.txv_google_backup);
        txvLicense = findViewById(R.id.txv_license);

        // This cast succeeds only if the application object is a GlobalVar. Otherwise a
        // ClassCastException is thrown here.
        gv = (GlobalVar) getApplication();

        // init must run before the listeners are registered. Otherwise its setChecked calls would
        // fire them, rewriting each stored value and marking the result as changed just from
        // opening the screen.
        init();
        buttonsEvent();

        txvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
                startActivity(intent);
            }
        });

        txvLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the license screen with the same slide-left animation that the backup
                // screens use.
                Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Turning the switch on stores theme code 21. Turning it off stores 11, which init and
        // changeCurrentPage both map to the first theme's toolbar color.
        swDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is only true when a theme button itself turned the switch off.
                // Returning here keeps that button's code, for example 13, instead of replacing it
                // with 11.
                if (isThemeButtonClick) {
                    isThemeButtonClick = false;
                    return;
                }

                if (isChecked) {
                    // Clears every theme check mark, because dark mode is shown by the switch and
                    // not by any theme button.
                    themeAllUnchecked();
                    saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 21);
                    changeCurrentPage(21);
                    alertChangedTheme();
                } else {
                    // The marks are cleared, but no mark is put back on the first button here,
                    // even though code 11 is stored.
                    themeAllUnchecked();
                    saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 11); //첫번째 테마로 변경
                    changeCurrentPage(11);
                    alertChangedTheme();
                }
            }
        });

        llBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String packageName = getPackageName();
                // Asks the system to exclude this package from battery optimization. The package
                // is named in a "package:" URI built from getPackageName().
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        });
        txvGoogleBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackupGoogleActivityRestAPI.class);
                // Both backup screens use request code 102. onActivityResult handles only that
                // code.
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });
        txvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        rgVibration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Vibration is stored as a boolean with apply(), which writes in the background.
                // The other radio groups use commit(), which writes before returning.
                SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                if (checkedId == R.id.rb_vibrate_on) {
                    editor.putBoolean(Define.SPF_VIBRATION_KEY, true);
                    editor.apply();
                }
                else if (checkedId == R.id.rb_vibrate_off) {
                    editor.putBoolean(Define.SPF_VIBRATION_KEY, false);
                    editor.apply();
                }
            }
        });

        rgAutoTimer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                if (checkedId == R.id.rb_auto_on) {

                    // Auto timer on is stored as 40 and off as 41. init reads these same two codes
                    // and defaults to 41 when nothing is stored.
                    editor.putInt(Define.SPF_AUTO_TIMER_KEY, 40);
                    editor.commit();

                } else if (checkedId == R.id.rb_auto_off) {

                    editor.putInt(Define.SPF_AUTO_TIMER_KEY, 41);
                    editor.commit();
                }
            }
        });

        rgTimerAlarm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                if (checkedId == R.id.rb_noti_sound) {
                    // Sound is stored as 38 and vibrate as 39. init defaults to 38 when nothing is
                    // stored.
                    editor.putInt(Define.SPF_TIMER_ALARM_KEY, 38);
                    editor.commit();

                } else if (checkedId == R.id.rb_noti_vibrate) {
                    editor.putInt(Define.SPF_TIMER_ALARM_KEY, 39);
                    editor.commit();

                }
            }
        });
        rgDateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                if (checkedId == R.id.rb_date_format1) {
                    // Both the stored value and the application object's date format are updated.
                    // This way code that reads gv sees the new format without reloading the
                    // preferences.
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
                    editor.commit();

                    gv.setDateFormat(Define.DATE_FORMAT1);

                } else if (checkedId == R.id.rb_date_format2) {
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT2);
                    editor.commit();

                    gv.setDateFormat(Define.DATE_FORMAT2);
                } else if (checkedId == R.id.rb_date_format3) {
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT3);
                    editor.commit();

                    gv.setDateFormat(Define.DATE_FORMAT3);
                }
            }
        });

        rgFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // An id outside the three buttons writes nothing, but alertChangedTheme below
                // still runs.
                if (checkedId == R.id.rb_font_small) {
                    editor.putInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_SMALL);
                    editor.commit();
                } else if (checkedId == R.id.rb_font_normal) {
                    editor.putInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_NORMAL);
                    editor.commit();

                } else if (checkedId == R.id.rb_font_large) {
                    editor.putInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_LARGE);
                    editor.commit();
                }
                // Runs for any font selection, so the caller gets the same 201 result that a theme
                // change gives.
                alertChangedTheme();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that the slide-right animation
        // replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public void init() {
        //저장된 테마 가져오기
        SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
        // 11 is the default theme code when nothing has been saved yet. It is the same code the
        // dark-mode switch falls back to when turned off.
        int nTheme = pref.getInt(Define.SPF_SAVE_THEME_KEY, 11); //현재 테마를 얻어옴.
        //테마 표시를 현재 테마로 함.
        switch (nTheme) {
            case 11:
                toolbar.setBackgroundResource(R.color.theme1_sub);
                btn_theme1.setImageResource(R.drawable.check_white);
                break;
            case 12:
                toolbar.setBackgroundResource(R.color.theme2);
                btn_theme2.setImageResource(R.drawable.check_white);
                break;
            case 13:
                toolbar.setBackgroundResource(R.color.theme3);
                btn_theme3.setImageResource(R.drawable.check_white);
                break;
            case 14:
                toolbar.setBackgroundResource(R.color.theme4);
                btn_theme4.setImageResource(R.drawable.check_white);
                break;
            case 15:
                toolbar.setBackgroundResource(R.color.theme5);
                btn_theme5.setImageResource(R.drawable.check_white);
                break;
            case 16:
                toolbar.setBackgroundResource(R.color.theme6);
                btn_theme6.setImageResource(R.drawable.check_white);
                break;

            case 17:
                toolbar.setBackgroundResource(R.color.theme7);
                btn_theme7.setImageResource(R.drawable.check_white);
                break;
            case 18:
                toolbar.setBackgroundResource(R.color.theme8);
                btn_theme8.setImageResource(R.drawable.check_white);
                break;
            case 19:
                toolbar.setBackgroundResource(R.color.theme9);
                btn_theme9.setImageResource(R.drawable.check_white);
                break;
            case 20:
                toolbar.setBackgroundResource(R.color.theme10);
                btn_theme10.setImageResource(R.drawable.check_white);
                break;
            case 21:
                toolbar.setBackgroundResource(R.color.dark_bar);
                // The switch listener is not attached yet, so this does not store 21 again or set
                // a result.
                swDarkMode.setChecked(true);
                break;
            default:
                break;
        }

        //저장된 날짜 형식 get
        int nDateFormat = pref.getInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
        // A stored value that is none of the three formats leaves all three buttons unchecked.
        if (nDateFormat == Define.DATE_FORMAT1)
            rbDateFormat1.setChecked(true);
        else if (nDateFormat == Define.DATE_FORMAT2)
            rbDateFormat2.setChecked(true);
        else if (nDateFormat == Define.DATE_FORMAT3)
            rbDateFormat3.setChecked(true);

        //저장된 폰트 크기 get
        int nFontSize = pref.getInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_NORMAL);
        // The default is normal size. An unknown stored value checks no button.
        if (nFontSize == Define.FONTSIZE_SMALL)
            rbFontSizeSmall.setChecked(true);
        else if (nFontSize == Define.FONTSIZE_NORMAL)
            rbFontSizeNormal.setChecked(true);
        else if (nFontSize == Define.FONTSIZE_LARGE)
            rbFontSizeLarge.setChecked(true);

        //타이머 알람 형태를 불러옴.
        int nTimerAlarm = pref.getInt(Define.SPF_TIMER_ALARM_KEY, 38);

        // Only codes 38 and 39 are recognized. Any other stored value leaves both alarm buttons
        // unchecked.
        if (nTimerAlarm == 38)
            rbTimerAlarmSound.setChecked(true);
        else if (nTimerAlarm == 39) {
            rbTimerAlarmVibrate.setChecked(true);
        }
        int nAutoTimer = pref.getInt(Define.SPF_AUTO_TIMER_KEY, 41);
        if (nAutoTimer == 40)
            rbAutoTimerOn.setChecked(true);
        else if (nAutoTimer == 41)
            rbAutoTimerOff.setChecked(true);

        // Vibration defaults to on when the key has never been written.
        boolean isVibration = pref.getBoolean(Define.SPF_VIBRATION_KEY, true);
        if (isVibration == true)
            rbVibrationOn.setChecked(true);
        else
            rbVibrationOff.setChecked(true);

        String packageName = getPackageName();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PowerManager.isIgnoringBatteryOptimizations only exists from API 23, so older devices
        // take the else branch. Each of the three branches sets the row and divider to GONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWhiteListing = pm.isIgnoringBatteryOptimizations(packageName) ;
            if(isWhiteListing==true) {
                llBattery.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            else {
                llBattery.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
        else {
            llBattery.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            //권한카드가 필요없는 폰임. 따라서 보이지 않게함.
        }
    }

    public void buttonsEvent() {

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = "";

                // Reads this app's own package id, which both store URIs below end with.
                packageName = getPackageName();
                Log.i("SettingDebug", "패키지 이름 = " + packageName);

                // The market: scheme opens the installed store app. If no activity can handle it,
                // startActivity throws ActivityNotFoundException, and the catch opens the same
                // listing as a Play Store web page instead.
                try {
                    // 마켓 어플로 네트워크주소로 PlayStore 호출하기

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    // 마켓 어플 없을 때 웹으로 네트워크 주소로 PlayStore 호출하기
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }

            }
        });

        // All ten theme buttons use the same steps with their own code, from 11 to 20. They clear
        // every mark, mark themselves, store the code, recolor the toolbar, set the 201 result,
        // and finally turn dark mode off if it was on.
        btn_theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                // Only this button's background is changed to its checked drawable.
                // themeAllUnchecked resets images, not backgrounds.
                btn_theme1.setBackgroundResource(R.drawable.theme1checked);
                btn_theme1.setImageResource(R.drawable.check_white);

                // apply() writes in the background, so init on the next opening of this screen
                // reads the new code.
                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 11);

                changeCurrentPage(11);
                alertChangedTheme();

                // setChecked only notifies the listener when the state actually changes. Setting
                // the flag only when the switch is on keeps it from staying true and swallowing
                // the user's next real toggle.
                if (swDarkMode.isChecked() == true) {
                    // The flag must be set before setChecked, because setChecked calls the switch
                    // listener at once, inside this click handler.
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme2.setBackgroundResource(R.drawable.theme2checked);
                btn_theme2.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 12);

                changeCurrentPage(12);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme3.setBackgroundResource(R.drawable.theme3checked);
                btn_theme3.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 13);

                changeCurrentPage(13);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme4.setBackgroundResource(R.drawable.theme4checked);
                btn_theme4.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 14);

                changeCurrentPage(14);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme5.setBackgroundResource(R.drawable.theme5checked);
                btn_theme5.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 15);

                changeCurrentPage(15);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme6.setBackgroundResource(R.drawable.theme6checked);
                btn_theme6.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 16);

                changeCurrentPage(16);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();

                btn_theme7.setBackgroundResource(R.drawable.theme7checked);
                btn_theme7.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 17);

                changeCurrentPage(17);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme8.setBackgroundResource(R.drawable.theme8checked);
                btn_theme8.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 18);

                changeCurrentPage(18);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme9.setBackgroundResource(R.drawable.theme9checked);
                btn_theme9.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 19);

                changeCurrentPage(19);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
        btn_theme10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme10.setBackgroundResource(R.drawable.theme10checked);
                btn_theme10.setImageResource(R.drawable.check_white);

                saveSharedPreferences(Define.SPF_SAVE_THEME_KEY, 20);

                changeCurrentPage(20);
                alertChangedTheme();

                if (swDarkMode.isChecked() == true) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });
    }

    /**
     * Writes one int into the "timer" file with apply(). It is used for the theme code, which init
     * reads back under the same key.
     */
    public void saveSharedPreferences(String strKey, int nValue) {
        SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(strKey, nValue);
        editor.apply();
    }

    /**
     * A String version of the same write, into the same "timer" file.
     */
    public void saveSharedPreferences(String strKey, String strValue) {
        SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(strKey, strValue);
        editor.apply();
    }

    /**
     * Clears the check mark on all ten theme buttons by setting a transparent image. Their
     * backgrounds are left unchanged.
     */
    public void themeAllUnchecked() {
        int trans = android.R.color.transparent;

        btn_theme1.setImageResource(trans); //투명 이미지
        btn_theme2.setImageResource(trans); //투명 이미지
        btn_theme3.setImageResource(trans); //투명 이미지
        btn_theme4.setImageResource(trans); //투명 이미지
        btn_theme5.setImageResource(trans); //투명 이미지
        btn_theme6.setImageResource(trans); //투명 이미지
        btn_theme7.setImageResource(trans); //투명 이미지
        btn_theme8.setImageResource(trans); //투명 이미지
        btn_theme9.setImageResource(trans); //투명 이미지
        btn_theme10.setImageResource(trans); //투명 이미지
    }

    /**
     * Sets RESULT_OK with an intent that has no "result" extra. A caller reading that extra with a
     * default would get the default.
     */
    public void changedSetting() {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Only recolors the toolbar, using the same code-to-color mapping as init. Codes outside 11 to
     * 21 leave it as it is.
     */
    public void changeCurrentPage(int nTheme) {
        switch (nTheme) {
            case 11:
                toolbar.setBackgroundResource(R.color.theme1_sub);
                break;
            case 12:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case 13:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case 14:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case 15:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
            case 16:
                toolbar.setBackgroundResource(R.color.theme6);
                break;
            case 17:
                toolbar.setBackgroundResource(R.color.theme7);
                break;

            case 18:
                toolbar.setBackgroundResource(R.color.theme8);
                break;
            case 19:
                toolbar.setBackgroundResource(R.color.theme9);
                break;
            case 20:
                toolbar.setBackgroundResource(R.color.theme10);
                break;
            case 21:
                toolbar.setBackgroundResource(R.color.dark_bar);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the screen's result as RESULT_OK with result 201. Each setResult replaces the previous
     * one, so the last call before finishing decides what the caller receives.
     */
    public void alertChangedTheme() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", 201);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves this screen's current result unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 102:
                // A 102 result without a "result" extra reads as 0, which is ignored below.
                int result = data.getIntExtra("result", 0);
                // A 202 from a backup screen replaces any 201 already set. A theme or font change
                // made afterwards switches the result back to 201.
                if (result == 202) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", 202);
                    setResult(RESULT_OK, resultIntent);
                }
                break;
        }
    }
}
