/*
 * Static date and time helpers that work on plain year, month and day numbers with 1-based months.
 * parseTime turns free text into an android.text.format.Time whose month field holds the number as
 * written. format, dateDiff and the screens that call parseTime read that field back under the
 * same 1-based rule.
 */
package android.Wei;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    private static final int BUILD_DATE = 20261216;

    public static String pad(int value) {
        return padTwoDigits("" + value);
    }

    public static String padTwoDigits(String value) {
        // Adds one leading zero only when the text is shorter than two characters, so 7 becomes
        // "07" while 12 and 123 stay as they are.
        return ("" + value).length() < 2 ? "0" + value : "" + value;
    }

    public static String[] addDays(int year, int month, int day, int days) {
        // Calendar months are 0-based, hence month - 1 here and + 1 on the way out; adding 1 day
        // to month 1, day 31 rolls over to month 2, day 1.
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new String[]{"" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH) + 1),
                "" + calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static String[] dateMinusDays(int year, int month, int day, int days) {
        return addDays(year, month, day, -days);
    }

    public static String getNowString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static int getDateInt() {
        return ValueUtils.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static long[] dateDiff(String from, String to) {
        Time start = parseTime(from);
        Time end = parseTime(to);
        long startDay = new GregorianCalendar(start.year, start.month - 1, start.monthDay).getTimeInMillis();
        long endDay = new GregorianCalendar(end.year, end.month - 1, end.monthDay).getTimeInMillis();
        // Rounding the millisecond gap to whole days absorbs a daylight-saving hour; the single
        // element is end minus start, negative when to comes before from.
        return new long[]{Math.round((endDay - startDay) / 86400000.0)};
    }

    public static int getBuildDate() {
        return BUILD_DATE;
    }

    public static Time parseTime(String text) {
        // Splits on runs of spaces, colons and dashes, so y-M-d H:m:s yields six numbers in order;
        // parts that are absent leave their slot at 0, and parts past the sixth are ignored.
        String[] parts = ("" + text).trim().split("[ :-]+");
        int[] values = new int[6];
        for (int i = 0; i < parts.length && i < values.length; i++) {
            values[i] = ValueUtils.parseInt(parts[i]);
        }
        Time time = new Time();
        time.year = values[0];
        time.month = values[1];
        time.monthDay = values[2];
        time.hour = values[3];
        time.minute = values[4];
        time.second = values[5];
        return time;
    }

    public static String format(String text) {
        Time time = parseTime(text);
        // A zero year, month or day means no full date was parsed, so the text comes back
        // unchanged; otherwise every part is zero-padded, e.g. month 3 becomes 03.
        if (time.year == 0 || time.month == 0 || time.monthDay == 0) {
            return text;
        }
        return time.year + "-" + pad(time.month) + "-" + pad(time.monthDay) + " " + pad(time.hour) + ":"
                + pad(time.minute) + ":" + pad(time.second);
    }
}
