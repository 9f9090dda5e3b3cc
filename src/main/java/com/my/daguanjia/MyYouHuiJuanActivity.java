/*
 * Lists the signed-in user's unused coupons for one order, page by page, and lets the user spend
 * one on that order. onCreate reads the order number and final price from the launching intent,
 * wires the pull-to-refresh list and starts a first load. Pulling down resets page to 1 and
 * reloads; pulling up asks for the current page with the same request and appends it. Both loaders
 * stage parsed coupons in the shared list, hand them to the adapter, clear the list and advance
 * page only when something came back. Tapping a coupon asks for confirmation and then posts the
 * charge; on success the result goes back to the caller with code 1001.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.adapter.MyPayOrderYouHuiJuanAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.YouHuiJuanData;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.CustomDialog;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyYouHuiJuanActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new progress dialog, and
	 * each onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	ProgressDialog dialog;
	/**
	 * Staging buffer for one parsed page; it is emptied after a non-empty page reaches the adapter
	 * and when parsing fails, so the next response starts from an empty buffer.
	 */
	ArrayList<YouHuiJuanData> list = new ArrayList<YouHuiJuanData>();
	MyPayOrderYouHuiJuanAdapter adapter;
	/**
	 * Next page number to request, starting at 1; it advances by one after any response that
	 * yields at least one coupon and is reset to 1 by a pull-down. Example: after pages 1 and 2
	 * load it holds 3, and an empty reply leaves it at 3.
	 */
	private int page=1;
	private PullToRefreshListView mPullRefreshListView;
	YouHuiJuanData data;
	private int count;
	/**
	 * Order number and final price from the launching intent, passed unchanged to the charge
	 * request.
	 */
	String orderNum;
	String orderPrice;
	
	private boolean mHasLoadedOnce = false;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_youhuijiuan);
		// Views are bound before the listener and the first load, because initListener uses ivBack
		// and the load's callback uses the adapter and the list view.
		initViews();
		initListener();
		AsyYouHuiJuan();

	}

	/**
	 * Loads the page held in page and replaces the shown list with it; onCreate relies on its
	 * initial value of 1, and pull-down sets it to 1 first.
	 */
	private void AsyYouHuiJuan() {
		new YouHuiJuanAsy().execute();

	}

	private void initViews() {
		Intent intent =getIntent();
		 orderNum = intent.getStringExtra("order_num");
		 orderPrice = intent.getStringExtra("final_price");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.youhuijuan_refresh_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
		// page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new MyPayOrderYouHuiJuanAdapter(MyYouHuiJuanActivity.this);
		mPullRefreshListView.setAdapter(adapter);
		
		initListViewTipText();
		initListView();
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1, final int position,
					long arg3) {
				// The tapped coupon is only confirmed here; nothing is charged until the dialog's
				// positive button is pressed.
				YouHuiJuanData youHuiJuanData=(YouHuiJuanData)arg0.getItemAtPosition(position);
				 popDialog(youHuiJuanData);
			}
		});
	}

	/**
	 * 
	 * 设置listview初始状态文字
	 */
	private void initListViewTipText() {
		// Time at which the labels were set up, shown as the pull-down refreshing text; it is
		// computed once and not updated on later refreshes.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// (true, false) targets only the top header labels; the later call with (false, true)
		// targets only the footer.
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		 // 刚下拉时，显示的提示
        startLabels.setPullLabel("下拉刷新...");
        // 下来达到一定距离时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新...");
        // 刷新时
        startLabels.setRefreshingLabel(label);

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        // 刚上拉时，显示的提示
        endLabels.setPullLabel("上拉加载更多...");
        // 上拉到一定距离时，显示的提示
        endLabels.setReleaseLabel("放开加载更多...");
        // 刷新时
       
       endLabels.setRefreshingLabel("正在加载...");
    
	}
	
	private void initListView() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before loading so the reloaded first page replaces the list and page then
				// advances to 2.
				page=1;
				AsyYouHuiJuan();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the current page without changing it here; it advances only when that page
				// returns coupons, so after an empty reply the next pull-up asks for the same page
				// again.
				loadNextPage();
			}
		});
		

	}
	protected void loadNextPage() {
		new UserOrderInfoAsync().execute();
		
	}

	private void initListener() {
		ivBack.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// finish comes first, then overridePendingTransition sets the slide animation for this
			// exit.
			MyYouHuiJuanActivity.this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);

			break;

		default:
			break;
		}

	}
	
	/**
	 * Confirming starts the charge task with the chosen coupon; cancelling clears
	 * Main_Activity.isLoadAnim and closes the dialog without a request.
	 */
	private void popDialog(final YouHuiJuanData youHuiJuanData) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(MyYouHuiJuanActivity.this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage("是否确认使用优惠卷?")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new YouHuiJuanLiBiaoAsyn().execute(youHuiJuanData);
								
						}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Main_Activity.isLoadAnim = false;	
								dialog.dismiss();
							}
						});
		customBuilder.create().show();
	}
	
	/** A load that got no answer, or one it could not read, ends the pull and says so. */
	private void loadFailed() {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(MyYouHuiJuanActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_LONG).show();
	}
	
