package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;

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
		assertTrue(texts.indexOf("202612150007") < texts.indexOf("202612140008"));
		View resupply = MyOrderContentActivityTest.row(list, "202612140008");
		assertEquals(List.of("金杯车", "补单", "已派车", "订单号:", "202612140008", "搬运工人数:", "2", "预估价格", ": ¥", "286"),
				AppStart.texts(resupply));

		MyOrderContentActivityTest.clickRow(list, "202612150007");
		Activity order = AppStart.follow();
		AppStart.waitUntil(() -> text(order, R.id.tvOrder_Num).equals("202612150007"));
		assertEquals("订单已提交", text(order, R.id.tvOrderState));
	}
}
