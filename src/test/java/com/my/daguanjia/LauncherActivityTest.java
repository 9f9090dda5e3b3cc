package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import start.AppStart;

public class LauncherActivityTest extends AppCase {

	/** The first launch shows the guide; the next one the splash, then the vans of the located city. */
	@Test
	public void launchLeadsToTheVanTypesOfTheLocatedCity() {
		Activity first = AppStart.launch(LauncherActivity.class, null);
		assertTrue(first.isFinishing());
		assertEquals(MainActivity.class, AppStart.follow().getClass());

		AppStart.launch(LauncherActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Activity home = AppStart.follow();
		assertEquals(Main_Activity.class, home.getClass());
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
		assertEquals("1", BJApp.cityId);
		assertTrue(AppStart.texts(home.getWindow().getDecorView()).contains("北京市"));
	}
}
