/*
 * AppStart.host runs once per test class, and AppStart.mountSdCard runs before every test. login
 * writes both the preferences read by Tools.getUserInfo and BJApp.tel.
 */
package com.my.daguanjia;

import android.app.Application;

import com.my.daguanjia.util.Tools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

/** The tests' host: the backend stand-in on loopback (fresh for each test class) and the device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/** The seed's demo user. */
	static final String USER = "13800138000";

	@BeforeClass
	public static void host() {
		AppStart.host();
	}

	@Before
	public void device() {
		AppStart.mountSdCard();
	}

	/** The demo user logged in, as LoginActivity leaves it. */
	static void login() {
		Application app = RuntimeEnvironment.getApplication();
		// "seed" is what Tools.getUserInfo later returns as verify_list.
		Tools.setUserInfo(app, USER, "seed");
		BJApp.tel = USER;
	}
}
