/*
 * Static date and time helpers built on SimpleDateFormat and Calendar, using the device's default
 * time zone. Dates pass between methods as "yyyyMMdd" strings: getDate produces them, addDay and
 * dayTOdayN take them, and getCurrentMonday combines all three. convertDate and weekDateConvert
 * turn such a string into a display form chosen by a Define format code. The remaining methods
 * count seconds in the current day or format a number of seconds as hours, minutes and seconds.
 */
package com.brisatec.timer;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    // 현재 날짜 구하기
    public static String getDate(){
        long now = System.currentTimeMillis();

        Date date = new Date(now);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        String tmpDate = sdf.format(date);

        Log.i("sinwhod","date = " + tmpDate);

        return tmpDate;
    }

    // 현재 시간 시분 구하기
    public static String getTime(){
        long now = System.currentTimeMillis();

        Date date = new Date(now);

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.getDefault());

        String tmpDate = sdf.format(date);

        Log.i("sinwhod","date = " + tmpDate);

        return tmpDate;
    }

    // 경과 초 구하기
    public static int getTimeCurrentSec(){
        long now = System.currentTimeMillis();

        Date date = new Date(now);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        String tmpDate = sdf.format(date);

        String[] tmpArr = tmpDate.split(":");

        // Gives the seconds elapsed since local midnight. For example, 13:05:20 gives 46800 + 300
        // + 20 = 47120.
        int tmpSec = Integer.parseInt(tmpArr[0])*3600 + Integer.parseInt(tmpArr[1])*60 + Integer.parseInt(tmpArr[2]);

        return tmpSec;
    }

    //1일 기준으로 남은 시간 초구하기
    public static long getLeftTime(){
        long now = System.currentTimeMillis();

        long result = 0;

        Date date = new Date(now);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        String tmpTime = sdf.format(date);




        Log.i("sinwhod","tmpTime = " + tmpTime);

        try {
            // The default SimpleDateFormat is lenient, so "24:00:00" parses as midnight at the end
            // of the same base day. The difference is therefore the seconds left until midnight:
            // at 23:00:00 it is 3600. If parsing fails, result stays 0.
            Date d1 = sdf.parse("24:00:00");
            Date d2 = sdf.parse(tmpTime);


            long diff = d1.getTime() - d2.getTime();


            long diffSeconds = diff / 1000 ;


            result = diffSeconds;

        }catch (Exception e){

        }

        long hour = result/(60*60);
        long minute = (result%(60*60))/60;
        long second = result%(60*60)%60;


        Log.i("sinwhod","남은 시간 = " + hour + ", " + minute + ", " +second);

        return result;
    }

    //이번주 월요일 날짜 구하기
    public static String getCurrentMonday(){
        SimpleDateFormat simpl = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();

        // Moves the calendar to the Monday of the current week, and the locale's first day of the
        // week decides which week that is.
        cal.set(Calendar.DAY_OF_WEEK , Calendar.MONDAY);
        Log.i("sinwhod","이번주 월요일 날짜 = "+ simpl.format(cal.getTime()));

        String tmpDayDisplay = simpl.format(cal.getTime());
        String today = getDate();


        long dayGap = dayTOdayN(today, tmpDayDisplay);

        // Where weeks start on Sunday, running this on a Sunday resolves Monday to the next day,
        // so the gap is -1 and seven days are subtracted to reach the Monday before.
        if(dayGap < 0){
            tmpDayDisplay = simpl.format(cal.getTime());

            tmpDayDisplay = addDay(tmpDayDisplay,-7);
        }
        else {
            tmpDayDisplay = simpl.format(cal.getTime());
        }

        return tmpDayDisplay;
    }

    //해당년도/해당월/해당주
    public static String getMonday(String year, String month, String week){
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy.MM.dd");
        Calendar cal = Calendar.getInstance();

        int tmpYear = Integer.parseInt(year);
        // The month argument is 1-based and Calendar months are 0-based, so "3" becomes 2. The
        // week number is read the same way, as week of the month under the default locale's week
        // rules.
        int tmpMonth = Integer.parseInt(month)-1;
        int tmpWeek = Integer.parseInt(week);

        cal.set(Calendar.YEAR,tmpYear);
        cal.set(Calendar.MONTH,tmpMonth);
        cal.set(Calendar.WEEK_OF_MONTH,tmpWeek);
        cal.set(Calendar.DAY_OF_WEEK , Calendar.MONDAY);

        // The result uses dots ("yyyy.MM.dd") rather than the compact form that the other helpers
        // exchange.
        String tmpDayDisplay = simpl.format(cal.getTime());
        return tmpDayDisplay;
    }

    // date 그만큼 날 빼기(+ 3이면 3일후, -3일이면 3일전)
    public static String addDay(String baseDate, int day){
        Calendar cal = Calendar.getInstance();

        DateFormat dd = new SimpleDateFormat("yyyyMMdd");
        Date dfDate  = null;

        try{
            dfDate = dd.parse(baseDate);

            cal.setTime(dfDate);
            // Calendar.add carries across month and year ends, so adding 1 to the last day of a
            // month gives the first day of the next month.
            cal.add(Calendar.DATE,day);
        }catch (Exception e){
            Log.i("sinwhod","eeeex = " + e);
        }

        // If baseDate cannot be parsed, cal still holds the current time, so today's date is
        // returned.
        return dd.format(cal.getTime());
    }

    //시간(float) 초를 시:분:초 로 변형
    public static String convertHmsTime(float time){
        String result = "";

        // The cast applies before the division. For 3725.9, hour is 3725 / 3600 = 1. The remainder
        // 125.9 is truncated to 125, giving minute 2 and second 5, so the result is "01:02:05".
        // Hours of 100 or more print with more than two digits.
        int hour = (int)time/3600;
        int minute = ((int)(time % 3600)) / 60;
        int second = ((int)(time % 3600)) % 60;


        result = String.format("%02d",hour) + ":" + String.format("%02d",minute) + ":" + String.format("%02d",second);
        return result;
    }

    public static String convertDate(String date, int format){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat targetFormat  = null;

        // If the format code matches none of the three constants, targetFormat stays null. The
        // exception that follows is caught, and an empty string is returned, which is also the
        // result when date is not in "yyyyMMdd" form.
        if (format == Define.DATE_FORMAT1) {
            targetFormat = new SimpleDateFormat("yyyy.MM.dd");
        }
        else if (format == Define.DATE_FORMAT2) {
            targetFormat = new SimpleDateFormat("dd.MM.yyyy");
        }
        else if (format == Define.DATE_FORMAT3) {
            targetFormat = new SimpleDateFormat("MM.dd.yyyy");
        }


        String result="";

        try {
            result = targetFormat.format(dateFormat.parse(date));
        }catch (Exception e){

        }

        return result;
    }

    public static String weekDateConvert(String date, int format){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat targetFormat  = null;

        // Maps the format codes the same way as convertDate and gives the same empty string when
        // the code or the date is not recognised.
        if (format == Define.DATE_FORMAT1) {
            targetFormat = new SimpleDateFormat("yyyy.MM.dd");
        }
        else if (format == Define.DATE_FORMAT2) {
            targetFormat = new SimpleDateFormat("dd.MM.yyyy");
        }
        else if (format == Define.DATE_FORMAT3) {
            targetFormat = new SimpleDateFormat("MM.dd.yyyy");
        }


        String result="";

        try {
            result = targetFormat.format(dateFormat.parse(date));
        }catch (Exception e){

        }

        return result;
    }


    // 두 날짜의 날짜 차이 구하기
    public static Long dayTOdayN(String date1, String date2){
        SimpleDateFormat simpl = new SimpleDateFormat("yyyyMMdd");
        long diffDay = 0;
        try {
            Date day1 = simpl.parse(date1);
            Date day2 = simpl.parse(date2);
            // Returns date1 minus date2 in whole days, so date1 two days after date2 gives 2 and
            // the reverse gives -2. A parse failure returns 0, the same as equal dates.
            // Rounded, so a 23- or 25-hour day across a daylight saving change still counts as one.
            diffDay = Math.round((day1.getTime() - day2.getTime()) / (24.0 * 60 * 60 * 1000));

            Log.i("sinwhod", "두 날짜의 날짜 차이: " + diffDay);

        }catch (Exception e){

            Log.i("sinwhod", "날짜 ex = " + e);
        }

        return diffDay;
    }
}
