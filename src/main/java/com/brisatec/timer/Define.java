package com.brisatec.timer;

/**
 * Constants shared by the screens: modes, states, the "timer" prefs keys and their values, and the
 * names of the six list-icon drawables (RecyclerListAdapter resolves "@drawable/" + the stored name).
 */
public class Define {
    // 타이머 화면 모드
    public static final int MEASURE_MODE = 1;
    public static final int TIMER_MODE = 2;

    // 통계 화면 모드
    public static final int DAY_MODE = 3;
    public static final int WEEK_MODE = 4;
    public static final int MONTH_MODE = 5;

    // 스톱워치, 타이머 상태
    public static final int STOP_ING = 0;
    public static final int START_ING = 1;
    public static final int RESTART = 2;

    /**
     * Runs of this many seconds or fewer are not saved.
     */
    public static final int MIN_SAVE_TIME = 10;

    public static final int DATE_FORMAT1 = 31; // yyyy.MM.dd
    public static final int DATE_FORMAT2 = 32; // dd.MM.yyyy
    public static final int DATE_FORMAT3 = 33; // MM.dd.yyyy

    public static final int FONTSIZE_SMALL = 34;
    public static final int FONTSIZE_NORMAL = 35;
    public static final int FONTSIZE_LARGE = 36;

    public static final String ICON1 = "list_icon_1";
    public static final String ICON2 = "list_icon_2";
    public static final String ICON3 = "list_icon_3";
    public static final String ICON4 = "list_icon_4";
    public static final String ICON5 = "list_icon_5";
    public static final String ICON6 = "list_icon_6";

    // SharedPreferences("timer") 키
    public static final String SPF_SAVE_THEME_KEY = "save_theme";         // 11~20 colour themes, 21 dark
    public static final String SPF_DATA_FORMAT_KEY = "date_format";       // DATE_FORMAT1~3
    public static final String SPF_FONT_SIZE_KEY = "font_size";           // FONTSIZE_SMALL~LARGE
    public static final String SPF_TIMER_ALARM_KEY = "timer_alarm";       // 38 sound, 39 vibration
    public static final String SPF_AUTO_TIMER_KEY = "auto_timer";         // 40 on, 41 off
    public static final String SPF_VIBRATION_KEY = "vibration";           // boolean
    public static final String SPF_BATTERY_OPTIMIZATION_KEY = "battery_optimization";
    public static final String SPF_ISRUNNING_KEY = "is_running";          // a timer was running
    public static final String SPF_TIMER_MODE_KEY = "timer_mode";
    public static final String SPF_TERMINATE_LIST_ID_KEY = "terminate_list_id";
    public static final String SPF_TERMINATE_DATE_KEY = "terminate_date"; // yyyyMMdd
    public static final String SPF_DRIVE_ROOT_URL_KEY = "drive_root_url";  // the Drive server, Drive.DEFAULT_ROOT_URL unless set
}
