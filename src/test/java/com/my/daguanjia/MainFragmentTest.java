package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

public class MainFragmentTest extends FreshCase {

	/** The home tab opened before the city is known gets its vans once BJApp finds the city id. */
	@Test
	public void vansLoadWhenTheCityIdArrives() {
		assertEquals("", BJApp.cityId);
		Activity home = AppStart.launch(Main_Activity.class, null);
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
		assertEquals("1", BJApp.cityId);
	}

	/** A second city-id broadcast reloads the vans: the home still shows the city's two van pages and two dots. */
	@Test
	public void reloadKeepsTheCitysVans() {
		Activity home = home();
		home.sendBroadcast(new Intent("com.my.daguanjia.CITYID"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		AppStart.waitUntil(() -> !loading.isShowing());

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_activity_item);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll)).getChildCount());
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("150元起") && texts.contains("300元起"));
	}
}
