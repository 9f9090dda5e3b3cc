/*
 * Covers three outcomes of picking row 1 of the city list: switching from the home tab, picking
 * the already chosen city while the located one differs, and picking while no city is chosen yet.
 * Extends FreshCase so the BJApp statics changed here are reset afterwards.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class CityListActivityTest extends FreshCase {

	/** Picks the row of a city on the city list. */
	static void pick(Activity list, int position) {
		ListView rows = list.findViewById(R.id.listView);
		// Rows load asynchronously, so the helper waits until the row at position exists before
		// clicking it.
		AppStart.waitUntil(() -> rows.getChildCount() > position);
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	/** From the home tab's city the user switches to 上海市 and sees its vans. */
	@Test
	public void pickingAnotherCityShowsItsVans() {
		Activity home = home();
		home.findViewById(R.id.rlCity).performClick();
		Activity list = AppStart.follow();
		assertEquals(CityListActivity.class, list.getClass());
		// Waiting for 广州市 ensures the list has loaded its rows.
		AppStart.waitUntil(() -> AppStart.texts(list.getWindow().getDecorView()).contains("广州市"));

		pick(list, 1);
		assertTrue(list.isFinishing());
		Activity shanghai = AppStart.follow();
		assertEquals(Main_Activity.class, shanghai.getClass());
		// 160元起 appears only once the new city's vans have loaded, unlike 150元起 on the first home
		// tab.
		AppStart.waitUntil(() -> AppStart.texts(shanghai.getWindow().getDecorView()).contains("160元起"));
		assertTrue(AppStart.texts(shanghai.getWindow().getDecorView()).contains("上海市"));
		assertEquals("2", BJApp.cityId);
	}

	/** Picking the city already chosen, when it is not where the device is, only closes the list. */
	@Test
	public void pickingTheChosenCityAwayFromTheDeviceOnlyCloses() {
		// Waits for the located city before overriding it, so a late location result cannot
		// overwrite the values set here.
		AppStart.waitUntil(() -> "1".equals(BJApp.cityId));
		BJApp.city = "上海市";
		BJApp.cityId = "2";
		Activity list = AppStart.launch(CityListActivity.class, null);

		pick(list, 1);
		assertEquals("您选择的城市不是您当前定位城市~~~", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		// No screen was started; the pick only closed the list.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("2", BJApp.cityId);
	}

	/** While the app's city is still being located (none chosen yet), picking a city switches to it. */
	@Test
	public void pickingACityWhileLocatingSwitchesToIt() {
		AppStart.waitUntil(() -> "1".equals(BJApp.cityId));
		BJApp.city = null;
		Activity list = AppStart.launch(CityListActivity.class, null);

		pick(list, 1);
		assertTrue(list.isFinishing());
		assertEquals("上海市", BJApp.city);
		assertEquals("2", BJApp.cityId);
	}
}