/**
 * Append loader for pull-up: it sends the same request as YouHuiJuanAsy but adds the page's
 * coupons below the ones already shown.
 */
class UserOrderInfoAsync extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyYouHuiJuanActivity.this);
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			mHasLoadedOnce = true;
			isLoading = true;
			
			// Posts Apitype coupon_nouse with the user's phone number and the current page number.
			return new HttpCon().getHttpPostReponse(
                    Constant.SEND_VERIFY,
                    new Parmas("Apitype",  "coupon_nouse") ,
                    new Parmas("username",BJApp.tel),
           			new Parmas("page", String.valueOf(page)));
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the progress dialog before parsing so the branches below run with it
			// closed, unless the activity is already finishing.
			if (!MyYouHuiJuanActivity.this.isFinishing()&& dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				result =Tools.getValiateJson(result);
			try {
				JSONObject object = new JSONObject(result);
				if (result != null) {
			
					// getString throws when a key is missing, which lands in the catch and reports
					// a failed load.
					String errorcode = object.getString("errorcode");
					String error = object.getString("error");
					// Counts as success when either field is an empty string; a reply with text in
					// both skips parsing and reaches the empty-page branch with list still empty.
					if ((errorcode != null && errorcode.equals(""))
							|| (error != null && error.equals(""))) {
						JSONArray array = object.getJSONArray("coupon_list");
						count =array.length();
						for (int i = 0; i < count; i++) {
								JSONObject oj = array.getJSONObject(i);
								data = new YouHuiJuanData();
								String coupon_num = oj.getString("coupon_num");
								String coupon_price = oj
										.getString("coupon_price");
								String coupon_area = oj.getString("coupon_area");
								String used_time = oj.getString("used_time");
								String coupon_intro = oj.getString("coupon_intro");
								
								data.setCoupon_num(coupon_num);
								
								// Prices are shown as whole numbers: the cast drops the fraction
								// toward zero, so "12.9" becomes 12 and "-0.5" becomes 0. A value
								// that is not a number throws and lands in the catch.
								double qian=Double.parseDouble(coupon_price);
								int money = (int)qian;
								data.setCoupon_price(String.valueOf(money));
								data.setCoupon_area(coupon_area);
								data.setUser_time(used_time);
								data.setCoupon_intro(coupon_intro);
								list.add(data);
							}

						}
						
					// Only a non-empty page advances page, so a list that has run out keeps asking
					// for the same page number.
					if(list.size()!=0){
						adapter.addData(list);
						adapter.notifyDataSetChanged();
						list.clear();
						page=page+1;
						mPullRefreshListView.onRefreshComplete();
					}else {
						// An empty page still ends the refresh animation and shows the server's
						// error text, or the end-of-list notice when that text is empty.
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(MyYouHuiJuanActivity.this, Tools.isNotNull(error) ? error : "您的数据已经加载全部加载完成!", Toast.LENGTH_LONG).show();
					}
					isLoading =false;
					mHasLoadedOnce=false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Drops any coupons parsed before the failing one so the next response starts
					// from an empty buffer.
					list.clear();
					loadFailed();
				}
				
	        } else {
				loadFailed();
	        }

			super.onPostExecute(result);
		}
	}

/**
 * Replacing loader used by onCreate and pull-down: it uses the same request and parsing as
 * UserOrderInfoAsync but clears the adapter before adding, so the list shows only this response's
 * coupons.
 */
