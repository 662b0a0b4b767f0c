package cn.talvavo.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd" (short) and "yyyy-MM-dd HH:mm:ss" (long). A string that does not parse
 * gives null.
 */
public class DateUtils {
	private static final String FORMAT_SHORT = "yyyy-MM-dd";
	private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDate() {
		return new SimpleDateFormat(FORMAT_LONG).format(new Date());
	}

	/** Today, as "yyyy-MM-dd". */
	public static String getStringDateShort() {
		return dateToStr(new Date());
	}

	public static String dateToStr(Date date) {
		return new SimpleDateFormat(FORMAT_SHORT).format(date);
	}

	public static Date strToDate(String strDate) {
		return new SimpleDateFormat(FORMAT_SHORT).parse(strDate, new ParsePosition(0));
	}

	public static Date strToDateLong(String strDate) {
		return new SimpleDateFormat(FORMAT_LONG).parse(strDate, new ParsePosition(0));
	}

	/**
	 * The weekday of a "yyyy-MM-dd" date: 1 for Sunday to 7 for Saturday.
	 */
	public static int getWeekInt(String strDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(strToDate(strDate));
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
