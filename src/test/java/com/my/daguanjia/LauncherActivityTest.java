/*
 * Each test drives real activities under Robolectric and advances the main looper's clock or polls
 * with AppStart.waitUntil instead of sleeping. Static state from one test carries into the next:
 * the second launch depends on the first.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.AppStart;

public class LauncherActivityTest extends AppCase {

	/** The first launch shows the guide; the next one the splash, then the vans of the located city. */
	@Test
	public void launchLeadsToTheVanTypesOfTheLocatedCity() {
		Activity first = AppStart.launch(LauncherActivity.class, null);
		// The first launch finishes at once and opens the guide; the second launch, below, opens
		// the splash instead.
		assertTrue(first.isFinishing());
		assertEquals(MainActivity.class, AppStart.follow().getClass());

		AppStart.launch(LauncherActivity.class, null);
		// Advances the main looper's clock by 1.1 s so the splash's delayed step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Activity home = AppStart.follow();
		assertEquals(Main_Activity.class, home.getClass());
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
		assertEquals("1", BJApp.cityId);
		assertTrue(AppStart.texts(home.getWindow().getDecorView()).contains("北京市"));
	}

	/** Left alone, the guide turns to its next page after three seconds. */
	@Test
	public void guideTurnsItsPageAfterThreeSeconds() {
		ViewPager pager = AppStart.launch(MainActivity.class, null).findViewById(R.id.main_activity_viewpager);
		// Three seconds of main-looper time with no touches move the pager from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
	}

	/** A closed screen is not kept alive by BJApp's set of activities. */
	@Test
	public void closedScreenIsNotKept() {
		ActivityController<ChangJianActivity> screen = Robolectric.buildActivity(ChangJianActivity.class).setup();
		WeakReference<Activity> ref = new WeakReference<>(screen.get());
		screen.pause().stop().destroy();
		// Drops the test's own strong reference, so only other holders could keep the activity
		// alive.
		screen = null;
		AppStart.waitUntil(() -> {
			// Collects repeatedly because a single gc is not guaranteed to clear a weak reference.
			System.gc();
			return ref.get() == null;
		});
	}

	/** Recreated (as on rotation), the tab host shows one home tab, not a new one over the restored one. */
	@Test
	public void recreatedHostShowsOneHomeTab() {
		AppStart.waitUntil(() -> "1".equals(BJApp.cityId));
		ActivityController<Main_Activity> host = Robolectric.buildActivity(Main_Activity.class).setup();
		AppStart.waitUntil(() -> AppStart.texts(host.get().getWindow().getDecorView()).contains("150元起"));
		// the home tab's loads are over once a task queued after them has run
		FutureTask<Void> settled = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs tasks one after another, so once this empty task is done,
		// everything queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(settled);
		AppStart.waitUntil(settled::isDone);
		host.recreate();
		ViewGroup tabs = host.get().findViewById(R.id.frameLayout_Main_activity);
		AppStart.waitUntil(() -> AppStart.texts(tabs).contains("150元起"));
		// Exactly one visible child in the tab frame; a second visible home tab would make the
		// count 2.
		assertEquals(1, IntStream.range(0, tabs.getChildCount()).filter(i -> tabs.getChildAt(i).getVisibility() == View.VISIBLE).count());
	}
}
