/*
 * Walks the booking form MyCreateOrderActivity through a time, start and end places, workers and a
 * remark, then through confirmation, success and the order list. The form is held in an
 * ActivityController. That lets the test pause it while the search or remark screen is in front
 * and resume it after back hands their result over, as the system's activity stack would. Prices,
 * the hour sent and the order number are checked against the backend's answers and HttpCon's log.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.stream.IntStream;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.util.Tools;
import com.my.daguanjia.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class MyCreateOrderActivityTest extends FreshCase {

	/** The booking form of the home tab's first van (金杯车), kept in hand to pause and resume it. */
	static ActivityController<MyCreateOrderActivity> form() {
		// Clicking the van card queues an intent; building the activity from that intent yields a
		// controller instead of a plain started activity.
		home().findViewById(R.id.ll_jinBei).performClick();
		return Robolectric.buildActivity(MyCreateOrderActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** The finished activity's result handed to the one that asked for it, as the system does. */
	static void back(Activity from, Activity to) {
		// Robolectric matches the intent that started from to the request made by to, so
		// from.getIntent() must be that same intent.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the start or end field, searches the place and picks the first suggestion. */
	static void pickPlace(ActivityController<MyCreateOrderActivity> form, int field, String place) {
		form.get().findViewById(field).performClick();
		// Pausing the form stands for it going behind the route screen; follow returns the route
		// screen and then the search screen it starts.
		form.pause();
		Activity route = AppStart.follow();
		Activity search = AppStart.follow();
		((EditText) search.findViewById(R.id.searchkey)).setText(place);
		ListView list = search.findViewById(R.id.sousuo_listview);
		// Suggestions arrive asynchronously, so the first row is clicked only once the list shows
		// one.
		AppStart.waitUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The search result goes to the route screen, which must finish before the form is resumed
		// and read.
		back(search, route);
		AppStart.waitUntil(route::isFinishing);
		form.resume();
	}

	/** Books a move from the home van card through the time, estimate, a remark and the confirmation to a placed order. */
	@Test
	public void bookingAMovePlacesTheOrder() {
		login();
		ActivityController<MyCreateOrderActivity> form = form();
		MyCreateOrderActivity create = form.get();
		assertEquals("金杯车", text(create, R.id.fr_create_car_name));
		create.findViewById(R.id.selectTime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Adding 12 hours modulo 24 moves away from Tools.hour; for example 15 gives 3. The same
		// value must appear later as remover_clock in the log.
		int hour = (Tools.hour + 12) % 24;
		((WheelView) picker.findViewById(R.id.date_time_picker_day)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.date_time_picker_hour)).setCurrentItem(hour);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		pickPlace(form, R.id.selectStart, "天安门广场");
		pickPlace(form, R.id.selectEnd, "望京SOHO");
		assertEquals("天安门广场", text(create, R.id.selectStart));
		// The estimate arrives asynchronously once both places are set, so the test waits for it
		// before reading the initial fee.
		AppStart.waitUntil(() -> text(create, R.id.emPrice).equals("¥28"));
		assertEquals("¥258", text(create, R.id.tvInitialFee));
		// One tap on plus shows 3 and raises the initial fee from 258 to 298, a step of 40.
		create.findViewById(R.id.btn_jia).performClick();
		assertEquals("3", text(create, R.id.tv_jiajian));
		assertEquals("¥298", text(create, R.id.tvInitialFee));

		create.findViewById(R.id.etRemark).performClick();
		// The form is paused while the remark screen is in front, and resumed after back hands
		// over the text.
		form.pause();
		Activity remark = AppStart.follow();
		((EditText) remark.findViewById(R.id.et)).setText("有一架钢琴");
		remark.findViewById(R.id.btnSubmit).performClick();
		back(remark, create);
		form.resume();
		assertEquals("有一架钢琴", text(create, R.id.etRemark));

		create.findViewById(R.id.btn_create_order).performClick();
		// Order creation runs asynchronously; a queued start of the next screen marks its end.
		AppStart.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Submitting must leave the fee at 298.
		assertEquals("¥298", text(create, R.id.tvInitialFee));
		// HttpCon logs sent parameters under its tag as "parma : name=value", so this log proves
		// the chosen hour was sent.
		assertTrue(ShadowLog.getLogsForTag("HttpCon").stream().anyMatch(log -> log.msg.equals("parma : remover_clock=" + hour)));
		Activity confirm = AppStart.follow();
		assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).containsAll(List.of("天安门广场", "望京SOHO", "有一架钢琴")));
		((EditText) confirm.findViewById(R.id.inputUserName)).setText("张三");
		confirm.findViewById(R.id.btn_Go).performClick();
		AppStart.waitUntil(confirm::isFinishing);

		Activity success = AppStart.follow();
		String num = text(success, R.id.tvSusNum);
		// The placed order's number shown on success is exactly twelve digits.
		assertTrue(num.matches("\\d{12}"));
		success.findViewById(R.id.fl_Submit_Order).performClick();
		Activity orders = AppStart.follow();
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppStart.waitUntil(() -> AppStart.texts(rows).contains(num));
		// The texts of each visible row are collected, and the row holding the new number must
		// show the submitted state and the 3 chosen on the form.
		List<String> row = IntStream.range(0, rows.getChildCount()).mapToObj(i -> AppStart.texts(rows.getChildAt(i)))
				.filter(texts -> texts.contains(num)).findFirst().get();
		assertTrue(row.containsAll(List.of("订单已提交", "3")));
	}

	/** A place of another city closes the search dialog and leaves no earlier suggestion listed. */
	@Test
	public void searchWithNoMatchInTheCityListsNothing() {
		// Only the form's view is needed here, so the controller is not kept; the first follow
		// returns the route screen and the second the search screen.
		form().get().findViewById(R.id.selectStart).performClick();
		AppStart.follow();
		Activity search = AppStart.follow();
		ListView list = search.findViewById(R.id.sousuo_listview);
		((EditText) search.findViewById(R.id.searchkey)).setText("天安门广场");
		// A first search that does list suggestions proves that the later empty list was cleared,
		// not merely never filled.
		AppStart.waitUntil(() -> list.getCount() > 0);
		((EditText) search.findViewById(R.id.searchkey)).setText("人民广场");
		AppStart.waitUntil(() -> true);
		assertEquals(0, list.getCount());
		// The search's dialog must be closed as well as the list emptied.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** With a start but no end the order is refused, the start kept. */
	@Test
	public void orderWithoutEndIsRefused() {
		ActivityController<MyCreateOrderActivity> form = form();
		pickPlace(form, R.id.selectStart, "天安门广场");
		form.get().findViewById(R.id.btn_create_order).performClick();
		// The refusal comes as a toast, and the start picked before must still show.
		assertEquals("您还没有选择终点", ShadowToast.getTextOfLatestToast());
		assertEquals("天安门广场", text(form.get(), R.id.selectStart));
	}
}
