/*
 * Covers the coupon picker, reached from the pay screen or opened on its own. The tests check the
 * listed unused coupons, paying with one, a pull-up after the server stops, and a pull-down once
 * every coupon is spent. These tests spend coupons that later tests expect to find unused, so
 * MyMineYouHuiJuanActivityTest.freshBackend runs after each one.
 */
package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

/**
 * A tall screen gives the list room to lay out all coupon rows at once. A ListView only holds
 * views for the rows on screen.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class MyYouHuiJuanActivityTest extends AppCase {

	@After
	public void fresh() {
		MyMineYouHuiJuanActivityTest.freshBackend();
	}

	/** Paying with a coupon: the unused coupons are listed; the one picked pays the order and is used up. */
	@Test
	public void payWithPickedCoupon() {
		Activity order = MyOrderContentActivityTest.open("202612100003");
		MyOrderContentActivityTest.tap(order.findViewById(R.id.btnBjState));
		Activity pay = AppStart.follow();
		pay.findViewById(R.id.btnPayYouHuiJuan).performClick();
		Activity coupons = AppStart.follow();
		assertEquals(List.of("YH2026001", "YH2026002", "YH2026003"), shownCoupons(coupons));

		MyOrderContentActivityTest.clickRow(list(coupons), "YH2026002");
		MyOrderContentActivityTest.confirm("是否确认使用优惠卷?");
		AppStart.waitUntil(coupons::isFinishing);
		// Robolectric does not hand a finished activity's result back to its caller. The result
		// the picker set is therefore passed to the pay screen by hand, matched to the intent that
		// started the picker.
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
		Activity paid = AppStart.follow();
		AppStart.waitUntil(() -> text(paid, R.id.tvOrderState).equals("待评价"));

		// A second picker opened with the same intent shows what the server lists now. YH2026002
		// is missing because order_charge marked it used (coupon_used "-1").
		Activity again = AppStart.launch(MyYouHuiJuanActivity.class, coupons.getIntent());
		assertEquals(List.of("YH2026001", "YH2026003"), shownCoupons(again));
	}

	/** A pull-up that gets no answer ends with a message. */
	@Test
	public void pullUpWithNoAnswerEndsWithMessage() {
		login();
		Activity coupons = AppStart.launch(MyYouHuiJuanActivity.class, new Intent());
		// Waits for the first page so that the pull-up starts from a loaded list.
		shownCoupons(coupons);
		// With the server stopped, the pull-up that pullFails runs can get no answer.
		AppStart.server.stop();
		MyMineYouHuiJuanActivityTest.pullFails(coupons.findViewById(R.id.youhuijuan_refresh_list), -1);
	}

	/** Once the coupons are used on other orders, a pull-down shows none and the server's text. */
	@Test
	public void pullDownAfterCouponsUsedUpShowsNone() {
		login();
		Activity coupons = AppStart.launch(MyYouHuiJuanActivity.class, new Intent());
		assertEquals(3, shownCoupons(coupons).size());
		String[] orders = { "202612100003", "202612120004", "202612130005" };
		for (int i = 0; i < 3; i++) {
			// Each order is taken through the four moving steps and then paid with its own coupon,
			// YH2026001 to YH2026003, which spends every coupon. These posts go straight to the
			// backend, not through the screen. coupon_code is sent with every step, but only
			// order_charge reads it. The answers are not checked; the list check below shows
			// whether the coupons were spent.
			for (String step : new String[] { "out_begin", "out_finish", "in_begin", "in_finish", "order_charge" }) {
				new HttpCon().getHttpPostReponse(Constant.ORDER_PHP, new Parmas("Apitype", step), new Parmas("username", USER),
						new Parmas("order_num", orders[i]), new Parmas("coupon_code", "YH202600" + (i + 1)));
			}
		}
		MyMineYouHuiJuanActivityTest.pull(coupons.findViewById(R.id.youhuijuan_refresh_list), 1);
		// When no unused coupon is left, coupon_nouse answers errorcode 3 with this text, and the
		// screen shows it as a toast.
		AppStart.waitUntil(() -> "您没有可用的优惠券".equals(ShadowToast.getTextOfLatestToast()));
		// Only texts starting with YH are coupon numbers, so the other row texts are ignored.
		assertEquals(List.of(), AppStart.texts(list(coupons)).stream().filter(t -> t.startsWith("YH")).collect(Collectors.toList()));
	}

	private static ListView list(Activity coupons) {
		return ((PullToRefreshListView) coupons.findViewById(R.id.youhuijuan_refresh_list)).getRefreshableView();
	}

	/**
	 * Waits until YH2026001 is listed, which every caller expects on the first page. It then
	 * returns the coupon numbers in the list's order.
	 */
	private static List<String> shownCoupons(Activity coupons) {
		AppStart.waitUntil(() -> AppStart.texts(list(coupons)).contains("YH2026001"));
		return AppStart.texts(list(coupons)).stream().filter(t -> t.startsWith("YH")).collect(Collectors.toList());
	}
}
