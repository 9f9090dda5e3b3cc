/*
 * Tests the coupon screen and holds helpers shared with the points test. coupons reads the cards
 * back from view texts, pull fakes a finger drag on a pull-to-refresh list, and pullFails checks
 * the error path. signInPage puts a sign-in page in place of the backend, and freshBackend undoes
 * both. The static page field ties signInPage to freshBackend. freshBackend must run after any
 * test that stops the backend or takes its port.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

/**
 * A tall screen lets all coupon cards be laid out, since they are read from view texts.
 */
@Config(qualifiers = "h1600dp")
public class MyMineYouHuiJuanActivityTest extends AppCase {
	/** A network's sign-in page answering on the backend's port, while a test has it there. */
	static HttpServer page;

	@After
	public void fresh() {
		freshBackend();
	}

	/** The coupon screen lists the unused coupons, then the used ones; a pull-up past the last page shows the server's text. */
	@Test
	public void listsCouponsAndPagesOnPullUp() {
		login();
		Activity screen = AppStart.launch(MyMineYouHuiJuanActivity.class, null);
		View root = screen.getWindow().getDecorView();
		// YH2026005 is the last seeded coupon, so its presence means the whole list has loaded.
		AppStart.waitUntil(() -> AppStart.texts(root).contains("YH2026005"));
		List<String> all = Arrays.asList("20(未使用)YH2026001", "30(未使用)YH2026002", "50(未使用)YH2026003",
				"20(已使用)YH2026004", "10(已使用)YH2026005");
		// Unused coupons come first, then used ones, in seed order.
		assertEquals(all, coupons(root));

		pull(screen.findViewById(R.id.youhuijuan_refresh_list), -1);
		AppStart.waitUntil(() -> "没有更多优惠券了".equals(ShadowToast.getTextOfLatestToast()));
		// A pull past the last page adds nothing, so the list must be unchanged.
		assertEquals(all, coupons(root));
	}

	/** A pull that gets no answer, or a network's sign-in page instead of the list, ends with a message. */
	@Test
	public void failedPullsEndWithMessage() throws IOException {
		login();
		Activity screen = AppStart.launch(MyMineYouHuiJuanActivity.class, null);
		View list = screen.findViewById(R.id.youhuijuan_refresh_list);
		AppStart.waitUntil(() -> AppStart.texts(list).contains("YH2026005"));
		// With the backend stopped, the first pull gets no answer at all.
		AppStart.server.stop();
		pullFails(list, -1);
		signInPage();
		pullFails(list, -1);
		// dir 1 pulls down from the top to refresh, which must fail the same way as loading more.
		pullFails(list, 1);
	}

	/** The shown coupons, each as price, state and number. */
	static List<String> coupons(View root) {
		// Each card yields eleven texts starting at "¥": price at +1, state at +2, number at +6.
		// For example, with "¥" at index 4 the card reads indexes 5, 6 and 10, and the next card
		// starts at 15. The bound i + 6 < size stops before a card cut off ahead of its number.
		List<String> texts = AppStart.texts(root), out = new ArrayList<>();
		for (int i = texts.indexOf("¥"); i >= 0 && i + 6 < texts.size(); i += 11) {
			out.add(texts.get(i + 1) + texts.get(i + 2) + texts.get(i + 6));
		}
		return out;
	}

	/** Drags the list upwards from its end (dir -1) or downwards from its top (dir 1), as a finger does. */
	static void pull(View view, int dir) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px inside the bottom edge for dir -1 or the top edge for dir 1, at
		// half the width.
		float x = view.getWidth() / 2f, y = dir < 0 ? view.getHeight() - 10 : 10;
		// DOWN, then moves of 30, 40 and 600 px, then UP at 600: the small steps start the drag
		// and the long one carries it well past the point where releasing triggers a load.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 30 },
				{ MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			// Each offset is multiplied by dir, so for dir -1 the finger moves up; all events
			// share time t and meta state 0.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, y + dir * e[1], 0));
		}
	}

	/** Pulls the list while the backend fails: once loaded, the pull ends and a message shows. */
	static void pullFails(View list, int dir) {
		// Resetting both shadows first means the latest dialog and toast can only come from this
		// pull.
		ShadowToast.reset();
		ShadowDialog.reset();
		pull(list, dir);
		// A loading dialog that was shown and is closed again marks the end of the request.
		AppStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取数据有误，请稍后再试!", ShadowToast.getTextOfLatestToast());
		// The pull-to-refresh list must have left its refreshing state, or it would stay spinning.
		assertFalse(((PullToRefreshListView) list).isRefreshing());
	}

	/** The backend's port answers each request with a network's sign-in page (a page with a style in braces). */
	static void signInPage() throws IOException {
		// Stopping frees the port; getPort still reports the port of the stopped server.
		AppStart.server.stop();
		page = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), AppStart.server.getPort()), 0);
		page.createContext("/", x -> {
			// A page whose body holds braces, from its style, and is not the list.
			byte[] b = "<html><style>body{margin:0}</style>请先登录本网络</html>".getBytes(StandardCharsets.UTF_8);
			// Status 200 with the exact length, so the failure must come from the body and not
			// from the HTTP status.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		page.start();
	}

	/** The backend answers again, fresh from its seed (a test stopped it or used its coupons up). */
	static void freshBackend() {
		// The page is stopped first so that its port is free before the backend binds it again.
		if (page != null) {
			page.stop(0);
			page = null;
		}
		AppStart.server.stop();
		// The port comes from the stopped instance, so the app's configured address stays valid
		// while the new server starts from its seed.
		AppStart.server = BackendServer.start(AppStart.server.getPort());
	}
}
