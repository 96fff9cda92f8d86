/*
 * Formats dates and times as fixed-pattern strings, parses such strings back, and answers calendar
 * questions such as the weekday, whether a date is today and whether it is before noon, all in the
 * default locale and time zone. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads. Several parsing helpers swallow failures and fall back to 0, an
 * empty string, the current time, false or -1.
 */
package com.bridavio.p2plib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    //转换时间 转化成2017-08-15这种格式
    public static String getTimeByDate(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        return sf.format(date);
    }

    /**
     * 获取时间转化完整秒数
     *
     * @param date
     * @return
     */
    public static String getTimeByDateToSS(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sf.format(date);
    }



    /**
     * 获取时间转化为时分
     *
     * @param date
     * @return
     */
    public static String getHourTimeByDate(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");

        return sf.format(date);
    }

    /**
     * 根据年月日和时分，获取毫秒时间，解析失败返回0
     *
     * @param datePart 年月日
     * @param timePart 时分
     * @return
     */
    public static long getMillsTimeByDate(String datePart, String timePart) {
        // The pattern has no separator because the two parts are joined as given, so "2017-08-15"
        // and "09:30" become "2017-08-1509:30". Any parse failure, including a null part, leaves
        // millis at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        String date = datePart+timePart;
        long millis = 0;
        try {
            millis = sdf.parse(date).getTime();//毫秒
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getCurrentDate() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sf.format(new Date());
    }

    /**
     * 转换时间 转化成2017-08-15这种格式
     *
     * @param date
     * @return
     */
    public static String getTimeByDateStr(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // The input must include a seconds-precision time: "2017-08-15 09:30:00" yields
        // "2017-08-15", while a date-only "2017-08-15" fails to parse and yields an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dat = null;
        try {
            dat = sdf.parse(date);
            return new SimpleDateFormat("yyyy-MM-dd").format(dat);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static Calendar getCalendarByDateStr(String date, String format) {
        // The calendar starts at the current moment and is only overwritten on a successful parse,
        // so an empty or unparsable string returns now.
        Calendar cal = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(date)) {
                Date dat = null;
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                dat = sdf.parse(date);
                cal.setTime(dat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }


    public static String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        return getTimeByDate(date);
    }


    /**
     * 获取半年时间 在给定日期的基础上往前推 6 个月。
     *
     * @param currentTime yyyy-MM-dd
     * @return
     */
    public static String getHalfYearTime(String currentTime) {
        String format = "yyyy-MM-dd";
        // An empty or unparsable input falls back to today. When subtracting months, Calendar
        // clamps the day to the shorter month, so "2017-08-31" becomes "2017-02-28".
        Calendar caluendar = getCalendarByDateStr(currentTime, format);
        // 设置时间减六个月
        caluendar.add(Calendar.MONTH, -6);
        return getTimeByDate(caluendar.getTime());
    }

    /**
     * 获得当前日期是周几? 星期一:1  星期二:2 以此类推 周日:7
     * Calendar.DAY_OF_WEEK 的值从 1（星期日）到 7（星期六），
     * 这里换算成星期一为每周第一天、星期日为每周最后一天
     *
     * @param time
     * @return
     */
    public static int getWeek(String time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        // For example, Monday (2) gives 1 and Saturday (7) gives 6, while Sunday (1) gives 0 and
        // is remapped to 7 below.
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayForWeek == 0) {
            dayForWeek = 7;
        }
        return dayForWeek;
    }

    /**
     * 判断当前输入的日期是否为当天
     * @param date
     * @return
     */
    public static boolean isToday(String date){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date temp = null;
            try {
                temp = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If parsing failed, temp is still null and setTime throws here, and the outer catch
            // turns that into false.
            Calendar c = Calendar.getInstance();
            c.setTime(temp);
            int year1 = c.get(Calendar.YEAR);
            int month1 = c.get(Calendar.MONTH) + 1;
            int day1 = c.get(Calendar.DATE);

            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(new Date());
            int year2 = todayCalendar.get(Calendar.YEAR);
            int month2 = todayCalendar.get(Calendar.MONTH) + 1;
            int day2 = todayCalendar.get(Calendar.DATE);

            if(year1 == year2 && month1 == month2 && day1 == day2) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }




    public static int[] getHourMinuteByStr(String date){
        // A -1 in a slot means that part was not parsed, and parts fill left to right: " 08:30 "
        // is trimmed to {8, 30}, "08:xx" gives {8, -1}, and "8:30:00" splits into three parts and
        // stays {-1, -1}.
        int[] result = new int[]{-1, -1};
        try{
            if(!TextUtils.isEmpty(date) && date.contains(":")){
                date = date.trim();
                String[] split = date.split(":");
                if(split != null && split.length == 2){
                    result[0] = Integer.valueOf(split[0]);
                    result[1] = Integer.valueOf(split[1]);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    public static boolean isMorning(){
        Calendar c = Calendar.getInstance();
        int am = c.get(Calendar.AM_PM);
        // AM_PM comes from the current local time, so this is true from midnight up to but not
        // including noon.
        return am == Calendar.AM;
    }

}
