/*
 * Opens the home, switches to the mine tab and taps each row. For every tap it checks the screen
 * class of the intent Robolectric records as started. getNextStartedActivity removes the intent it
 * returns, so each check sees only the latest tap, and the final null shows that the 关于 row
 * started nothing.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

public class MyMineFragmentPageTest extends AppCase {

	/** The mine tab's rows open coupons, points, sharing, feedback, FAQ and customer service; 关于 opens nothing. */
	@Test
	public void rowsOpenTheirScreens() {
		// The static field carries over between tests in one JVM, so it is set to 1 before launch.
		Main_Activity.showState = 1;
		Activity home = AppStart.launch(Main_Activity.class, null);
		home.findViewById(R.id.news_layout).performClick();
		// The rows exist only after the tab switch, so the first one is awaited.
		AppStart.waitUntil(() -> home.findViewById(R.id.rlYouHuiJuan) != null);

		int[] rows = { R.id.rlYouHuiJuan, R.id.rlJiFenDuiHuan, R.id.rlFenXiangYouHui, R.id.rlYiJianFanKui,
				R.id.rlChangJianWenTi, R.id.rlLianXiKeFu };
		Class<?>[] screens = { MyMineYouHuiJuanActivity.class, MyJiFenActivity.class, OrderFenXiangActivity.class,
				FeedBackActivity.class, ChangJianActivity.class, OrderKeFuActivity.class };
		// rows and screens are paired by index: row i must start screens[i].
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		home.findViewById(R.id.rlGuanYuDGJ).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
