/*
 * Exercises the orders tab of Main_Activity: the listed orders and their row texts, opening one,
 * the offline retry view, and closing the activity while the tab loads. Main_Activity.showState is
 * a static field, so each test sets it to 1 before building the activity rather than relying on
 * what an earlier test left there.
 */
package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import start.AppStart;

public class OrderFragmentPageTest extends AppCase {

	/** The orders tab lists the user's orders, newest first; tapping one opens that order. */
	@Test
	public void ordersTabListsOrdersAndOpensOne() {
		login();
		Main_Activity.showState = 1;
		Activity home = AppStart.launch(Main_Activity.class, null);
		MyOrderContentActivityTest.tap(home.findViewById(R.id.contacts_layout));
		AppStart.waitUntil(() -> home.findViewById(R.id.pull_refresh_list) != null);
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppStart.waitUntil(() -> AppStart.texts(list).contains("202612150007"));
		List<String> texts = AppStart.texts(list);
		// The backend sorts by order_time and then by order number, newest first, so 202612150007
		// must come above 202612140008.
		assertTrue(texts.indexOf("202612150007") < texts.indexOf("202612140008"));
		View resupply = MyOrderContentActivityTest.row(list, "202612140008");
		// The row is in state 4 (已派车), which is below 7, so its price is the estimate, 286. Its
		// texts follow the same order that submit in OrderResupplyActivityTest relies on, with the
		// order number fifth.
		assertEquals(List.of("金杯车", "补单", "已派车", "订单号:", "202612140008", "搬运工人数:", "2", "预估价格", ": ¥", "286"),
				AppStart.texts(resupply));

		MyOrderContentActivityTest.clickRow(list, "202612150007");
		Activity order = AppStart.follow();
		AppStart.waitUntil(() -> text(order, R.id.tvOrder_Num).equals("202612150007"));
		assertEquals("订单已提交", text(order, R.id.tvOrderState));
	}

	/** Opened offline, the orders tab offers a retry; a tap once the network is back shows the first page again. */
	@Test
	public void retryShowsTheFirstPage() {
		login();
		Main_Activity.showState = 1;
		Activity home = AppStart.launch(Main_Activity.class, null);
		MainFragmentTest.settle();
		// The active network is saved so it can be restored later. With it set to null, the tab
		// finds no connection when it first loads.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MyOrderContentActivityTest.tap(home.findViewById(R.id.contacts_layout));
		AppStart.waitUntil(() -> home.findViewById(R.id.pull_refresh_list) != null);
		View list = home.findViewById(R.id.pull_refresh_list);
		// The retry view is looked up from the list's parent because it is a sibling of the list,
		// not inside it.
		View retry = ((View) list.getParent()).findViewById(R.id.rl_wifi);
		MainFragmentTest.settle();
		assertEquals(View.VISIBLE, retry.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		retry.performClick();
		MainFragmentTest.settle();
		AppStart.waitUntil(() -> AppStart.texts(list).contains("202612150007"));
	}

	/** Closing the screen with the orders tab open, while it loads, ends neither the app's process nor the app. */
	@Test
	public void closingTheOrdersTabKeepsTheProcess() {
		login();
		Main_Activity.showState = 1;
		// The activity is built with a controller rather than AppStart.launch so the test can
		// drive pause, stop and destroy itself.
		ActivityController<Main_Activity> home = Robolectric.buildActivity(Main_Activity.class).setup();
		MyOrderContentActivityTest.tap(home.get().findViewById(R.id.contacts_layout));
		AppStart.waitUntil(() -> home.get().findViewById(R.id.pull_refresh_list) != null);
		// The activity is destroyed right after the tab appears, while its first page may still be
		// in flight. Settling afterwards lets that pending work run against the destroyed
		// activity.
		home.pause().stop().destroy();
		MainFragmentTest.settle();
		// ShadowProcess records killProcess calls, so this shows the app did not kill its own
		// process while closing.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
