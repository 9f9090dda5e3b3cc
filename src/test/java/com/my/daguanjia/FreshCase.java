/*
 * Static fields survive between tests in one JVM, so freshProcess puts back the values a new
 * process starts with. home waits for city id 1 and the loaded vans before returning.
 */
package com.my.daguanjia;

import android.app.Activity;

import org.junit.After;

import start.AppStart;

/** Tests that start at the home screen, each as in a fresh process (the app's statics reset after each). */
public abstract class FreshCase extends AppCase {

	@After
	public void freshProcess() {
		BJApp.city = "";
		BJApp.cityId = "";
		BJApp.cities = null;
		BJApp.tel = "";
		Main_Activity.showState = 1;
		MyCreateOrderActivity.start = null;
		MyCreateOrderActivity.end = null;
		MyCreateOrderActivity.startLatlng = null;
		MyCreateOrderActivity.endLatlng = null;
	}

	/** The home tab after the splash, once the device's city is known, showing its vans. */
	static Activity home() {
		AppStart.waitUntil(() -> "1".equals(BJApp.cityId));
		Activity home = AppStart.launch(Main_Activity.class, null);
		// 150元起 shows that the located city's vans have loaded.
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
		return home;
	}
}
