/*
 * The day wheel counts days from firstDay, which is midnight of the given date. The hour and
 * minute wheels hold 0-23 and 0-59, so an item's index equals its value. getTime rebuilds a
 * timestamp from the three indexes. Every wheel change retitles the dialog with that timestamp,
 * and the positive button hands it to the listener.
 */
package com.my.daguanjia.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.my.daguanjia.R;
import com.my.daguanjia.wheelview.OnWheelChangedListener;
import com.my.daguanjia.wheelview.WheelAdapter;
import com.my.daguanjia.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择搬家时间: 日期、小时、分钟三个滚轮, 确定时把选择的时间(毫秒)交给 OnDateTimeSetListener
 */
@SuppressLint("SimpleDateFormat")
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/** 可选的天数(从今天起) */
	private static final int DAYS = 30;

	private WheelView wheelDay, wheelHour, wheelMinute;
	/**
	 * Midnight of the constructor's date. Both getTime and DayAdapter offset from it, so day item
	 * 0 is always that day.
	 */
	private Calendar firstDay;
	private OnDateTimeSetListener mOnDateTimeSetListener;

	/**
	 * @param date 滚轮初始的时间(毫秒), 也是第一天
	 */
	public DateTimePickerDialog(Context context, long date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		// Cloned so that c keeps the original hour and minute for the initial wheel positions.
		firstDay = (Calendar) c.clone();
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);

		View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
		wheelDay = (WheelView) view.findViewById(R.id.date_time_picker_day);
		wheelHour = (WheelView) view.findViewById(R.id.date_time_picker_hour);
		wheelMinute = (WheelView) view.findViewById(R.id.date_time_picker_minute);
		wheelDay.setAdapter(new DayAdapter());
		wheelHour.setAdapter(new NumericAdapter(23, "时"));
		wheelMinute.setAdapter(new NumericAdapter(59, "分"));
		// These are set before the listeners are added, so they fire no change events; updateTitle
		// is instead called explicitly at the end. For a date at 14:37 the wheels start at day 0,
		// 14时 and 37分.
		wheelDay.setCurrentItem(0);
		wheelHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		wheelMinute.setCurrentItem(c.get(Calendar.MINUTE));

		// 滚动时标题显示所选时间
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTitle();
			}
		};
		wheelDay.addChangingListener(changedListener);
		wheelHour.addChangingListener(changedListener);
		wheelMinute.addChangingListener(changedListener);

		setView(view);
		setButton(BUTTON_POSITIVE, "确定", this);
		// No listener is given, so the cancel button only closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		updateTitle();
	}

	/**
	 * 滚轮所选的时间(毫秒)
	 */
	private long getTime() {
		// Seconds and milliseconds stay zero from firstDay. Example: day item 2, hour 9 and minute
		// 5 give 09:05 two days after the first day. Adding days through Calendar rolls over month
		// ends.
		Calendar c = (Calendar) firstDay.clone();
		c.add(Calendar.DAY_OF_MONTH, wheelDay.getCurrentItem());
		c.set(Calendar.HOUR_OF_DAY, wheelHour.getCurrentItem());
		c.set(Calendar.MINUTE, wheelMinute.getCurrentItem());
		return c.getTimeInMillis();
	}

	private void updateTitle() {
		setTitle(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(getTime()));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		mOnDateTimeSetListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mOnDateTimeSetListener != null) {
			// Passes this dialog and the wheels' current time; AlertDialog closes itself after the
			// button.
			mOnDateTimeSetListener.OnDateTimeSet(this, getTime());
		}
	}

	/**
	 * 选择时间的监听
	 */
	public interface OnDateTimeSetListener {
		/**
		 * @param date 选择的时间(毫秒)
		 */
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	/**
	 * 日期: 从第一天起 DAYS 天, 如 "05月01日 周三"
	 */
	private class DayAdapter implements WheelAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);

		@Override
		public int getItemsCount() {
			return DAYS;
		}

		@Override
		public String getItem(int index) {
			Calendar c = (Calendar) firstDay.clone();
			c.add(Calendar.DAY_OF_MONTH, index);
			return format.format(c.getTime());
		}

		@Override
		public int getMaximumLength() {
			return 10;
		}
	}

	/**
	 * 0 到 max 的数字加单位, 如 "08时"
	 */
	private static class NumericAdapter implements WheelAdapter {
		/**
		 * The highest value shown. getItemsCount is max + 1 because 0 is included, so 23 gives 24
		 * hour items.
		 */
		private int max;
		private String unit;

		NumericAdapter(int max, String unit) {
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			return max + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.CHINA, "%02d", index) + unit;
		}

		@Override
		public int getMaximumLength() {
			return 3;
		}
	}
}
