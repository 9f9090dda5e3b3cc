/*
 * Checks the home tab's recovery from an offline start. The backend is stopped and the active
 * network removed before Main_Activity launches, and the test waits for the retry view and the
 * city. It then drains AsyncTask's serial executor so the failed requests are finished. Finally it
 * restarts the backend on the same port, restores the network and taps retry, expecting a van
 * price.
 */
package com.my.daguanjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;

import backend.BackendServer;

import com.my.daguanjia.fragment.MainFragment;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

/** The home tab after a start with no network (its own JVM: the backend is stopped and started again). */
public class MainFragmentOfflineTest extends AppCase {

	/** Opened with no network and the backend down, the home tab offers a retry; a tap once both are back shows the vans. */
	@Test
	public void retryAfterAnOfflineStartShowsTheVans() {
		// The port is saved so that the restarted backend listens where the app's requests already
		// go.
		int port = AppStart.server.getPort();
		AppStart.server.stop();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The original NetworkInfo is kept so that the connection can be restored before the
		// retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity home = AppStart.launch(Main_Activity.class, null);
		View retry = home.findViewById(R.id.rl_wifi);
		AppStart.waitUntil(() -> retry.getVisibility() == View.VISIBLE && "北京市".equals(MainFragment.city));
		// the failed requests of the offline start are over once a task queued after them has run
		FutureTask<Void> settled = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(settled);
		AppStart.waitUntil(settled::isDone);

		// A new backend on the saved port starts from its seed; it is assigned back so that later
		// code reaches this instance.
		AppStart.server = BackendServer.start(port);
		shadowOf(cm).setActiveNetworkInfo(network);
		retry.performClick();
		AppStart.waitUntil(() -> AppStart.texts(home.getWindow().getDecorView()).contains("150元起"));
	}
}
