package com.brirazo.pay;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * @Description: 时间操作类
 */
public class AppDateUtil {
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyy_MM_dd = "yyyy-MM-dd";

    private static ThreadLocal<Map<String, SimpleDateFormat>> sThreadLocal = new ThreadLocal<Map<String, SimpleDateFormat>>();

    /**
     * 获取当前时间戳（秒）
     *
     * @return
     */
    public static long getTimeStampSecond() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 获取当前时间戳（毫秒）
     *
     * @return
     */
    public static long getTimeStampMilliSecond() {
        return System.currentTimeMillis();
    }

    /**
     * 根据时间戳（秒）返回时间字符串
     *
     * @param formatStr
     * @param timeMillis
     * @return
     */
    public static String dateFormatSecond(String formatStr, long timeMillis) {
        return getDateFormat(formatStr).format(new Date(timeMillis * 1000L));
    }

    /**
     * 根据时间戳（毫秒）返回时间字符串
     *
     * @param formatStr
     * @param timeMillis
     * @return
     */
    public static String dateFormatMilliSecond(String formatStr, long timeMillis) {
        return getDateFormat(formatStr).format(new Date(timeMillis * 1L));
    }

    /**
     * @return SimpleDateFormat对象
     * @Title: getDateFormat
     * @Description: 获取简单时间格式化对象
     * @param: @param simpleDateFormat 日期格式
     * @param: @return SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(String simpleDateFormat) {
        return getDateFormat(simpleDateFormat, Locale.getDefault());
    }

    /**
     * @return SimpleDateFormat对象
     * @Title: getDateFormat
     * @Description: 获取简单时间格式化对象
     * @param: @param simpleDateFormat 日期格式
     * @param: @param locale 区域
     * @param: @return SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(String simpleDateFormat, Locale locale) {
        Map<String, SimpleDateFormat> formatMap = sThreadLocal.get();
        if (null == formatMap) {
            formatMap = new HashMap<String, SimpleDateFormat>();
        }
        // Cached per pattern and locale, so each locale gets its own formatter.
        String key = simpleDateFormat + "_" + locale;
        SimpleDateFormat mSimpleDateFormat = formatMap.get(key);
        if (null == mSimpleDateFormat) {
            mSimpleDateFormat = new SimpleDateFormat(simpleDateFormat, locale);
            formatMap.put(key, mSimpleDateFormat);
            sThreadLocal.set(formatMap);
        }
        return mSimpleDateFormat;
    }

    /**
     * @param simpleDateFormat 日期格式
     * @param date             日期对象返回时间字符串
     * @return String
     * @Title: dateFormat
     * @Description: 返回时间字符串
     */
    public static String dateFormat(String simpleDateFormat, Date date) {
        return getDateFormat(simpleDateFormat).format(date);
    }

    /**
     * @param simpleDateFormat 时间字符串格式
     * @param input            时间字符串
     * @return Date
     * @throws ParseException
     * @Title: parse
     * @Description: 时间字符串转换为日期对象
     */
    public static Date parse(String simpleDateFormat, String input) throws ParseException {
        return getDateFormat(simpleDateFormat).parse(input);
    }

    /**
     * @param date1
     * @param date2
     * @return int
     * @Title: daysBetween
     * @Description: 时间之间的天数
     */
    public static int daysBetween(Date date1, Date date2) {
        long mTime;
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date1);
        long timestamp1 = mCal.getTimeInMillis();

        mCal.setTime(date2);
        long timestamp2 = mCal.getTimeInMillis();

