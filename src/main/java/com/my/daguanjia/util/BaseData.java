/*
 * Process-wide static state: two separate fixed pools of 15 threads each, plus share text, share
 * URL and current city, which stay null until assigned.
 */
package com.my.daguanjia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseData {
	public static int titleHeight = 72;
	public static ExecutorService executorService_1 = Executors
			.newFixedThreadPool(15);
	public static ExecutorService executorService_2 = Executors
			.newFixedThreadPool(15);

	public static String shareText = null;
	public static String shareUrl = null;

	public static String nowCity=null;

}
