/*
 * Every helper here is static. hour is the only field a method writes (setTime), and the price
 * helpers read MyCreateOrderActivity.rds on each call.
 */
package com.my.daguanjia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.my.daguanjia.MyCreateOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 工具类
 */
public class Tools {

	/** 登录信息保存的文件名 */
	private static final String USER_INFO = "user_info";

	/** 默认搬家时间的小时 (setTime 设置) */
	public static int hour;

	/**
	 * 读取登录信息
	 * 
	 * @return {手机号, verify_list}, 未登录时各为 ""
	 */
	public static String[] getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		// Missing keys fall back to "", so an empty phone, not null, marks a user who never logged
		// in.
		return new String[] { sp.getString("phone", ""), sp.getString("verify_list", "") };
	}

	/**
	 * 保存登录信息
	 */
	public static void setUserInfo(Context context, String phone, String verify_list) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("phone", phone);
		editor.putString("verify_list", verify_list);
		// commit writes synchronously, so a later getUserInfo sees the new values.
		editor.commit();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, hence the null check before
		// isConnected.
		return info != null && info.isConnected();
	}

	/**
	 * 字符串不为null且不为空
	 */
	public static boolean isNotNull(String str) {
		return str != null && !str.equals("");
	}

	/**
	 * 取出返回内容里的json对象(第一个'{'到最后一个'}')
	 * 
	 * @return json, 没有时为null
	 */
	public static String getValiateJson(String str) {
		if (str == null) {
			return null;
		}
		int start = str.indexOf('{');
		int end = str.lastIndexOf('}');
		// Also rejects text whose last '}' comes before its first '{'. Example: ok{"a":1}end gives
		// {"a":1}.
		if (start < 0 || end < start) {
			return null;
		}
		return str.substring(start, end + 1);
	}

	/**
	 * 工人费: 人数 × 每人每小时工人费
	 */
	public static String getRMBPrice(int works_num) {
		// With rds at 50, 3 workers give "150".
		return String.valueOf(works_num * MyCreateOrderActivity.rds);
	}

	/**
	 * 总价: 车辆价格 + 人数的工人费 + 里程费
	 */
	public static int getTotalPriceCF(int carPrice, int works_num, int mileagePrice) {
		// Example with rds at 50: car 150, 2 workers and mileage 30 give 280.
		return carPrice + works_num * MyCreateOrderActivity.rds + mileagePrice;
	}

	/**
	 * 默认搬家时间: 下一个整点, 如 10:25 时为 11:00; 小时存入 hour
	 * 
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String setTime() {
		Calendar c = Calendar.getInstance();
		// Adding an hour before zeroing the minutes also moves an exact hour on. 10:00 gives
		// 11:00, and 23:40 gives 00:00 the next day with hour set to 0.
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		hour = c.get(Calendar.HOUR_OF_DAY);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/**
	 * 获得焦点时清除提示文字, 失去焦点后恢复
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			TextView textView = (TextView) v;
			if (hasFocus) {
				CharSequence hint = textView.getHint();
				if (hint != null && hint.length() > 0) {
					// The hint is parked in the view's tag, so anything else the view kept in its
					// tag is replaced.
					textView.setTag(hint);
					textView.setHint("");
				}
			} else {
				Object hint = textView.getTag();
				// The hint is restored only when the tag holds a CharSequence, so a view that had
				// no hint at focus keeps its current state.
				if (hint instanceof CharSequence) {
					textView.setHint((CharSequence) hint);
				}
			}
		}
	};
}
