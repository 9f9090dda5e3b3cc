/*
 * Shows the user's coupons in a pull-to-refresh list, fetched page by page from the server.
 * Resuming the screen or pulling down resets the static page counter to 1 and runs YouHuiJuanAsy,
 * which calls clearData on the adapter before adding rows. Pulling up runs UserOrderInfoAsync,
 * which adds rows without clearing. Both tasks post the same coupon_list request for the current
 * page and parse each coupon into a YouHuiJuanData. They gather the rows in the shared list, hand
 * them to the adapter, then empty the list and advance the page only when rows arrived. Each task
 * keeps its progress dialog in the shared dialog field.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.adapter.MyMineOrderYouHuiJuanAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.YouHuiJuanData;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMineYouHuiJuanActivity extends Activity implements
		View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private ImageView ivBack;
	private boolean mHasLoadedOnce;
	private boolean isLoading;

	YouHuiJuanData data;
	/**
	 * Holds the number of coupons in the most recently parsed response.
	 */
	private int count;
	ProgressDialog dialog;

	MyMineOrderYouHuiJuanAdapter adapter;

	/**
	 * Staging buffer: a response's rows are collected here, passed to the adapter, then cleared so
	 * the next response starts empty.
	 */
	ArrayList<YouHuiJuanData> list = new ArrayList<YouHuiJuanData>();

	/**
	 * Next page to request. Being static, it is shared by every instance of this activity. It
	 * starts at 1 and grows by one after each response that yields rows.
	 */
	private static int CURRENT_PAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_youhuijiuan);

		initViews();
		initListener();

	}

	/**
	 * Starts the load that begins from whatever CURRENT_PAGE holds. Callers set it to 1 first. The
	 * empty argument array is fine because doInBackground reads no arguments.
	 */
	private void AsyYouHuiJuan() {
		new YouHuiJuanAsy().execute(new Parmas[] {});

	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.youhuijuan_refresh_list);
		// BOTH enables the pull-down and pull-up gestures, which map to the two callbacks set in
		// initListView.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new MyMineOrderYouHuiJuanAdapter(this);
		mPullRefreshListView.setAdapter(adapter);
		initListViewTipText();

		initListView();
	}

	private void initListener() {
		ivBack.setOnClickListener(this);
	}

	private void initListView() {

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restart paging so the reload fetches the first page again, and
						// YouHuiJuanAsy then swaps the adapter's rows for it.
						CURRENT_PAGE = 1;
						AsyYouHuiJuan();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadNextPage();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			Main_Activity.showState = 0;
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	private void initListViewTipText() {
		// ---------------------------------------下拉
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The (true, false) proxy addresses the pull-down header labels; the (false, true) proxy
		// below addresses the pull-up footer.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setReleaseLabel("放开立即刷新...");

		// 刷新时间
		startLabels.setRefreshingLabel(label);
		// ---------------------------------------上拉
		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setReleaseLabel("放开加载更多...");
		endLabels.setRefreshingLabel("正在加载...");

	}

	@Override
	protected void onResume() {
		// Every resume, including the first after onCreate, reloads from page 1 with an empty
		// staging list, so returning to this screen shows fresh data.
		CURRENT_PAGE = 1;
		if (list != null) {
			list.clear();
		}
		AsyYouHuiJuan();
		super.onResume();
	}

	class YouHuiJuanAsy extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyMineYouHuiJuanActivity.this);
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Parmas... parmas) {
			// Runs off the main thread and reads CURRENT_PAGE at that moment; for example, after
			// two successful loads since the last reset it sends page "3".
			return new HttpCon().getHttpPostReponse(Constant.SEND_VERIFY,
					new Parmas("Apitype", "coupon_list"), new Parmas(
							"username", BJApp.tel), new Parmas("page",
							CURRENT_PAGE + ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only while the activity is not finishing, so a late result
			// does not touch a window being torn down.
			if (!MyMineYouHuiJuanActivity.this.isFinishing()
					&& dialog.isShowing()) {
				dialog.dismiss();
			}

			if (Tools.isNotNull(result)) {
				String valiateJson = Tools.getValiateJson(result);
				try {
					JSONObject obj = new JSONObject(valiateJson);
					if (valiateJson != null) {
						String errorcode = obj.getString("errorcode");
						String error = obj.getString("error");
						// A response counts as a success when either errorcode or error is an
						// empty string. A missing key makes getString throw, which the catch turns
						// into loadFailed.
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {

							JSONArray array = obj.getJSONArray("coupon_list");
							count = array.length();

							for (int i = 0; i < count; i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								data = new YouHuiJuanData();
								String coupon_num = jsonObject
										.getString("coupon_num");
								String coupon_price = jsonObject
										.getString("coupon_price");
								String coupon_area = jsonObject
										.getString("coupon_area");
								String coupon_used = jsonObject
										.getString("coupon_used");
								String used_time = jsonObject
										.getString("used_time");
								String coupon_intro = jsonObject
										.getString("coupon_intro");

								data.setCoupon_num(coupon_num);
								// The price is truncated to a whole number: "12.8" becomes 12 and
								// "-3.5" becomes -3. A non-numeric price throws, and the catch
								// below drops this response's rows and ends the refresh.
								double price = Double.parseDouble(coupon_price);
								int num = (int) price;

								data.setCoupon_price(String.valueOf(num));
								data.setCoupon_area(coupon_area);
								data.setCoupon_used(coupon_used);
								data.setUser_time(used_time);
								data.setCoupon_intro(coupon_intro);
								list.add(data);
							}

						}
						// With rows, the adapter is cleared and refilled and the page advances:
						// page 1 with 5 coupons shows 5 rows and sets the page to 2. With none,
						// the server's error text is shown, or the all-loaded message when error
						// is empty.
						if (list.size() != 0) {
							adapter.clearData();
							adapter.addData(list);
							adapter.notifyDataSetChanged();
							list.clear();
							CURRENT_PAGE++;
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(MyMineYouHuiJuanActivity.this,
									Tools.isNotNull(error) ? error : "您的数据已经加载全部加载完成!", Toast.LENGTH_LONG).show();
						}
						isLoading = false;
						mHasLoadedOnce = false;
					} else {
						Toast.makeText(MyMineYouHuiJuanActivity.this,
								obj.getString("error"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Drops rows parsed before the failure so they do not leak into the next
					// load's batch.
					list.clear();
					loadFailed();
				}
			} else {
				loadFailed();
			}
		}

	}

	private void loadNextPage() {
		// The pull-up load; it requests CURRENT_PAGE as left by the previous successful load.
		new UserOrderInfoAsync().execute();
	}

	class UserOrderInfoAsync extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyMineYouHuiJuanActivity.this);
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// These flags are set on the background thread and reset in onPostExecute after a
			// parsed response.
			mHasLoadedOnce = true;
			isLoading = true;

			return new HttpCon().getHttpPostReponse(Constant.SEND_VERIFY,
					new Parmas("Apitype", "coupon_list"), new Parmas(
							"username", BJApp.tel), new Parmas("page",
							CURRENT_PAGE + ""));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!MyMineYouHuiJuanActivity.this.isFinishing()
					&& dialog.isShowing()) {
				dialog.dismiss();
			}

			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				try {
					JSONObject obj = new JSONObject(result);
					if (result != null) {
						String errorcode = obj.getString("errorcode");
						String error = obj.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {

							JSONArray array = obj.getJSONArray("coupon_list");

							count = array.length();

							for (int i = 0; i < count; i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								data = new YouHuiJuanData();
								String coupon_num = jsonObject
										.getString("coupon_num");
								String coupon_price = jsonObject
										.getString("coupon_price");
								String coupon_area = jsonObject
										.getString("coupon_area");
								String coupon_used = jsonObject
										.getString("coupon_used");
								String used_time = jsonObject
										.getString("used_time");
								String coupon_intro = jsonObject
										.getString("coupon_intro");
								data.setCoupon_num(coupon_num);
								// Same whole-number truncation of the price as in YouHuiJuanAsy.
								double price = Double.parseDouble(coupon_price);
								int num = (int) price;

								data.setCoupon_price(num + "");
								data.setCoupon_area(coupon_area);
								data.setCoupon_used(coupon_used);
								data.setUser_time(used_time);
								data.setCoupon_intro(coupon_intro);
								list.add(data);
							}

						}
						// Rows are appended without clearing, so the list grows with each pull-up.
						// The page advances only on a non-empty page: with pages 1 and 2 loaded
						// the page is 3, and if page 3 is empty a toast appears and the next
						// pull-up asks for page 3 again.
						if (list.size() != 0) {
							adapter.addData(list);
							adapter.notifyDataSetChanged();

							list.clear();
							CURRENT_PAGE++;
							mPullRefreshListView.onRefreshComplete();
						} else {

							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(MyMineYouHuiJuanActivity.this,
									Tools.isNotNull(error) ? error : "您的数据已经加载全部加载完成!", Toast.LENGTH_LONG)
									.show();

						}
						isLoading = false;
						mHasLoadedOnce = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					list.clear();
					loadFailed();
				}
			} else {
				loadFailed();
			}
			super.onPostExecute(result);
		}
	}

	/** A load that got no answer, or one it could not read, ends the pull and says so. */
	private void loadFailed() {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(MyMineYouHuiJuanActivity.this,
				"获取数据有误，请稍后再试!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		// Resets Main_Activity.showState to 0 before leaving, as the back icon in onClick does,
		// and uses the same slide-out animation.
		Main_Activity.showState = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onBackPressed();
	}
}
