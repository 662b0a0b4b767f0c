package cn.talvavo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.dataclass.DateInfo;

/**
 * The day tab of the recommend page: the weekday over the day of the month.
 */
public class TabView extends LinearLayout {

	// getWeek runs from 1 for Sunday to 7 for Saturday.
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public TabView(Context context, AttributeSet attrs, DateInfo dateInfo) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		TextView week = new TextView(context);
		week.setText(WEEK_NAMES[dateInfo.getWeek() - 1]);
		week.setTextColor(Color.WHITE);
		week.setGravity(Gravity.CENTER);
		addView(week);

		TextView day = new TextView(context);
		day.setText(String.valueOf(dateInfo.getDay()));
		day.setTextColor(Color.WHITE);
		day.setGravity(Gravity.CENTER);
		addView(day);
	}
}
