/*
 * Drives one order from its detail screen to the pay screen and pays it without a coupon, then
 * checks the price lines and the detail screen that follows. The backend lets order_charge pay
 * only an order in state 7, so order 202612100003 must still be unpaid when this runs.
 */
package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class MyOrderPayStartTest extends AppCase {

	/** An order to pay shows its prices; paying without a coupon leaves it paid and to be rated. */
	@Test
	public void payWithoutCoupon() {
		Activity order = MyOrderContentActivityTest.open("202612100003");
		MyOrderContentActivityTest.tap(order.findViewById(R.id.btnBjState));
		Activity pay = AppStart.follow();
		// The total is the sum of the three lines before it, 300 + 320 + 72 = 692, with no
		// discount because no coupon was picked.
		assertEquals(List.of("202612100003", "¥300", "¥320", "¥72", "¥692"),
				List.of(text(pay, R.id.tvPayOrderNum), text(pay, R.id.tvPayCarPrice), text(pay, R.id.tvPayTimePrice),
						text(pay, R.id.tvPayMileagePrice), text(pay, R.id.tvPayZongJia)));

		pay.findViewById(R.id.btnPay).performClick();
		// Payment finishes asynchronously, so the test waits for the pay screen to close before it
		// reads the toast. It also polls the state text, which may still be loading.
		AppStart.waitUntil(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Activity paid = AppStart.follow();
		AppStart.waitUntil(() -> text(paid, R.id.tvOrderState).equals("待评价"));
		assertEquals("提交评价", text(paid, R.id.btnBjState));
	}
}
