/*
 * Tests MyOrderConfirmActivity with draft orders. confirm builds the bundle the booking form
 * passes, and draft creates a real draft on the backend by posting order_create through HttpCon
 * and returns its number. The logged-out test goes through the SMS code before the order is
 * accepted and then finds the user logged in. The logged-in test checks HttpCon's logged
 * parameters: the account name and the typed phone are sent as separate fields.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class MyOrderConfirmActivityTest extends AppCase {

	/** The confirm screen as MyCreateOrderActivity opens it for the given draft order. */
	static Activity confirm(String num) {
		// Only the number and the two addresses are set; the other fields keep OrderData's
		// defaults.
		OrderData order = new OrderData();
		order.setOrder_num(num);
		order.setBegin_address("天安门广场");
		order.setEnd_address("望京SOHO");
		Bundle bundle = new Bundle();
		// The order is nested in a Bundle under orderData, which goes into the intent under
		// orderDataBundle.
		bundle.putSerializable("orderData", order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderConfirmActivity.class);
		return AppStart.launch(MyOrderConfirmActivity.class, intent.putExtra("orderDataBundle", bundle));
	}

	/** The licence line opens the service licence under its title. */
	@Test
	public void licenceOpensWithItsTitle() {
		// On this screen the licence line is the view with id tvInitialFee.
		confirm("202612159999").findViewById(R.id.tvInitialFee).performClick();
		Activity web = AppStart.follow();
		assertEquals(WebViewActivity.class, web.getClass());
		assertEquals("《掌上大管家服务协议》", ((TextView) web.findViewById(R.id.tvWebTitle)).getText().toString());
	}

	/** A draft order as order_create leaves it, by its number. */
	static String draft() throws Exception {
		// getHttpPostReponse returns the body as a string, so the draft exists on the backend
		// before the screen opens.
		String draft = new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP),
				new Parmas("Apitype", "order_create"), new Parmas("username", ""), new Parmas("cityid", "1"),
				new Parmas("car_type", "11"), new Parmas("worker_count", "2"), new Parmas("mileage", "12"),
				new Parmas("remover_date", "2027-01-05 09:00"), new Parmas("begin_address", "天安门广场"),
				new Parmas("end_address", "望京SOHO"));
		// The body is parsed as JSON and order_num kept; if the key is missing, JSONException
		// fails the test.
		return new JSONObject(draft).getString("order_num");
	}

	/** Logged out, the order is confirmed only with the SMS code, which also logs the user in. */
	@Test
	public void loggedOutConfirmNeedsTheSmsCode() throws Exception {
		String num = draft();
		Activity confirm = confirm(num);
		((EditText) confirm.findViewById(R.id.editTextTel)).setText(USER);
		((EditText) confirm.findViewById(R.id.inputUserName)).setText("张三");
		confirm.findViewById(R.id.btn_Go).performClick();
		// Without a code, submitting is refused with a toast and the screen stays.
		assertEquals("填写验证码有误,请重新填写！", ShadowToast.getTextOfLatestToast());

		confirm.findViewById(R.id.btnYzm).performClick();
		AppStart.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) confirm.findViewById(R.id.editTextVerify)).setText(AppStart.server.lastCode(USER));
		confirm.findViewById(R.id.btn_Go).performClick();
		AppStart.waitUntil(confirm::isFinishing);
		Activity success = AppStart.follow();
		// The success screen shows the draft's own number, so confirming keeps the number.
		assertEquals(num, ((TextView) success.findViewById(R.id.tvSusNum)).getText().toString());
		// The same confirmation has also logged the user in: the phone is stored and the second
		// field is set.
		assertEquals(USER, Tools.getUserInfo(success)[0]);
		assertFalse(Tools.getUserInfo(success)[1].isEmpty());
	}

	/** Logged in, the order goes to the user's account with the client phone typed for it. */
	@Test
	public void loggedInConfirmSendsThePhoneTyped() throws Exception {
		login();
		Activity confirm = confirm(draft());
		((EditText) confirm.findViewById(R.id.editTextTel)).setText("13900139000");
		((EditText) confirm.findViewById(R.id.inputUserName)).setText("张三");
		confirm.findViewById(R.id.btn_Go).performClick();
		AppStart.waitUntil(confirm::isFinishing);
		// Only the message text of each HttpCon log entry is compared.
		List<String> sent = ShadowLog.getLogsForTag("HttpCon").stream().map(log -> log.msg).collect(Collectors.toList());
		// username carries the logged-in USER, while client_tel carries the number typed on the
		// form.
		assertTrue(sent.containsAll(List.of("parma : username=" + USER, "parma : client_tel=13900139000")));
	}
}
