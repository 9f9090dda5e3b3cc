/*
 * Drives the login screen against the test backend. enterCode fills the phone, asks for an SMS
 * code, reads the code the backend issued and submits it, optionally changed by a suffix. One test
 * reaches the login through the orders tab's dialog and checks the stored user info and the return
 * to Main_Activity. The other opens the login directly and checks that a wrong code stores
 * nothing.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.my.daguanjia.util.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class LoginActivityTest extends FreshCase {

	/** Types the phone, asks for the code and types what the server sent, plus the given suffix. */
	static void enterCode(Activity login, String suffix) {
		((EditText) login.findViewById(R.id.editTextTel)).setText(USER);
		login.findViewById(R.id.btnYzm).performClick();
		// The code is read only after the send toast, so the backend has issued it for this
		// request before lastCode is asked.
		AppStart.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.editTextVerify)).setText(AppStart.server.lastCode(USER) + suffix);
		login.findViewById(R.id.btnSubmit).performClick();
	}

	/** Logged out, the orders tab offers the login; the SMS code logs in, kept, back to the home tab. */
	@Test
	public void loginBySmsCodeFromTheOrdersTab() {
		Activity home = home();
		home.findViewById(R.id.contacts_layout).performClick();
		// Logged out, the orders tab shows a dialog; its positive button starts the login screen
		// that follow then returns.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		Activity login = AppStart.follow();
		assertEquals(LoginActivity.class, login.getClass());

		enterCode(login, "");
		AppStart.waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Index 0 of the stored user info holds the phone, and index 1 must be non-empty once
		// logged in.
		assertEquals(USER, Tools.getUserInfo(login)[0]);
		assertFalse(Tools.getUserInfo(login)[1].isEmpty());
		assertEquals(Main_Activity.class, AppStart.follow().getClass());
		// showState must be 1 after the login, the state the home is returned to.
		assertEquals(1, Main_Activity.showState);
	}

	/** A wrong code shows the server's error and keeps the user logged out on the login screen. */
	@Test
	public void wrongCodeShowsTheServersError() {
		Activity login = AppStart.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		enterCode(login, "9");
		AppStart.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Both stored fields stay empty strings after the refused code.
		assertArrayEquals(new String[] { "", "" }, Tools.getUserInfo(login));
	}
}
