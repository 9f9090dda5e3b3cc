/*
 * Tests the order detail screen MyOrderContentActivity on seeded orders: cancelling, a refused
 * cancel from a stale screen, the four moving steps through to payment, rating a paid order, back
 * before the order loads, and a step answered with a non-JSON page. launch opens the screen logged
 * in, and open also waits until the order number shows. tap spaces taps more than 500 ms apart for
 * the click guard. confirm presses the custom dialog's positive button once its message matches.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.my.daguanjia.entity.OrderData;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class MyOrderContentActivityTest extends AppCase {
	/**
	 * Shared by all taps in the JVM; it starts at 0, so the first tap never waits.
	 */
	private static long lastTap;

	/** The order screen as the order list opens it, before the order has loaded. */
	static Activity launch(String num) {
		// Logging in here means every screen opened by these tests belongs to the logged-in user.
		login();
		OrderData data = new OrderData();
		data.setOrder_num(num);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderContentActivity.class);
		return AppStart.launch(MyOrderContentActivity.class, intent.putExtra("data", data));
	}

	/** The order screen as the order list opens it, once the order has loaded. */
	static Activity open(String num) {
		Activity screen = launch(num);
		// The order number in tvOrder_Num matching the one asked for marks the order as loaded.
		AppStart.waitUntil(() -> text(screen, R.id.tvOrder_Num).equals(num));
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A tap on a view guarded by Util.isFastClick: more than 500 ms after the previous one. */
	static void tap(View view) {
		// For example, a last tap at 10000 ms and now at 10200 gives a wait of 301 ms; after more
		// than 501 ms the value is negative and max makes it zero.
		long wait = lastTap + 501 - System.currentTimeMillis();
		try {
			Thread.sleep(Math.max(0, wait));
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
		// The time is taken after the sleep, so the next gap counts from the actual tap.
		lastTap = System.currentTimeMillis();
		view.performClick();
	}

	/** Waits for the CustomDialog with this message and presses its positive button. */
	static void confirm(String message) {
		AppStart.waitUntil(() -> {
			// The latest dialog may be an earlier one or a loading dialog without the message
			// view, hence the null check before comparing.
			TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
			return shown != null && shown.getText().toString().equals(message);
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
	}

	/** The shown list row holding this text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppStart.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// Failing with all texts of the list shows what the rows held instead.
		throw new AssertionError("no row shows " + text + ": " + AppStart.texts(list));
	}

	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		// getPositionForView turns the shown child into its adapter position, which differs from
		// the child index once the list is scrolled or has headers.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** A placed order is cancelled after the confirmation: the screen closes, reopened it shows as cancelled. */
	@Test
	public void cancelPlacedOrder() {
		Activity screen = open("202612150007");
		tap(screen.findViewById(R.id.btnBjState));
		confirm("您确认要取消订单吗?");
		AppStart.waitUntil(screen::isFinishing);
		assertEquals("成功取消!", ShadowToast.getTextOfLatestToast());
		// Reopening loads the order anew, so the state shown comes from the server.
		assertEquals("订单已取消", text(open("202612150007"), R.id.tvOrderState));
	}

	/** A screen still showing an order that was cancelled meanwhile: the server refuses, the text is shown. */
	@Test
	public void cancelRefusedWhenTheOrderIsNoLongerCancellable() {
		Activity stale = open("202612140008");
		// Two screens show the same order; the second cancels it, so the first still offers a
		// cancel the server no longer accepts.
		Activity other = open("202612140008");
		tap(other.findViewById(R.id.btnBjState));
		confirm("您确认要取消订单吗?");
		AppStart.waitUntil(other::isFinishing);
		tap(stale.findViewById(R.id.btnBjState));
		confirm("您确认要取消订单吗?");
		AppStart.waitUntil(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}

	/** The worker on site: the four moving steps, each confirmed, bring the order to payment at its final price. */
	@Test
	public void movingStepsLeadToPayment() {
		Activity screen = open("202612130005");
		TextView state = screen.findViewById(R.id.btnBjState);
		// The button shows the step that comes next; after the fourth confirmed step it shows the
		// payment step.
		String[] steps = { "开始搬出", "结束搬出", "开始搬入", "结束搬入", "支付订单" };
		for (int i = 0; i < 4; i++) {
			// Copied to a local variable so that the lambda below can capture it.
			String next = steps[i + 1];
			assertEquals(steps[i], state.getText().toString());
			tap(state);
			// The confirmation message is built from the current step, for example 您确认要开始搬出吗? for
			// the first.
			confirm("您确认要" + steps[i] + "吗?");
			AppStart.waitUntil(() -> state.getText().toString().equals(next));
		}
		assertEquals("待支付", text(screen, R.id.tvOrderState));
		tap(state);
		// After the four steps a tap opens payment, whose total must be the final price of 304.
		assertEquals("¥304", text(AppStart.follow(), R.id.tvPayZongJia));
	}

	/** A paid order: three stars and a remark are sent; the order is rated and shows them when reopened. */
	@Test
	public void ratePaidOrder() {
		Activity screen = open("202611250002");
		// The third star is tapped; after reopening, star 3 must be on and star 4 off.
		screen.findViewById(R.id.ivStar3).performClick();
		screen.findViewById(R.id.tvFuWuJianYi).performClick();
		Activity remark = AppStart.follow();
		((EditText) remark.findViewById(R.id.et)).setText("师傅很细心");
		remark.findViewById(R.id.btnSubmit).performClick();
		// The remark screen's result is handed back to the order screen, as the system would.
		shadowOf(screen).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(),
				shadowOf(remark).getResultIntent());
		// With a star and a remark set, the state button sends the rating, and the state changes
		// to completed.
		tap(screen.findViewById(R.id.btnBjState));
		AppStart.waitUntil(() -> text(screen, R.id.tvOrderState).equals("已完成"));
		assertEquals("分享大管家,送TA优惠卷哦!", text(screen, R.id.btnBjState));

		Activity rated = open("202611250002");
		assertEquals("师傅很细心", text(rated, R.id.tvFuWuJianYi));
		assertEquals(R.drawable.icon_star_on, star(rated, R.id.ivStar3));
		assertEquals(R.drawable.icon_star_off, star(rated, R.id.ivStar4));
	}

	/** Before the order has loaded, or when it cannot be, the tabs and state button do nothing and back closes the screen. */
	@Test
	public void backClosesTheScreenBeforeOrWithoutTheOrder() {
		// The first launch is checked right away, before its load can finish.
		Activity loading = launch("209912319999");
		// A tab tap before loading must do nothing, so back still closes the screen.
		loading.findViewById(R.id.tvJiaGeXiangQing).performClick();
		loading.findViewById(R.id.back_order).performClick();
		assertTrue(loading.isFinishing());

		Activity failed = launch("209912319999");
		// The loading dialog closing means the load has ended without an order.
		AppStart.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		failed.findViewById(R.id.tvJiaGeXiangQing).performClick();
		// The state button is tapped through the click guard and must also do nothing.
		tap(failed.findViewById(R.id.btnBjState));
		failed.onBackPressed();
		assertTrue(failed.isFinishing());
	}

	/** A moving step answered by a page that is not JSON (a gateway's) leaves the screen on that step. */
	@Test
	public void stepAnsweredWithoutJsonKeepsTheStep() throws Exception {
		Activity screen = open("202612120004");
		// BackendServer's private server field is read through reflection to add a context;
		// HttpServer picks the longest matching path, so this handler takes order.php requests
		// while it is registered.
		Field field = BackendServer.class.getDeclaredField("server");
		field.setAccessible(true);
		HttpServer http = (HttpServer) field.get(AppStart.server);
		http.createContext("/Api/order.php", exchange -> {
			// Status 200, so only the non-JSON body differs from a normal answer.
			byte[] page = "<html>502 Bad Gateway</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		try {
			tap(screen.findViewById(R.id.btnBjState));
			confirm("您确认要结束搬出吗?");
			AppStart.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Removing the context in finally gives order.php back to the backend even when the
			// wait fails.
			http.removeContext("/Api/order.php");
		}
		assertFalse(screen.isFinishing());
		// The button must still show the step that was sent, since the answer was not accepted.
		assertEquals("结束搬出", text(screen, R.id.btnBjState));
	}

	private static int star(Activity screen, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView shows, so the star can be
		// compared with icon_star_on or icon_star_off.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
