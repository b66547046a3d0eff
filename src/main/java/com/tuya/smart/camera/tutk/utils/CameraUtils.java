/*
 * Static helpers for the camera's date and time strings. They split HHmmss digits into hours,
 * minutes and seconds, and build zero-padded yyyyMM and yyyyMMdd keys. They format and parse
 * timestamps with a new SimpleDateFormat on each call, in the default time zone. They also convert
 * org.json trees into nested Java maps and lists, and join values into pipe-separated config
 * strings.
 */
package com.tuya.smart.camera.tutk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraUtils {

    public static String FORMAT_SHORT ="yyyy-MM-dd";
    public static String FORMAT_LONG ="yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_ONE="yyyyMMdd";

    /**
     * Only hour, minute and second are set to zero; the millisecond field keeps the value it had
     * in now.
     */
    public static long getTodayStart(long now) {
        GregorianCalendar todayStart = new GregorianCalendar();
        todayStart.setTimeInMillis(now);
        todayStart.set(GregorianCalendar.HOUR_OF_DAY, 0);
        todayStart.set(GregorianCalendar.MINUTE, 0);
        todayStart.set(GregorianCalendar.SECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * Uses the last six characters as HHmmss and returns fractional hours. For example,
     * "20240101123000" becomes "123000", then 12 + (30*60+0)/3600 = 12.5. Fewer than six
     * characters makes substring throw.
     */
    public static float timeString2Float(String time){
        float r = 0;
        if(time.length() > 6){
            time = time.substring(time.length() - 6, time.length());
        }
        int[] hms = new int[3];
        for(int i = 0;i < hms.length;i++){
            hms[i] = Integer.parseInt(time.substring(2 * i, 2 * i + 2));
        }
        r = hms[0];
        int temp = hms[1] * 60 + hms[2];
        return r + 1.0f * temp / 3600;
    }

    /**
     * 将HHmmss格式的时间转换成秒数
     *
     * @param time1
     * @return
     */
    public static long timeString2S(String time1) {

        long temp = 0;
        int[] hms = new int[3];
        for (int i = 0; i < hms.length; i++) {
            hms[i] = Integer.parseInt(time1.substring(2 * i, 2 * i + 2));
        }
        temp = hms[0] * 3600 + hms[1] * 60 + hms[2];
        return temp;
    }

    public static float scaleToOffsetWidth(float current, int c, int length) {
        return current * length * c;
    }

    /**
     * Reads the two characters six to four from the end, so a full yyyyMMddHHmmss string works
     * too. Dropping a leading zero gives the same number parseInt would, e.g. "09" gives 9.
     */
    public static int getHourFromTime(String time) {
        String str = time.substring(time.length() - 6, time.length() - 4);
        if (str.startsWith("0")) {
            return Integer.parseInt(str.substring(1, 2));
        }
        return Integer.parseInt(str);
    }

    /**
     * Reads the two characters four to two from the end, the mm part of a trailing HHmmss.
     */
    public static int getMinuteFromTime(String time) {
        String str = time.substring(time.length() - 4, time.length() - 2);
        if (str.startsWith("0")) {
            return Integer.parseInt(str.substring(1, 2));
        }
        return Integer.parseInt(str);
    }

    /**
     * Reads the last two characters, the ss part of a trailing HHmmss.
     */
    public static int getSecondFromTime(String time) {
        String str = time.substring(time.length() - 2, time.length());
        if (str.startsWith("0")) {
            return Integer.parseInt(str.substring(1, 2));
        }
        return Integer.parseInt(str);
    }

    /**
     * The argument is treated as epoch milliseconds and printed as time of day in the default time
     * zone.
     */
    public static String timeFormat(long second) {
        Date date = new Date(second);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * Pads single-digit months, so year 2024 and month 3 give "202403".
     */
    public static String getYearMonthString(int year, int month){
        StringBuilder sb = new StringBuilder();
        //格式化年和月
        sb.append(String.valueOf(year));

        if (month < 10){
            sb.append("0");
        }
        sb.append(String.valueOf(month));
        return sb.toString();
    }

    /**
     * For example, 2024, 3, 5 gives "20240305". Day is padded the same way as month.
     */
    public static String getDayString(int year,int month,int day){
        StringBuilder sb = new StringBuilder();
        //格式化年和月
        sb.append(getYearMonthString(year, month));
        if (day < 10){
            sb.append("0");
        }
        sb.append(String.valueOf(day));
        return sb.toString();
    }

    /**
     * Converts nested arrays and objects recursively, so the result holds only lists, maps and
     * plain JSON values.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * An invalid JSON string makes the JSONObject constructor throw JSONException.
     */
    public static Map<String, Object> toMap(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        Map<String, Object> retMap = new HashMap<String, Object>();
        if (jsonObject != JSONObject.NULL) {
            retMap = toMap(jsonObject);
        }
        return retMap;
    }

    /**
     * Recurses through toList and toMap, so any depth of nesting becomes plain Java collections.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }


    /**
     * 时间戳(秒)转换成字符串
     */
    public static String parseDateSecondToString(String time) {
        // Seconds are multiplied by 1000 to get the milliseconds Date expects; a non-numeric
        // string throws NumberFormatException.
        long time1 = Long.parseLong(time) * 1000;
        Date d = new Date(time1);
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT_LONG);
        return sf.format(d);
    }

    /**
     * 时间戳(毫秒)转换成字符串
     */
    public static String parseDateToString(String time) {
        long time1 = Long.parseLong(time);
        Date d = new Date(time1);
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT_LONG);
        return sf.format(d);
    }

    /**
     * 增加天数
     *
     * @param date 日期
     * @param day 增加的天数:1：明天
     * @return 增加天数后的日期
     */
    public static Date addDay(Date date, int day) {
        // Calendar carries day overflow into the month and year, so Jan 31 plus 1 gives Feb 1. A
        // negative day moves backward.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }


    /**
     * Joins the two values with a pipe, e.g. "abc" and 2 give "abc|2".
     */
    public static String transforToOpticalScalingConfig(String regIdStr,int scale){
        return regIdStr + "|" + scale;
    }

    public static String transforToAlarmConfig(long startTime,long endTime){
        return startTime+"|"+ endTime;
    }

    /**
     * 返回当前日期的FORMAT_SHORT格式的字符串
     * @return
     */
    public static String getNow() {
        // Formats with FORMAT_SHORT through getDatePattern.
        return format(new Date());
    }
    public static String getNow(String format) {
        return format(new Date(),format);
    }
    /**
     * 比较startTime和endTime的顺序
     * @param startTime　起始时间
     * @param endTime　结束时间
     * @return true startTime在endTime之后
     */
    public static boolean compareDaies(Date startTime, Date endTime){
        // Equal dates give false, because after is strict.
        if(startTime.after(endTime)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 按指定格式格式化日期，date为null时返回空字符串
     * @param date
     * @param format
     * @return
     */
    public static String format(Date date, String format) {
        String s="";
        if (date!=null){
            SimpleDateFormat sf=new SimpleDateFormat(format);
            s=sf.format(date);
        }
        return s;
    }
    public static String getDatePattern() {
        return  FORMAT_SHORT;
    }
    /**
     * Parses with FORMAT_SHORT and returns null when parsing fails.
     */
    public static Date parse(String dateStr) {
        return parse(dateStr, getDatePattern());
    }

    public static String format(Date aDate) {
        return format(aDate, getDatePattern());
    }
    /**
     * 按指定格式解析日期，失败时返回null
     * @param strDate
     * @param pattern
     * @return
     */
    public static Date parse(String strDate, String pattern) {
        // A new formatter on each call avoids sharing a SimpleDateFormat across calls.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            return df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
