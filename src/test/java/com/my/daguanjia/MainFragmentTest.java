package com.my.daguanjia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import start.AppStart;

public class MainFragmentTest extends AppCase {

	/** The home tab opened before the city is known gets its vans once BJApp finds the city id. */
	@Test
	public void vansLoadWhenTheCityIdArrives() {
		assertEquals("", BJApp.cityId);
		Activity home = AppStart.launch(Main_Activity.class, null);
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
		assertEquals("1", BJApp.cityId);
	}
}
