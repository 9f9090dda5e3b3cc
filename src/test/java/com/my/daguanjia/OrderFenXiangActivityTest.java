/*
 * Checks the share screen's three buttons, each of which fetches the share text. Weibo and QQ
 * share straight after the fetch, while WeChat first opens a two-item chooser. A second test
 * closes the screen while the WeChat fetch is loading and checks that no new dialog appears
 * afterwards.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class OrderFenXiangActivityTest extends AppCase {

	/** Each share button fetches the share text and shares it: weibo and QQ at once, WeChat after picking friend or moments. */
	@Test
	public void eachButtonSharesTheServersText() {
		login();
		Activity screen = AppStart.launch(OrderFenXiangActivity.class, null);
		for (int button : new int[] { R.id.fr_order_weibo, R.id.fr_order_qq }) {
			// Resetting the toast means the wait below sees only this button's toast, not the
			// previous one's.
			ShadowToast.reset();
			screen.findViewById(button).performClick();
			AppStart.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		for (int item = 0; item < 2; item++) {
			// The previous dialog is kept so the wait can tell the new chooser from the one opened
			// on the last pass. The list-view check skips a ProgressDialog, which is also an
			// AlertDialog but has no list.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			ShadowToast.reset();
			screen.findViewById(R.id.fr_order_weixin).performClick();
			AppStart.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
			ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertArrayEquals(new CharSequence[] { "微信好友", "朋友圈" }, chooser.getItems());
			chooser.clickOnItem(item);
			AppStart.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** WeChat tapped, then back (the first back closes the loading dialog, the second the screen): no chooser opens on the closed screen. */
	@Test
	public void backWhileLoadingOpensNoChooser() {
		login();
		Activity screen = AppStart.launch(OrderFenXiangActivity.class, null);
		screen.findViewById(R.id.fr_order_weixin).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.cancel();
		screen.onBackPressed();
		// There is no event to show that nothing happened. The test simply lets three seconds pass
		// for the fetch to return, then checks that the loading dialog is still the latest dialog.
		long end = System.currentTimeMillis() + 3000;
		AppStart.waitUntil(() -> System.currentTimeMillis() > end);
		assertSame(loading, ShadowDialog.getLatestDialog());
	}
}
