package com.my.daguanjia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

@Config(qualifiers = "h1600dp")
public class MyMineYouHuiJuanActivityTest extends AppCase {

	/** The coupon screen lists the unused coupons, then the used ones; a pull-up past the last page shows the server's text. */
	@Test
	public void listsCouponsAndPagesOnPullUp() {
		login();
		Activity screen = AppStart.launch(MyMineYouHuiJuanActivity.class, null);
		View root = screen.getWindow().getDecorView();
		AppStart.waitUntil(() -> AppStart.texts(root).contains("YH2026005"));
		List<String> all = Arrays.asList("20(未使用)YH2026001", "30(未使用)YH2026002", "50(未使用)YH2026003",
				"20(已使用)YH2026004", "10(已使用)YH2026005");
		assertEquals(all, coupons(root));

		pullUp(screen.findViewById(R.id.youhuijuan_refresh_list));
		AppStart.waitUntil(() -> "没有更多优惠券了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, coupons(root));
	}

	/** The shown coupons, each as price, state and number. */
	static List<String> coupons(View root) {
		List<String> texts = AppStart.texts(root), out = new ArrayList<>();
		for (int i = texts.indexOf("¥"); i >= 0 && i + 6 < texts.size(); i += 11) {
			out.add(texts.get(i + 1) + texts.get(i + 2) + texts.get(i + 6));
		}
		return out;
	}

	/** Drags the list upwards from its end, as a finger does. */
	static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y - 30 },
				{ MotionEvent.ACTION_MOVE, y - 40 }, { MotionEvent.ACTION_MOVE, y - 600 }, { MotionEvent.ACTION_UP, y - 600 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
		}
	}
}
