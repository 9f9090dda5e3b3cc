package com.my.daguanjia;

import static com.my.daguanjia.MyOrderContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;

import start.AppStart;

@Config(qualifiers = "w360dp-h1000dp")
public class MyYouHuiJuanActivityTest extends AppCase {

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
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
		Activity paid = AppStart.follow();
		AppStart.waitUntil(() -> text(paid, R.id.tvOrderState).equals("待评价"));

		Activity again = AppStart.launch(MyYouHuiJuanActivity.class, coupons.getIntent());
		assertEquals(List.of("YH2026001", "YH2026003"), shownCoupons(again));
	}

	private static ListView list(Activity coupons) {
		return ((PullToRefreshListView) coupons.findViewById(R.id.youhuijuan_refresh_list)).getRefreshableView();
	}

	private static List<String> shownCoupons(Activity coupons) {
		AppStart.waitUntil(() -> AppStart.texts(list(coupons)).contains("YH2026001"));
		return AppStart.texts(list(coupons)).stream().filter(t -> t.startsWith("YH")).collect(Collectors.toList());
	}
}
