/*
 * Tests the points screen MyJiFenActivity against the seeded backend. It checks the balance,
 * intros and record rows, a conversion of 100 points into a coupon that shows up on the coupon
 * screen, a refusal for too many points, and failed pulls. Helpers come from
 * MyMineYouHuiJuanActivityTest. Every test ends with a fresh backend, since conversions and
 * stopped servers change its state.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

/**
 * A tall screen lets the list lay out every record, because the checks read texts from views.
 */
@Config(qualifiers = "h1600dp")
public class MyJiFenActivityTest extends AppCase {

	/**
	 * INTRO2 is shown only once the intros have loaded, so tests wait on it.
	 */
	static final String INTRO2 = "积分获取: 支付订单每消费1元得1积分。";

	@After
	public void fresh() {
		// Restarting the backend from its seed after each test undoes the conversion and any stop
		// or sign-in page.
		MyMineYouHuiJuanActivityTest.freshBackend();
	}

	/** The points screen shows the points, records and intros with no dialog left; 100 points become a 10元 coupon. */
	@Test
	public void showsPointsAndConvertsThemIntoCoupon() {
		login();
		Activity screen = AppStart.launch(MyJiFenActivity.class, null);
		View root = screen.getWindow().getDecorView();
		AppStart.waitUntil(() -> AppStart.texts(root).containsAll(Arrays.asList(INTRO2, "注册赠送")));
		assertEquals("1000", ((TextView) screen.findViewById(R.id.tvJifenValue)).getText().toString());
		assertEquals("积分兑换: 每100积分可兑换10元优惠券,兑换的积分须为100的整数倍。",
				((TextView) screen.findViewById(R.id.tvIntro1)).getText().toString());
		List<String> texts = AppStart.texts(root);
		// Texts come in view order, so one record's title, time and change are three consecutive
		// entries.
		assertEquals(Arrays.asList("订单202611250002支付", "2026-11-28 16:40", "+394"),
				texts.subList(texts.indexOf("订单202611250002支付"), texts.indexOf("订单202611250002支付") + 3));
		assertTrue(texts.containsAll(Arrays.asList("订单202611080001支付", "积分兑换优惠券", "-200", "+500")));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}

		((EditText) screen.findViewById(R.id.etDuiHuan)).setText("100");
		screen.findViewById(R.id.btnJiFenDuiHuan).performClick();
		AppStart.waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		View coupons = AppStart.follow().getWindow().getDecorView();
		// The seed shows five coupons; the converted one makes six and must be listed first.
		AppStart.waitUntil(() -> MyMineYouHuiJuanActivityTest.coupons(coupons).size() == 6);
		// Each coupon string joins price, state and number, so the new one reads 10, unused, with
		// a number starting JF.
		assertTrue(MyMineYouHuiJuanActivityTest.coupons(coupons).get(0).startsWith("10(未使用)JF"));
	}

	/** Converting more points than the user has shows the server's error and keeps the screen. */
	@Test
	public void tooFewPointsShowsServerError() {
		login();
		Activity screen = AppStart.launch(MyJiFenActivity.class, null);
		AppStart.waitUntil(() -> AppStart.texts(screen.getWindow().getDecorView()).contains(INTRO2));
		((EditText) screen.findViewById(R.id.etDuiHuan)).setText("5000");
		screen.findViewById(R.id.btnJiFenDuiHuan).performClick();
		AppStart.waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	/** A pull for more records that gets no answer, or a network's sign-in page, ends with a message. */
	@Test
	public void failedPullsEndWithMessage() throws IOException {
		login();
		Activity screen = AppStart.launch(MyJiFenActivity.class, null);
		View list = screen.findViewById(R.id.youhuijuan_refresh_list_jifen);
		AppStart.waitUntil(() -> AppStart.texts(list).contains("注册赠送"));
		AppStart.server.stop();
		// A pull upward from the end asks for more records: first with the backend stopped, then
		// with a sign-in page answering on its port.
		MyMineYouHuiJuanActivityTest.pullFails(list, -1);
		MyMineYouHuiJuanActivityTest.signInPage();
		MyMineYouHuiJuanActivityTest.pullFails(list, -1);
	}
}