        mTime = timestamp2 - timestamp1;
        mTime = mTime / (60 * 60 * 1000 * 24);
        return Integer.parseInt(String.valueOf(mTime));
    }

    /**
     * @param date 需要转换的日期
     * @return String
     * @Title: formatDateTime
     * @Description: 02/25/2008 11:07
     */
    public static String formatDateTime(Date date) {
        return date != null ? getDateFormat("MM/dd/yyyy HH:mm").format(date) : null;
    }

    /**
     * @param date      需要转换的日期
     * @param sFormater 转换的格式
     * @return String
     * @Title: formatDateTimeForServer
     */
    public static String formatDateTimeForServer(Date date, String sFormater) {
        SimpleDateFormat sdf = new SimpleDateFormat(sFormater);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }

    /**
     * @param date
     * @return String
     * @Title: formatDateTime
     * @Description: 02/25/2008 11:07
     */
    public static String formatDateTime(java.sql.Date date) {
        return date != null ? getDateFormat("MM/dd/yyyy HH:mm").format(new Date(date.getTime())) : null;
    }

    /**
     * @param day
     * @return String
     * @Title: formatExpirationDate
     * @Description: 卡有效期格式化为MM/yy
     */
    public static String formatExpirationDate(String day, String oldExpDate) {
        String newExpDate = day;
        try {
            switch (day.length()) {
                case 1:
                    //单个数且不能大于1
                    if (Integer.parseInt(newExpDate) < 2)
                        newExpDate = day;
                    else
                        //每个月份只能是两个数字
                        newExpDate = "0" + newExpDate + "/";
                    break;
                case 2:
                    if (Integer.parseInt(newExpDate) <= 12
                            && Integer.parseInt(newExpDate) >= 1)
                        newExpDate += "/";
                    else
                        //禁止输入
                        newExpDate = day.substring(0, 1);
                    break;
                case 3:
                    if (("/").equalsIgnoreCase(day.substring(2, 3)))
                        newExpDate = day;
                    else
                        newExpDate = day.substring(0, 2) + "/" + day.substring(2, 3);
                    break;
                case 4:
                    //在直接粘贴的情况下，后面录入可能会输入/字符的情况
                    if (day.endsWith("/"))
                        newExpDate = oldExpDate;
                        //yy，不能小于当前日期的yy
                    else {
                        Calendar calendarExp = getCurrentExpDate();
                        String yy = String.valueOf(calendarExp.get(Calendar.YEAR));
                        if (Integer.parseInt(day.substring(3, 4)) < Integer.parseInt(yy.substring(2, 3)))
                            newExpDate = day.substring(0, 3);
                        else
                            newExpDate = day;
                    }
                    break;
                case 5:
                    if (day.indexOf("/") == 2) {
                        //补全年份的前两位，组成MM/yyyy
                        Calendar calendarExp = getCurrentExpDate();
                        String yy = String.valueOf(calendarExp.get(Calendar.YEAR));
                        String mmyy = day.substring(0, 3) + yy.substring(0, 2) + day.substring(3, 5);
                        //不能小于当前日期yymm
                        Date newDate = simpleDateFormat.parse(mmyy);
                        newExpDate = newDate.before(calendarExp.getTime()) ? day.substring(0, 4) : day;
                    } else
                        newExpDate = oldExpDate;
                    break;
                default:
                    if (day.length() > 5) {
                        if (day.indexOf("/") == 2)
                            newExpDate = day.substring(0, 5);
                        else
                            newExpDate = oldExpDate;
                    }
                    break;
            }
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
            newExpDate = "";
        }
        return newExpDate;
    }

    /**
     * 获取上个月的最后一天（零时零分）
     *
     * @return
     */
    public static Calendar getCurrentExpDate() {
        Calendar calendarExp = Calendar.getInstance();
        calendarExp.set(calendarExp.get(Calendar.YEAR), calendarExp.get(Calendar.MONTH), 0, 0, 0);
        return calendarExp;
    }

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "MM/yyyy");

    static {
        // A month above 12 is refused, not rolled into the next year.
        simpleDateFormat.setLenient(false);
    }

    /**
     * @return String
     * @Title: getCurrentWeek
     * @Description：获取当前为星期几
     */
    public static String getCurrentWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int weekIndex = c.get(Calendar.DAY_OF_WEEK);
        String week;
        switch (weekIndex) {
            case 1:
                week = "Sunday";
                break;
            case 2:
                week = "Monday";
                break;
            case 3:
                week = "Tuesday";
                break;
            case 4:
                week = "Wednesday";
                break;
            case 5:
                week = "Thursday";
                break;
            case 6:
                week = "Friday";
                break;
            default:
                week = "Saturday";
        }
        return week;
    }

    /**
     * @return Date
     * @Title: getDateAfter
     * @Description: 获取某个时间后几天的时间
     */
    public static Date getDateAfter(Date date, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * @return Date
     * @Title: getDateBefore
     * @Description: 获取某个时间前几天的时间
     */
    public static Date getDateBefore(Date date, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * @Title: convertDate
     * @Description: 初始化时间
     * @param: @param year  年
     * @param: @param month 月（数字）
     * @param: @param day   日期
     * @param: @return Date
     */
    public static Date convertDate(int year, int month, int day) {
        return new Date(year - 1900, month - 1, day);
    }

    /**
     * @param: @param  date1
     * @param: @param  date2
     * @param: @return boolean
     * @Description: 是否为同一天
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return Date
     * @Title: today
     * @Description: 获取当前时间
     */
    public static Date today() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * @return String
     * @Title: timeStamp2Date
     * @Description: 时间戳转换为时间字符串
     * @param @param cTime
     * @param @param dataFormart 格式
     */
    public static String timeStamp2Date(long cTime, String dataFormart) {
        //年-月-日 时:分:秒 显示格式
        if (dataFormart == null || dataFormart.isEmpty()) {
            dataFormart = yyyy_MM_dd_HH_mm_ss;
        }
        // 时间戳转换成时间
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormart);
        return sdf.format(new Date(cTime));
    }

    /**
     * @return String
     * @Title: timeStamp2Date
     * @Description: 时间戳转换为时间字符串
     * @param @param cTime       时间戳
     * @param @param dataFormart 显示格式 null 默认 YYYY-MM-DD HH:MM:SS
     */
    public static String timeStamp2Date(String cTime, String dataFormart) {
        if (cTime == null || cTime.isEmpty() || "null".equals(cTime))
            return "";
        //年-月-日 时:分:秒 显示格式
        if (dataFormart == null || dataFormart.isEmpty()) {
            dataFormart = yyyy_MM_dd_HH_mm_ss;
        }
        // 时间戳转换成时间
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormart);
        String date = sdf.format(new Date(Long.parseLong(cTime + "000")));
        return date;
    }

    /**
     * @return String
     * @Title: date2TimeStamp
     * @Description: 日期字符串转换成时间戳字符串
     * @param @param dataFormart 日期字符串的格式
     */
    public static String date2TimeStamp(String date, String dataFormart) {
        long timestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dataFormart);
            timestamp = sdf.parse(date).getTime();
            timestamp = timestamp / 1000;
            return String.valueOf(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * @return Date
     * @Title: parseDateAuto
     * @Description: 自动匹配时间格式
     */
    public static Date parseDateAuto(String date) {
        try {
            {
                SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
                if (date.length() > 12)
                    sdf.applyPattern(AppDateUtil.yyyy_MM_dd_HH_mm_ss);
                else
                    sdf.applyPattern(AppDateUtil.yyyy_MM_dd);
                return sdf.parse(date, new ParsePosition(0));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * @return String
     * @Title: timeConvert
     * @Description: 将时间从一个时区转换到另一个时区显示 新加坡为GMT+08:00
     * @param oldDate      要转换的时间 yyyy-MM-dd HH:mm:ss
     * @param localOffset  原时间所在的时区
     * @param newOffset    要转换的时区
     * @param timeStampFmt 时间显示格式
     * @return null表示失败
     */
    public static String timeConvert(String oldDate, String localOffset, String newOffset, String timeStampFmt) {
        if (localOffset == null || "".equals(localOffset)
                || newOffset == null || "".equals(newOffset) ||
                oldDate == null || "".equals(oldDate)) {
            return null;
        }
        String source = oldDate;
        if (TextUtils.isEmpty(timeStampFmt)) timeStampFmt = AppDateUtil.yyyy_MM_dd_HH_mm_ss;

        if (source.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}$")) {

        } else return null;

        String sourceFormat = AppDateUtil.yyyy_MM_dd_HH_mm_ss;
        SimpleDateFormat sdf = new SimpleDateFormat(sourceFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + localOffset));
        try {
            Date date = sdf.parse(source);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT" + newOffset));
            String convert = sdf.format(date);
            date = new SimpleDateFormat(AppDateUtil.yyyy_MM_dd_HH_mm_ss).parse(convert);// 先转换成标准的Date类型
            sourceFormat = timeStampFmt;

            return new SimpleDateFormat(sourceFormat).format(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param: @param  month 月份
     * @param: @param  isSimple 是否简单显示
     * @param: @return String
     * @Description: 月份的字符表示，如April 或Apr
     */
    public static String getMonthAbbreviation(int month, boolean isSimple) {
        switch (month) {
            case 1:
                return isSimple ? "Jan" : "January";

            case 2:
                return isSimple ? "Feb" : "February";
            case 3:
                return isSimple ? "Mar" : "March";
            case 4:
                return isSimple ? "Apr" : "April";
            case 5:
                return "May";
            case 6:
                return isSimple ? "Jun" : "June";
            case 7:
                return isSimple ? "Jul" : "July";
            case 8:
                return isSimple ? "Aug" : "August";
            case 9:
                return isSimple ? "Sep" : "September";
            case 10:
                return isSimple ? "Oct" : "October";
            case 11:
                return isSimple ? "Nov" : "November";
            case 12:
                return isSimple ? "Dec" : "December";

            default:
                return month + "";
        }
    }

    /**
     * @param: @param  startTimestamp
     * @param: @param  endTimestamp
     * @param: @return
     * @return: int
     * @Title: getDiscrepantDays
     * @Description: 获取两个时间戳（毫秒）的相差天数
     */
    public static int getDiscrepantDays(long startTimestamp, long endTimestamp) {
        long discrepantSeconds = endTimestamp - startTimestamp;
        discrepantSeconds /= (24 * 60 * 60 * 1000);
        return Math.abs((int) discrepantSeconds);
    }

    /**
     * @param: @param  days 天数
     * @param: @return int
     * @Description: 天转换为秒
     */
    public static int dayToSecond(int days) {
        return days * 24 * 60 * 60;
    }

}
