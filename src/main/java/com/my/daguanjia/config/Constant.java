/*
 * Builds every backend endpoint from one host that is read once, when the class loads, from the
 * system property bj.server, with a built-in default otherwise.
 */
package com.my.daguanjia.config;

import com.my.daguanjia.BJApp;

/**
 * The backend's addresses. The host is the system property bj.server when it is set (the start
 * and the tests point it at the stand-in on this machine), else the company's own.
 */
public class Constant {
	public static final String HOST = System.getProperty("bj.server", "http://www.app.example");

	public static final String CITY_LIST = HOST + "/Api/city.php";
	public static final String AD_USER = HOST + "/Api/ad.php";
	public static final String ORDER_PHP = HOST + "/Api/order.php";
	public static final String SEND_VERIFY = HOST + "/Api/user.php";

	/** 每个请求带的公共参数 */
	public static final String PARM = "os=android&version=" + BJApp.myVersion;

	/** 当前查看的订单号 */
	public static String ORDERNUM = "";
	/** 补单所属的订单号 */
	public static String ORDER_NUM = "";

	/**
	 * Appends the shared query string. For example, ORDER_PHP becomes ORDER_PHP +
	 * "?os=android&version=" + BJApp.myVersion. PARM is fixed when the class loads, so it keeps
	 * that version value.
	 */
	public static String updateConStant(String url) {
		return url + "?" + PARM;
	}
}
