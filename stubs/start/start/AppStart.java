/*
 * The start: does the host's part of running the app, as Android would, here in Robolectric.
 * It starts the backend stand-in on 127.0.0.1, points the app's setting (bj.server) at it, sets
 * the device's location (bj.location.*, 北京市 unless given), then launches LauncherActivity:
 * the first launch shows the guide, a second launch the splash and then Main_Activity's home tab.
 * Each screen it reaches is printed with its texts; the home screen is saved as target/home.png.
 * Run: mvn -B test -Dtest=AppStart. The tests reuse its helpers.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.my.daguanjia.LauncherActivity;
import com.my.daguanjia.Main_Activity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** The backend stand-in of this JVM, when the start made it. */
	public static BackendServer server;

	/** Starts the backend stand-in once for this JVM and sets the app's settings. */
	@BeforeClass
	public static void host() {
		if (System.getProperty("bj.server") == null) {
			server = BackendServer.start(0);
			System.setProperty("bj.server", server.getBaseUrl());
		}
		if (System.getProperty("bj.location.city") == null) {
			System.setProperty("bj.location.lat", "39.9087");
			System.setProperty("bj.location.lng", "116.3975");
			System.setProperty("bj.location.city", "北京市");
		}
	}

	/** Runs the main looper until the condition holds, letting AsyncTasks and the server answer. */
	public static void waitUntil(BooleanSupplier condition) {
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under a view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The device has its SD card mounted (Robolectric's default is none). */
	public static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Creates the activity as the system would: one that finishes in onCreate is never shown. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// Unlike Android, which goes on to destroy an activity that finished in onCreate, this
		// never calls onDestroy on it.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		return show(controller.get());
	}

	/** Starts the activity that the last one asked for, as the system would, and shows it. */
	public static Activity follow() {
		// Robolectric runs the splash's fade even when the splash finished in onCreate, which a
		// device doesn't: the screen asked for first is the one shown.
		Intent intent = null;
		// Each earlier intent in the queue is dropped, where Android would start every one in
		// turn.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			intent = next;
		}
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T show(T activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ texts(activity.getWindow().getDecorView()));
		return activity;
	}

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + System.getProperty("bj.server") + ", location: "
				+ System.getProperty("bj.location.city"));
		mountSdCard();
		// 第一次运行: 引导页
		launch(LauncherActivity.class, null);
		follow();
		// 再次打开: 启动页淡入一秒后进首页
		launch(LauncherActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Activity home = follow();
		if (!(home instanceof Main_Activity)) {
			throw new AssertionError("the splash led to " + home);
		}
		View root = home.getWindow().getDecorView();
		waitUntil(() -> texts(root).stream().anyMatch(t -> t.endsWith("元起")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(home);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("saved target/home.png");
	}
}
