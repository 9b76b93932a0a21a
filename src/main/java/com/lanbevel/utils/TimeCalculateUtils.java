/*
 * Provides date helpers built on Calendar in the China locale. They parse year-month-day strings
 * or ints into Dates, check whether a date is not after now, and measure time since a birth date
 * as days, as a years-months-days string or as a month count. The String and int overloads convert
 * to a Date and delegate to the Date version, so all overloads share its rules. Day counts divide
 * millisecond differences by one day and truncate toward zero.
 */
package com.lanbevel.utils;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeCalculateUtils {

    public static boolean isDateBofore(String dstr) {
        return isDateBofore(getDate(dstr));
    }

    /**
     * The month is 1-based here, as in getDate(int, int, int).
     */
    public static boolean isDateBofore(int year, int month, int day) {
        return isDateBofore(getDate(year, month, day));
    }

    public static boolean isDateBofore(Date date) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        // A date equal to now counts as before, since only a strictly later date returns false.
        return !date.after(now.getTime());
    }

    public static Date getDate(String dstr) {
        // A string that does not split into exactly three parts on '-' leaves the calendar at the
        // current time, so the result is now. A non-numeric part throws NumberFormatException.
        String[] date = dstr.split("-");
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        if (date.length == 3) {
            // Calendar months are zero-based, hence month - 1. The time of day stays that of now,
            // so "2020-03-05" gives March 5 at the current clock time.
            nowCal.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
        return nowCal.getTime();
    }

    public static Date getDate(int year, int month, int day) {
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        // The month argument is 1-based: getDate(2020, 3, 5) sets Calendar month 2, which is
        // March, and keeps the current time of day.
        nowCal.set(year, month - 1, day);
        return nowCal.getTime();
    }

    /**
     * 计算年月日
     */
    public static String getAge(String dstr) {
        return getAge(getDate(dstr));
    }

    /**
     * 计算年月日
     */
    public static String getAge(int year, int month, int day) {
        return getAge(getDate(year, month, day));
    }


    public static String getDay(String dstr) {
        return getDay(getDate(dstr));
    }

    public static String getDay(long birthDay) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        long nowTime = cal.getTimeInMillis();
        // Counts whole days since birthDay, truncated: 36 hours gives 1. A birthDay less than a
        // day in the future gives 0.
        long between_days = (nowTime - birthDay) / (1000 * 3600 * 24);
        return "出生 " + between_days + " 天";
    }


    /**
     * Gives the same count as getDay(long), returned as a number rather than as text.
     */
    public static long getDay2(long birthDay) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        long nowTime = cal.getTimeInMillis();
        return (nowTime - birthDay) / (1000 * 3600 * 24);
    }

    public static String getDay(int year, int month, int day) {
        return getDay(getDate(year, month, day));
    }

    public static String getDay(Date date) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        long nowTime = cal.getTimeInMillis();
        // now is read before cal is reset to date, so one calendar serves both times.
        cal.setTime(date);
        long birthTime = cal.getTimeInMillis();
        long between_days = (nowTime - birthTime) / (1000 * 3600 * 24);
        return "出生 " + between_days + " 天";
    }


    /**
     * Returns years, months and days since date. A birth day past the end of the month before now
     * counts from that month's last day: born Jan 31 with now Mar 1 in a non-leap year gives
     * "0年1个月1天".
     */
    public static String getAge(Date date) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        Calendar birthday = Calendar.getInstance(Locale.CHINA);
        birthday.setTime(date);
        int day = now.get(Calendar.DAY_OF_MONTH)
                - birthday.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (day < 0) {
            month -= 1;
            // Borrows the length of the month before now's month, or the birth day where that
            // month is shorter, so the count starts from its last day.
            now.add(Calendar.MONTH, -1);
            day += Math.max(now.getActualMaximum(Calendar.DAY_OF_MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        }
        // A negative month borrows a year. For example, born 2019-11-10 with now 2020-02-15 gives
        // day 5, month -9 becomes 3 and year drops to 0, so the result is "0年3个月5天".
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }

        return year + "年" + month + "个月" + day + "天";
    }

    /**
     * Counts months from birthtime to nowtime with the same day and year borrowing as getAge. For
     * example, 0 years 3 months 5 days returns 4, and exactly 3 months 0 days returns 3.
     */
    public static int getBirthMonth(long nowtime,long birthtime) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        Calendar birthday = Calendar.getInstance(Locale.CHINA);
        now.setTimeInMillis(nowtime);
        birthday.setTimeInMillis(birthtime);
        int day = now.get(Calendar.DAY_OF_MONTH)
                - birthday.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (day < 0) {
            month -= 1;
            now.add(Calendar.MONTH, -1);
            day += Math.max(now.getActualMaximum(Calendar.DAY_OF_MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        }
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }
        // A started month counts as a full month
        if(day == 0){
            return year * 12 + month;
        }else {
            return year * 12 + month + 1;
        }

    }

    /**
     * Counts days inclusively as the truncated difference plus one, so times 30 hours apart give
     * 2. An endtime of zero or less measures up to the current time instead.
     */
    public static int getBetweenDay(long starttime, long endtime) {
        int result;
        long day = 0;
        if (endtime <= 0) {
            day = (System.currentTimeMillis() - starttime) / (24 * 60 * 60 * 1000);
            result = (int) day + 1;
        } else {
            day = (endtime - starttime) / (24 * 60 * 60 * 1000);
            result = (int) day + 1;
        }
        return result;
    }

    public static int getBetweenDay(String startdate, String enddate) {
        long day = 0;
        try {
            // Both dates parse to midnight in the default time zone, so "2020-03-01" to
            // "2020-03-03" is 2 days apart and returns 3.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            long to = df.parse(enddate).getTime();
            long from = df.parse(startdate).getTime();
            day = (to - from) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            LogUtils.e("转意失败");
        } finally {
            // Returning from finally means a parse failure still returns 1, since day stays 0.
            return (int) day + 1;
        }


    }
    /**
     * Returns the milliseconds of the date's midnight in the default time zone.
     */
    public static long getTime(String date) {
        long time = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            time = df.parse(date).getTime();
        } catch (Exception e) {
            LogUtils.e("转意失败");
        } finally {
            // On a parse failure, time stays 0 and the finally block returns it.
            return time;
        }

    }

}
