package com.tv.base.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    // 用于开发调试
    private static final String TAG = "JFDateUtils";

    // 星期类型
    // “星期一”样式
    public static final int TYPE_WEEK_LONG = 1;
    // “周一”样式
    public static final int TYPE_WEEK_SHORT = 2;

    // 完整日期格式
    public static final String DATE_FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss:SSS";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String CHINESE_DATE_TIME_SECOND_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒";
    public static final String CHINESE_DATE_TIME_FORMAT = "yyyy年MM月dd日 HH时mm分";
    public static final String COMPACT_DATE_TIME_FORMAT = "yyyyMMddHHmmss";
    public static final String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

    // 简单日期格式
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    // 紧凑的日期 yyyyMMdd
    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";
    // 带点分割的日期
    public static final String DOT_DATE_FORMAT = "yyyy.MM.dd";
    // 一位月的时间 例如：2000-8-01
    public static final String DATE_FORMAT_SINGLE_DAY = "yyyy-M-dd";
    public static final String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";
    // yy-MM-dd
    public static final String SHORT_YEAR_DATE_FORMAT = "yy-MM-dd";
    // 简单的日期格式，例如：08-09
    public static final String MONTH_DAY_FORMAT = "MM-dd";
    // 带点分割的日期
    public static final String DOT_MONTH_DAY_FORMAT = "MM.dd";
    public static final String CHINESE_MONTH_DAY_FORMAT = "MM月dd日";
    // 时间格式
    public static final String TIME_FORMAT = "HH:mm";

    /**
     * 将一周的位置数字转换成星期名
     *
     * @param dayOfWeek 一周的第几天（1-7），即 Calendar 中的 DAY_OF_WEEK
     * @param type      转换后的星期的样式
     * @return dayOfWeek 对应参数为位置模型的 type 类型的星期名
     */
    public static String getWeekName(int dayOfWeek, int type) {
        final String WEEK_NAME_ARRAY[] = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};
        final String CHINESE_WEEK_NAME_ARRAY[] = {"周日", "周一", "周二", "周三", "周四",
                "周五", "周六"};

        // Calendar.DAY_OF_WEEK starts at Sunday = 1, so the index is dayOfWeek - 1; for example 2
        // gives 星期一. Out-of-range days and unknown types both return "".
        if (dayOfWeek > 0 && dayOfWeek < 8) {
            if (type == TYPE_WEEK_LONG) {
                return WEEK_NAME_ARRAY[dayOfWeek - 1];
            } else if (type == TYPE_WEEK_SHORT) {
                return CHINESE_WEEK_NAME_ARRAY[dayOfWeek - 1];
            } else {
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * 将一个日期转换成其对应的星期名
     *
     * @param date 日期值，为 null 时返回 ""
     */
    public static String getWeekNameOfDate(Date date, int type) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return getWeekName(calendar.get(Calendar.DAY_OF_WEEK), type);
        } else {
            return "";
        }
    }

    /**
     * 将一周的位置数字转换成星期名, 以星期一开始
     *
     * @param dayOfWeek 一周的第几天（1-7），即 Calendar 中的 DAY_OF_WEEK
     * @param type      转换后的星期的样式
     * @return dayOfWeek 对应参数为位置模型的 type 类型的星期名
     */
    public static String getWeekNameMondayFirst(int dayOfWeek, int type) {
        final String WEEK_NAME_ARRAY[] = {"星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六", "星期天"};
        String CHINESE_WEEK_NAME_ARRAY[] = {"周一", "周二", "周三", "周四", "周五",
                "周六", "周日"};
        // Here 1 is Monday and 7 is Sunday, so a raw Calendar.DAY_OF_WEEK must be shifted first.
        // Passing Calendar.SUNDAY (1) directly yields 星期一 or 周一.
        if (dayOfWeek > 0 && dayOfWeek < 8) {
            if (type == TYPE_WEEK_LONG) {
                return WEEK_NAME_ARRAY[dayOfWeek - 1];
            } else if (type == TYPE_WEEK_SHORT) {
                return CHINESE_WEEK_NAME_ARRAY[dayOfWeek - 1];
            } else {
                return "";
            }
        }
        return  "";
    }

    /**
     * 将一个日期串转换成其对应的星期名
     *
     * @param dateString 日期串 参考format格式
     * @param format     如：yyyy-MM-dd
     */
    public static String getWeekNameOfString(String dateString, String format, int type) {
        if (StringUtils.isNotEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return getWeekNameOfParsed(dateString, sdf, type);
        } else {
            return "";
        }
    }

    /**
     * 将一个日期串转换成其对应的星期名
     *
     * @param dateString 日期串 参考format格式
     * @param parsed     解析器实例 如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static String getWeekNameOfParsed(String dateString, SimpleDateFormat parsed, int type) {
        // SimpleDateFormat keeps parse state, so a shared instance must not be used from several
        // threads at once. The String-format overloads avoid this by building a new Locale.CHINA
        // formatter on each call.
        if (StringUtils.isEmpty(dateString)) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = parsed.parse(dateString);
            calendar.setTime(date);
        } catch (Exception e) {
            return "";
        }
        // Unparsable strings return "" rather than throwing.
        return getWeekName(calendar.get(Calendar.DAY_OF_WEEK), type);
    }

    /**
     * 验证日期是否有效（是否合乎日期格式且日期是否正确）
     *
     * @param dateString 日期串 参考format格式
     * @param format     如：yyyy-MM-dd
     */
    public static boolean isValidDate(String dateString, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return isValidDateWith(dateString, sdf);
        } else {
            return false;
        }
    }

    /**
     * 判断日期是否有效（日期是否合乎格式且日期是否正确）
     *
     * @param dateString 日期串
     * @param parsed     解析器实例 如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static boolean isValidDateWith(String dateString, SimpleDateFormat parsed) {

        try {
            if (StringUtils.isNotEmpty(dateString)) {
                // Round trip check: lenient parsing rolls a 30th of February into early March, and
                // formatting that back no longer equals the input, so the result is false. It also
                // rejects "2021-2-03" for yyyy-MM-dd, because formatting pads it to "2021-02-03".
                String temp = parsed.format(parsed.parse(dateString));
                if (temp.equals(dateString)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据年份判断是否为闰年
     *
     * @param year 年份值，大于 0
     */
    public static boolean isLeapYear(int year) {
        if (year > 0) {
            // && binds before ||, so the rule is divisible by 4 and not by 100, or divisible by
            // 400: 1900 gives false, 2000 and 2024 give true. Years of 0 or less are always false.
            if ((year % 4 == 0) && (year % 100 != 0) || (year % 400) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断两个日期是否同一天
     *
     * @param date1 不能为 null
     * @param date2 不能为 null
     */
    public static boolean isSameDay(Date date1, Date date2) {
        boolean result = false;
        // Either argument being null gives false. Fields are read in the default time zone, so two
        // instants can be the same day in one zone and different days in another.
        if (date1 != null && date2 != null) {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.MONTH) == calendar2
                    .get(Calendar.MONTH)
                    && calendar1.get(Calendar.DATE) == calendar2
                    .get(Calendar.DATE)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取当前时间到生日的年龄，如果未满一年以 0 表示
     *
     * @param birthday 生日
     */
    public static int getAge(Calendar birthday) {
        if (birthday != null) {
            Calendar currentDate = Calendar.getInstance();
            int currentYear = currentDate.get(Calendar.YEAR);
            int currentMonth = currentDate.get(Calendar.MONTH) + 1;
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
            int birthYear = birthday.get(Calendar.YEAR);
            int birthMonth = birthday.get(Calendar.MONTH) + 1;
            int birthDay = birthday.get(Calendar.DAY_OF_MONTH);

            int age = 0;
            age = currentYear - birthYear;
            // Subtract one year while this year's birthday is still ahead. For example, with the
            // birthday in month 5 on day 20 and today being month 5 day 19, the result is the year
            // difference minus 1. A future birthday gives a negative age.
            if (currentMonth <= birthMonth) {
                if (currentMonth == birthMonth) {
                    if (currentDay < birthDay) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            return age;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前时间到生日的描述性年龄,包括 ** 岁 或（未满一岁以月显示） ** 个月 或 未满月
     *
     * @param birthday 生日,或者为出生时间点
     * @throws Exception 生日为 null 或晚于当前时间
     */
    public static String getAgeText(Calendar birthday) throws Exception {
        if (birthday == null) {
            throw new Exception("请填写正确的年龄");
        }
        // A negative result from either step, meaning a birthday after now, falls through to the
        // exception below.
        int age = getAge(birthday);

        if (age > 0) {
            return age + "岁";
        } else if (age == 0) {
            age = getMonthsBetween(birthday);
            if (age > 0) {
                return age + "个月";
            } else if (age == 0) {
                return "未满月";
            }
        }

        throw new Exception("请填写正确的年龄");
    }

    /**
     * 获取两个时间间隔的月份数<br>
     * <strong>注意</strong>:birthday.before(Calendar.getInstance()) = true
     *
     * @param birthday 生日
     * @return 两个时间之间间隔的月份数
     */
    public static int getMonthsBetween(Calendar birthday) {
        int months = 0;
        if (birthday != null) {
            Calendar currentDate = Calendar.getInstance();
            int currentYear = currentDate.get(Calendar.YEAR);
            int currentMonth = currentDate.get(Calendar.MONTH);
            // 获取天
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
            int birthYear = birthday.get(Calendar.YEAR);
            int birthMonth = birthday.get(Calendar.MONTH);
            // 获取天
            int birthDay = birthday.get(Calendar.DAY_OF_MONTH);

            // Counts whole months and drops one when the day of month is not reached yet. Birth in
            // month 1 on day 31 with now being month 3 day 1 of the same year gives 0*12 + 2 - 1 =
            // 1. The 0-based MONTH cancels out in the difference. A null birthday returns 0.
            months = (currentYear - birthYear) * 12 + (currentMonth - birthMonth)
                    + (currentDay < birthDay ? -1 : 0);
        }
        return months;
    }

    /**
     * 比较两个日期变量的大小
     *
     * @param startDate 起始时间   日期变量值，参考 format 格式
     * @param endDate   结束时间  日期变量值，参考 format 格式
     * @param format    日期的具体格式，如 yyyy-MM-dd
     * @return 1: startDate > endDate; 0: startDate == endDate 或解析出现异常;
     * -1: startDate < endDate
     */
    public static int compareDates(String startDate, String endDate,
                                   String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date formerDate = null;
        Date latterDate = null;
        // A parse failure or null input leaves the result at 0, which cannot be told apart from
        // equal dates.
        int result = 0;
        try {
            formerDate = sdf.parse(startDate);
            latterDate = sdf.parse(endDate);

            if (latterDate.getTime() < formerDate.getTime()) {
                result = 1;
            } else if (latterDate.getTime() == formerDate.getTime()) {
                return 0;
            } else if (latterDate.getTime() > formerDate.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String convertDateFormat(String dateString, String oldFormat, String newFormat) {
        if (StringUtils.isNotEmpty(dateString)) {
            SimpleDateFormat oldFormatObject = new SimpleDateFormat(oldFormat, Locale.CHINA);
            SimpleDateFormat newFormatObject = new SimpleDateFormat(newFormat, Locale.CHINA);
            return convertDateFormatWith(dateString, oldFormatObject, newFormatObject);
        } else {
            return "";
        }
    }

    /**
     * 将一个字符串的日期值换一种格式到另一种格式
     */
    public static String convertDateFormatWith(String dateString, SimpleDateFormat oldFormatter, SimpleDateFormat newFormatter) {
        if (StringUtils.isEmpty(dateString))
            return "";
        try {
            // Any parse failure returns "" instead of throwing.
            Date formerDate = oldFormatter.parse(dateString);
            if (formerDate != null)
                return newFormatter.format(formerDate);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 把 Date 日期值转换为 Calendar 日期值，如果 date 的值为 null，则取系统当前值
     */
    public static Calendar toCalendar(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } else {
            // null maps to the current time, so the result is never null.
            return Calendar.getInstance();
        }
    }

    /**
     * 将一个毫秒值转换为日期值，毫秒值无效时使用系统当前时间
     *
     * @param millis 毫秒值
     * @param format 日期格式模型，如 yyyy-MM-dd
     */
    public static Calendar millisToCalendar(long millis, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return millisToCalendarWith(millis, sdf);
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 将一个毫秒值转换为日期值，毫秒值无效时使用系统当前时间
     *
     * @param millis 毫秒值
     * @param sdf    日期解析器实例，如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static Calendar millisToCalendarWith(long millis, SimpleDateFormat sdf) {
        // Non-positive millis count as invalid and are replaced by the current time.
        if (millis > 0) {
            return toCalendar(millisToDateWith(millis, sdf));
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为日期值，如果 dateString 的字符串无效，则返回系统当前值
     *
     * @param dateString 日期串 参考format格式
     * @param format     如：yyyy-MM-dd
     */
    public static Calendar stringToCalendar(String dateString, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return stringToCalendarWith(dateString, sdf);
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为日期值，如果 dateString 的字符串无效，则返回系统当前值
     *
     * @param dateString 日期串
     * @param sdf        日期解析器实例，如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static Calendar stringToCalendarWith(String dateString,
                                                SimpleDateFormat sdf) {
        if (StringUtils.isNotEmpty(dateString)) {
            return toCalendar(stringToDateWith(dateString, sdf));
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 将一个毫秒值转换为日期值，毫秒值无效时使用系统当前时间
     *
     * @param millis 毫秒值
     * @param format 日期串 参考format格式
     */
    public static Date millisToDate(long millis, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return millisToDateWith(millis, sdf);
        } else {
            return new Date();
        }
    }

    /**
     * 将一个毫秒值转换为日期值，毫秒值无效时使用系统当前时间
     *
     * @param millis 毫秒值
     * @param sdf    日期解析器实例，如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static Date millisToDateWith(long millis, SimpleDateFormat sdf) {
        try {
            if (millis > 0) {
                // Formatting and then parsing truncates to the pattern's precision. With
                // yyyy-MM-dd the result is midnight of that day in the default time zone.
                String dateString = sdf.format(new Date(millis));
                return sdf.parse(dateString);
            } else {
                return new Date();
            }
        } catch (Exception e) {

        }
        return new Date();
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为日期值，如果 dateString 的字符串无效，则返回系统当前值
     *
     * @param dateString 日期串 参考format格式
     * @param format     如：yyyy-MM-dd
     */
    public static Date stringToDate(String dateString, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return stringToDateWith(dateString, sdf);
        } else {
            return new Date();
        }
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为日期值，如果 dateString 的字符串无效，则返回系统当前值
     *
     * @param dateString 日期串
     * @param sdf        日期解析器实例，如：new SimpleDateFormat("yyyy-MM-dd");
     */
    public static Date stringToDateWith(String dateString, SimpleDateFormat sdf) {
        try {
            if (StringUtils.isNotEmpty(dateString)) {
                // Unparsable input falls through to the current time, so callers cannot tell a
                // failure from a real "now" value.
                return sdf.parse(dateString);
            }
        } catch (Exception e) {
        }
        return new Date();
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为毫秒值，如果 dateString 的字符串无效，则返回系统当前值的毫秒值
     *
     * @param dateString 日期串 参考 format 格式
     * @param format     日期串的模型格式
     * @return 返回 dateString 对应的毫秒值，如果 dateString 为 null 返回当前时间的毫秒值
     */
    public static long stringToMillis(String dateString, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return stringToMillisWith(dateString, sdf);
        } else {
            return new Date().getTime();
        }
    }

    /**
     * 将一个日期串用提供的格式模型进行转换为毫秒值，如果 dateString 的字符串无效，则返回系统当前值的毫秒值
     *
     * @param dateString 日期串
     * @param format     日期串的模型格式
     * @return 返回 dateString 对应的毫秒值，如果 dateString 为 null 返回当前时间的毫秒值
     */
    public static long stringToMillisWith(String dateString, SimpleDateFormat format) {
        long millis = 0;
        // Never returns 0: empty and invalid strings both yield the current time in millis.
        Date date = StringUtils.isNotEmpty(dateString) ? stringToDateWith(dateString,
                format) : new Date();
        millis = date.getTime();
        return millis;
    }

    /**
     * 将月份（1-12）转换成月份的中文名称，其只可为 1-12
     *
     * @param month 月份 （1-12）
     * @return 返回 month 值的中文名称，如果 month 值无效则返回为 “”
     */
    public static String getChineseMonth(int month) {
        final String monthBuffer[] = {"一", "二", "三", "四", "五", "六", "七", "八",
                "九", "十", "十一", "十二"};
        // For example 11 gives "十一月". This takes 1-12, not the 0-based Calendar.MONTH.
        if (month < 13 && month > 0) {
            return monthBuffer[month - 1] + "月";
        } else {
            return "";
        }
    }

    /**
     * 获取当前系统时间的 String 值
     *
     * @param format 具体的时间格式， 类似于: yyyy-MM-dd
     * @return 当前的时间的格式化时间值。 如果 format 为 null 返回为 ""
     */
    public static String getCurrentTime(String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            return formatNow(dateFormat);
        } else {
            return "";
        }
    }

    /**
     * 获取当前系统时间的 String 值
     *
     * @param dateFormat 的时间的格式化器
     * @return 当前的时间的格式化时间值
     */
    public static String formatNow(SimpleDateFormat dateFormat) {
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * 将 Calendar 日期值转换成一个日期格式的字符串
     *
     * @param date   日期值
     * @param format 具体的时间格式， 类似于: yyyy-MM-dd
     * @return 格式化的时间值。 如果 format 或 date 为 null 返回为 ""
     */
    public static String formatCalendar(Calendar date, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            return formatCalendarWith(date, dateFormat);
        } else {
            return "";
        }
    }

    /**
     * 将 Calendar 日期值转换成一个日期格式的字符串
     *
     * @param date       日期值
     * @param dateFormat 日期格式解析器实例，类似于: new SimpleDateFormat("yyyy-MM-dd")
     * @return 格式化的时间值。 如果 date 为 null 返回为 ""
     */
    public static String formatCalendarWith(Calendar date, SimpleDateFormat dateFormat) {
        return date != null ? dateFormat.format(date.getTime()) : "";
    }

    /**
     * 将 Date 日期值转换成一个日期格式的字符串
     *
     * @param date   日期值
     * @param format 一个有效的一个日期格式模型，如 ”yyyy-MM-dd"
     * @return 返回一个格式化的日期字符串，若 date 为 null 则返回 ""
     */
    public static String formatDate(Date date, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            return formatDateWith(date, dateFormat);
        } else {
            return "";
        }
    }

    /**
     * 将 Date 日期值转换成日期格式的字符串
     *
     * @param date       日期值
     * @param dateFormat 有效的日期解析器实例，如 new SimpleDateFormat("yyyy-MM-dd")
     * @return 返回一个格式化的日期字符串，若 date 为 null 则返回 ""
     */
    public static String formatDateWith(Date date, SimpleDateFormat dateFormat) {
        return date != null ? dateFormat.format(date) : "";
    }

    /**
     * 将毫秒值转换成日期格式的字符串 <br>
     *
     * @param millis 毫秒值
     * @param format 有效的日期格式模型值 如 yyyy-MM-dd
     * @return 返回一个格式化的日期字符串
     */
    public static String formatMillis(long millis, String format) {
        if (StringUtils.isNotEmpty(format)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            return formatMillisWith(millis, dateFormat);
        } else {
            return "";
        }
    }

    /**
     * 将毫秒值转换成日期格式的字符串 <br>
     *
     * @param millis     毫秒值
     * @param dateFormat 有效的日期解析器实例，如 new SimpleDateFormat("yyyy-MM-dd")
     * @return 返回一个格式化的日期字符串
     */
    public static String formatMillisWith(long millis, SimpleDateFormat dateFormat) {
        // Non-positive millis, including 0, give "" rather than a formatted epoch.
        return millis > 0 ? dateFormat.format(new Date(millis)) : "";
    }

    /**
     * 判断月份是否为 31 天
     */
    public static boolean hasThirtyOneDays(int month) {
        // Expects a 1-based month. A 0-based Calendar.MONTH value would be off by one, for example
        // 0 for January returns false.
        return month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12;
    }

    public static String formatDate(long timestamp) {
        // A new formatter per call keeps this usable from any thread. It uses the default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String parseToTimestamp(String str) {
        // Returns epoch milliseconds as a string, or null when str does not match the pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date;
        try {
            date = format.parse(str);
            long timestamp = date.getTime();
            return String.valueOf(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
