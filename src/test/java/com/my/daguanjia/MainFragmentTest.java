/*
 * Exercises MainFragment's van loading on the home tab of a fresh app: loading once the city id
 * arrives, reloading on the com.my.daguanjia.CITYID broadcast, stopping for an uncovered city,
 * rebuilding a van page, and surviving destruction. Asynchronous work is awaited either by polling
 * AppStart.waitUntil or by settle. settle idles the main looper and then waits for a marker task
 * on AsyncTask.SERIAL_EXECUTOR, relying on that executor to run tasks one at a time in order.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.daguanjia.fragment.MainFragment;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import start.AppStart;

public class MainFragmentTest extends FreshCase {

	/** The home tab opened before the city is known gets its vans once BJApp finds the city id. */
	@Test
	public void vansLoadWhenTheCityIdArrives() {
		// A fresh case starts with an empty city id; after the vans show it must read "1".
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
		// Idling the main looper delivers the broadcast, so the reload's loading dialog exists
		// before it is fetched.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		// This dialog is held and awaited closed to mark the end of the reload.
		AppStart.waitUntil(() -> !loading.isShowing());

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_activity_item);
		// Adapter pages, attached pager children and dots in R.id.ll must all stay at two after
		// the reload, not grow.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll)).getChildCount());
		List<String> texts = AppStart.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("150元起") && texts.contains("300元起"));
	}

	/** Located in a city the service doesn't cover, the home asks for its vans once, then waits: no endless reloads. */
	@Test
	public void anUncoveredCityStopsLoading() {
		// Clearing the fragment's static city id and setting the location property puts the test
		// in a city the service does not cover.
		MainFragment.cityId = "";
		System.setProperty("bj.location.city", "拉萨市");
		try {
			AppStart.launch(Main_Activity.class, null);
			// Each load shows a dialog, so the count of shown dialogs taken after two seconds must
			// not grow in the following second.
			waitFor(2000);
			int loads = ShadowDialog.getShownDialogs().size();
			waitFor(1000);
			assertEquals(loads, ShadowDialog.getShownDialogs().size());
		} finally {
			// The finally restores the default city for later tests in the same JVM.
			System.setProperty("bj.location.city", "北京市");
		}
	}

	/** A new page for the van last shown, as the pager makes for a page it doesn't hold, gets its picture. */
	@Test
	public void aNewPageOfAShownVanGetsItsPicture() {
		FragmentActivity home = (FragmentActivity) home();
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("300元起"));
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager_activity_item)).getAdapter();
		// getItem builds a new fragment for the last position; adding it outside the pager checks
		// that it still finds its picture.
		Fragment again = pages.getItem(pages.getCount() - 1);
		home.getSupportFragmentManager().beginTransaction().add(again, "again").commit();
		AppStart.waitUntil(() -> again.getView() != null
				&& ((ImageView) again.getView().findViewById(R.id.imagecar)).getDrawable() != null);
	}

	/** Closing the home while it loads ends neither the app's process nor the app. */
	@Test
	public void closingTheHomeKeepsTheProcess() {
		// The activity runs its whole lifecycle at once, while its loading tasks may still be
		// running.
		Robolectric.buildActivity(Main_Activity.class).setup().pause().stop().destroy();
		// settle lets those tasks finish and report into the destroyed activity before the process
		// is checked.
		settle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Two city-id broadcasts close together: each reload closes its own loading dialog. */
	@Test
	public void overlappingReloadsCloseTheirDialogs() {
		Activity home = home();
		home.sendBroadcast(new Intent("com.my.daguanjia.CITYID"));
		// The second broadcast is sent before the first reload is done, so the two reloads
		// overlap; every dialog shown must be closed afterwards.
		home.sendBroadcast(new Intent("com.my.daguanjia.CITYID"));
		settle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/**
	 * Waits by polling AppStart.waitUntil until the clock passes now plus millis; for example 2000
	 * sets end two seconds ahead.
	 */
	private static void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		AppStart.waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the AsyncTasks started so far have ended and reported. */
	static void settle() {
		// Idling first runs what is queued on the main looper, so the tasks it starts are queued
		// ahead of the marker.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		FutureTask<Void> settled = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs tasks one after another, so the marker is done only after every
		// AsyncTask queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(settled);
		AppStart.waitUntil(settled::isDone);
	}
}