class YouHuiJuanAsy extends AsyncTask<Parmas,Void, String >{

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(MyYouHuiJuanActivity.this);
		dialog.setMessage("加载数据中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected String doInBackground(Parmas... params) {
		
		return new HttpCon().getHttpPostReponse(
                Constant.SEND_VERIFY,
                new Parmas("Apitype",  "coupon_nouse") ,
                new Parmas("username",BJApp.tel),
       			new Parmas("page", String.valueOf(page)));
	}
	@Override
	protected void onPostExecute(String result) {
		if (!MyYouHuiJuanActivity.this.isFinishing()&& dialog.isShowing()) {
			dialog.dismiss();
		} 
		
		if (Tools.isNotNull(result)) {
			result =Tools.getValiateJson(result);
			try {
				JSONObject object = new JSONObject(result);
				if(result !=null){
			
				String errorcode = object.getString("errorcode");
				String error = object.getString("error");
				// Same success rule as the append loader; when it fails, list stays empty and the
				// else branch below clears what was shown.
				if ((errorcode != null && errorcode.equals(""))
						|| (error != null && error.equals(""))) {
					JSONArray array = object.getJSONArray("coupon_list");
					count =array.length();
					for (int i = 0; i < count; i++) {
							JSONObject oj = array.getJSONObject(i);
							data = new YouHuiJuanData();
							String coupon_num = oj.getString("coupon_num");
							String coupon_price = oj
									.getString("coupon_price");
							String coupon_area = oj.getString("coupon_area");
							String used_time = oj.getString("used_time");
							String coupon_intro = oj.getString("coupon_intro");
							
							data.setCoupon_num(coupon_num);
							
							// Same truncation to a whole number as in the append loader.
							double qian=Double.parseDouble(coupon_price);
							int money = (int)qian;
							data.setCoupon_price(String.valueOf(money));
							data.setCoupon_area(coupon_area);
							data.setUser_time(used_time);
							data.setCoupon_intro(coupon_intro);
							list.add(data);
						}

					}
				
				// clearData before addData makes this a replacement; page moves to 2 after a fresh
				// page 1.
				if(list.size()!=0){
					adapter.clearData();
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					
					list.clear();
					page=page+1;
					mPullRefreshListView.onRefreshComplete();
				}else {
					// No coupons left on page 1: the ones shown before are gone too.
					adapter.clearData();
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(MyYouHuiJuanActivity.this, Tools.isNotNull(error) ? error : "您的数据已经加载全部加载完成!", Toast.LENGTH_LONG).show();
				}
				isLoading =false;
				mHasLoadedOnce=false;
			
				}else {
					Toast.makeText(MyYouHuiJuanActivity.this, object.getString("error"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				list.clear();
				loadFailed();
			}
		} else {
			loadFailed();
		}
	
	}

}


	
	/**
	 * Charges the order with one coupon; params[0] must be the YouHuiJuanData passed from
	 * popDialog, because it is cast without a check.
	 */
	class YouHuiJuanLiBiaoAsyn extends AsyncTask<Object,Void, String >  {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyYouHuiJuanActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Posts Apitype order_charge with the order number and final price from the launching
			// intent and the coupon's number as coupon_code.
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.ORDER_PHP),
                    new Parmas("Apitype",  "order_charge") ,
                    new Parmas("username",BJApp.tel),
           			new Parmas("order_num",orderNum),
           			new Parmas("final_price",orderPrice),
           			new Parmas("coupon_code",((YouHuiJuanData)params[0]).getCoupon_num()));
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!MyYouHuiJuanActivity.this.isFinishing()&& dialog.isShowing()) {
				dialog.dismiss();
			} 
			
			if (Tools.isNotNull(result)) {
				result =Tools.getValiateJson(result);
				if(result !=null){
					try {
						JSONObject object = new JSONObject(result);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						// Same success rule as the loaders; a reply with text in both fields shows
						// the server's error and keeps this screen open.
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							
							String charge_state=object.getString("charge_state");
							// charge_state "0" means the coupon was applied: the result intent
							// carries it back with result code 1001 and the screen closes. Any
							// other value shows the already-used notice and closes without setting
							// a result.
							if(charge_state.equals("0")){
								
								Intent it = new Intent(MyYouHuiJuanActivity.this, MyOrderPayStart.class);
								it.putExtra("charge_state",charge_state);
								MyYouHuiJuanActivity.this.setResult(1001, it);
								MyYouHuiJuanActivity.this.finish();
								overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
							
							}else {
								Toast.makeText(MyYouHuiJuanActivity.this, "此订单已使用过优惠卷,不能重复使用!", Toast.LENGTH_LONG).show();
							
								MyYouHuiJuanActivity.this.finish();
								overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
							}
						}else {
							Toast.makeText(MyYouHuiJuanActivity.this, object.getString("error"), Toast.LENGTH_LONG).show();
						}
						} catch (Exception e) {
							
							// A malformed reply is only logged; the screen stays open and the user
							// sees no message.
							e.printStackTrace();
						}
					
					
				}
			
		}
		
	}

}
}
