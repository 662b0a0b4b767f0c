package cn.talvavo.dataclass;

import cn.talvavo.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the recommend tabs.
 */
public class DateInfo {
	private String strDate;	// "yyyy-MM-dd"
	private int month;		// 1 - 12
	private int day;		// day of the month
	private int week;		// 1 Sunday - 7 Saturday

	public DateInfo(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		strDate = DateUtils.dateToStr(date);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		week = calendar.get(Calendar.DAY_OF_WEEK);
	}

	public String getStrDate() {
		return strDate;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getWeek() {
		return week;
	}
}
