/*
 * Opens an order's resupply screen, picks a van type or leaves the default, and submits. It then
 * finds the new resupply in the orders list and asks the backend which order it is tied to. The
 * van types come from BJApp.cityId, which openResupply sets to 1 first. The last test removes one
 * of city 1's types from the server's data to check the two-type case.
 */
package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

/**
 * submit scans the list's child views, which exist only for rows on screen. The tall screen keeps
 * the new resupply row among them.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class OrderResupplyActivityTest extends AppCase {

	/** The third van type chosen: the new order is listed as a resupply of that type, tied to the first order. */
	@Test
	public void resupplyWithThirdVanType() throws Exception {
		Activity resupply = openResupply();
		resupply.findViewById(R.id.fr_resu_budan_rbt_4_2).performClick();
		assertEquals("已选择4.2米厢车", ShadowToast.getTextOfLatestToast());
		assertEquals("202611250002", submit(resupply, "4.2米厢车"));
	}

	/** The preselected first van type left as it is: the resupply gets the city's first type. */
	@Test
	public void resupplyWithPreselectedFirstType() throws Exception {
		assertEquals("202611250002", submit(openResupply(), "金杯车"));
	}

	/** The third van type tapped while the van types still load: the resupply gets that type. */
	@Test
	public void resupplyWithTypeTappedWhileLoading() throws Exception {
		// Uses order 202612140006 and taps before the types load, so the choice must survive the
		// load; the new order must still get 4.2米厢车.
		assertEquals("202612140006", submit(openResupply("202612140006", R.id.fr_resu_budan_rbt_4_2), "4.2米厢车"));
	}

	/** The city has two van types only: tapping the second button keeps the screen up. */
	@Test
	public void secondButtonWithTwoVanTypes() throws Exception {
		// The server's data is private, so reflection reaches the live object. Its cartypes entry
		// for city 1 is the list that the car_type and augment_order answers read. The removed
		// type is added back at the end in the finally block, so later tests see three types
		// again.
		Field data = BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		List<Object> types = ((com.alibaba.fastjson.JSONObject) data.get(AppStart.server)).getJSONObject("cartypes").getJSONArray("1");
		Object third = types.remove(2);
		try {
			openResupply().findViewById(R.id.fr_resu_budan_rbt_4_2).performClick();
			assertEquals("已选择4.2米厢车", ShadowToast.getTextOfLatestToast());
		} finally {
			types.add(third);
		}
	}

	private static Activity openResupply() {
		return openResupply("202611250002", 0);
	}

	/** This order's resupply screen with its van types loaded; the button tap (if not 0) comes before they are. */
	private static Activity openResupply(String num, int tap) {
		BJApp.cityId = "1";
		Activity order = MyOrderContentActivityTest.open(num);
		order.findViewById(R.id.btnBuDan).performClick();
		Activity resupply = AppStart.follow();
		if (tap != 0) {
			resupply.findViewById(tap).performClick();
		}
		// The explanation text starting with 搬运中 is taken as the sign that the screen has loaded
		// its data.
		AppStart.waitUntil(() -> text(resupply, R.id.fr_resu_budan_shuoming).startsWith("搬运中"));
		return resupply;
	}

	/** Submits and confirms; the order the listed new resupply of this van type is tied to. */
	private static String submit(Activity resupply, String van) throws Exception {
		resupply.findViewById(R.id.fr_resu_budan_submit).performClick();
		MyOrderContentActivityTest.confirm("请前往订单列表查看");
		Activity home = AppStart.follow();
		AppStart.waitUntil(() -> home.findViewById(R.id.pull_refresh_list) != null);
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppStart.waitUntil(() -> AppStart.texts(list).contains("202612150007"));
		// Only rows whose first three texts are the van, 补单 and 订单已提交 count. A fresh resupply is
		// in state 1, while the seeded resupply rows are in later states. The size check guards
		// row.get(4), which holds the order number.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> row = AppStart.texts(list.getChildAt(i));
			if (row.size() > 4 && row.subList(0, 3).equals(List.of(van, "补单", "订单已提交"))) {
				// The order_content answer carries augment_order_num, the number of the order the
				// resupply was made for.
				return new JSONObject(new HttpCon().getHttpPostReponse(Constant.ORDER_PHP,
						new Parmas("Apitype", "order_content"), new Parmas("username", USER),
						new Parmas("order_num", row.get(4)))).getString("augment_order_num");
			}
		}
		throw new AssertionError("no new resupply of " + van + ": " + AppStart.texts(list));
	}
}
