/*
 * All callers share a single static last-click time.
 */
package com.my.daguanjia.util;

/**
 * 通用工具
 */
public class Util {

	private static long lastClickTime;

	/**
	 * 是否点击过快: 距上次调用不到500毫秒时返回true
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		// Every call resets the last time, and a clock moved backwards never counts as fast.
		return timeD >= 0 && timeD < 500;
	}
}
