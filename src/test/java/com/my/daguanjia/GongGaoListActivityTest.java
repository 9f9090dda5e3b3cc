/*
 * Waits for the list to load, then compares every text on the screen, in order, with the title and
 * the three announcements.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

import start.AppStart;

public class GongGaoListActivityTest extends AppCase {

	/** The announcement screen (which nothing in the app opens) lists the server's announcements. */
	@Test
	public void showsAnnouncements() {
		Activity screen = AppStart.launch(GongGaoListActivity.class, null);
		View root = screen.getWindow().getDecorView();
		// Before loading only the title is shown, so more than one text means the announcements
		// have arrived.
		AppStart.waitUntil(() -> AppStart.texts(root).size() > 1);
		assertEquals(Arrays.asList("公告",
				"冬季搬家提示", "冬季路面易结冰,请提前半天预约,师傅会为易碎物品加装防护。",
				"积分兑换上线", "支付订单每消费1元得1积分,每100积分可兑换10元优惠券。",
				"服务城市", "目前已开通北京、上海、广州,更多城市敬请期待。"), AppStart.texts(root));
	}
}
