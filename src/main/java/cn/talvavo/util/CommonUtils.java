package cn.talvavo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.talvavo.app.R;
import cn.talvavo.base.DataResult;
import cn.talvavo.ui.CustomToast;

public class CommonUtils {
	/** Name of the app's SharedPreferences. */
	public static final String SETTING_NAME = "talvavo_setting";

	/**
	 * True, with a toast, when the result is not usable: null, an empty string, or a DataResult
	 * whose status is RESULT_FAIL (its message is shown when it has one). False otherwise.
	 */
	public static boolean disposeDataException(Object result) {
		if (result == null) {
			CustomToast.show("网络连接失败，请稍后重试");
			return true;
		}
		if (result instanceof String && ((String) result).equals("")) {
			CustomToast.show("未获取到数据");
			return true;
		}
		if (result instanceof DataResult && ((DataResult) result).getStatus() == DataResult.RESULT_FAIL) {
			String message = ((DataResult) result).getMessage();
			CustomToast.show(message == null || message.equals("") ? "数据获取失败" : message);
			return true;
		}
		return false;
	}

	/**
	 * Paints the view in the weekday colour: 1 Sunday to 7 Saturday; other values leave it.
	 */
	public static void setBackgroundColor(View layout, int week) {
		int[] colors = {R.color.Sunday, R.color.Monday, R.color.Tuesday, R.color.Wednesday,
				R.color.Thursday, R.color.Friday, R.color.Saturday};
		if (week >= 1 && week <= 7) {
			layout.setBackgroundColor(layout.getResources().getColor(colors[week - 1]));
		}
	}

	/**
	 * Makes a grid inside a list row as tall as all its rows, so it needs no scrolling of its own.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		if (gridView.getAdapter() == null) {
			return;
		}
		int width = gridView.getWidth() > 0 ? gridView.getWidth() : ScreenUtils.getInstance().getWidth();
		gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = gridView.getMeasuredHeight();
		gridView.setLayoutParams(params);
	}

	/**
	 * Milliseconds as "mm:ss", e.g. 125000 gives "02:05".
	 */
	public static String calculatTime(int milliseconds) {
		int seconds = milliseconds / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
