/*
 * Shows the user's orders in a pull-to-refresh list that pages through results. Each request posts
 * Apitype "order_all_list", the username from BJApp.tel and a page number to Constant.ORDER_PHP.
 * Several paths run UserOrderRefres, which fetches page 1 and replaces the adapter's contents:
 * pull-down, onResume while Main_Activity.showState is 2, the "com.my.daguanjia.WIFI" broadcast
 * and a tap on the retry panel. Pull-up runs UserOrderInfoAsync, which fetches CURRENT_PAGE and
 * appends to the list. Both tasks parse rows into the shared mylist buffer, hand it to the adapter
 * and clear it. When the network is down, the list is hidden and rl_wifi is shown in its place.
 */
package com.my.daguanjia.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.BJApp;
import com.my.daguanjia.Main_Activity;
import com.my.daguanjia.MyOrderContentActivity;
import com.my.daguanjia.OrderKeFuActivity;
import com.my.daguanjia.R;
import com.my.daguanjia.adapter.MyOrderPagerAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类继承BaseOrderFragment，作为All标签项
 */
public class OrderFragmentPage extends BaseOrderFragment{

	private  PullToRefreshListView mPullRefreshListView ;
	private boolean mHasLoadedOnce;// 已经加载了一次
	/**
	 * Set to true on the background thread when a request starts, and set back to false after a
	 * parsed response and in onPause.
	 */
	private boolean isLoading;
	private MyOrderPagerAdapter adapter;
	private View rootView;
	/**
	 * Static, so the page counter is shared by every instance of this fragment. It always holds
	 * the next page to request: it starts at 1, a pull-down resets it to 1, a refresh (which
	 * always asks for page 1) leaves it at 2, and each non-empty load-more response adds 1.
	 */
	private static int CURRENT_PAGE = 1;
	/**
	 * Holds the row count of the last parsed order_list and bounds the parsing loop; both tasks
	 * overwrite it.
	 */
	private static int MAX_COUNT = 0;
	/**
	 * Staging buffer shared by both tasks; rows are added while parsing, passed to the adapter and
	 * then cleared, so a non-empty buffer means the latest response had rows.
	 */
	private ArrayList<OrderData> mylist;
	private OrderData data;
	
	/**
	 * Retry panel that takes the list's place when there is no network; a tap on it checks the
	 * network again before refreshing.
	 */
	private RelativeLayout rl_wifi ;
	private ImageView ivKefu;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.getArguments();
		// The view tree is built once and reused on later onCreateView calls, so the adapter,
		// listeners and broadcast receiver are each set up only once per instance.
		if (rootView == null) {
			try{
				mylist = new ArrayList<OrderData>();
				rootView = inflater.inflate(R.layout.fr_my_all_order, null);
				mPullRefreshListView = (PullToRefreshListView) rootView
						.findViewById(R.id.pull_refresh_list);
				ivKefu = (ImageView) rootView.findViewById(R.id.ivKefu);
				rl_wifi = (RelativeLayout) rootView.findViewById(R.id.rl_wifi);
				initBroadcastReceiver();//注册广播监听
				// BOTH enables pull-down and pull-up, which initListView maps to a refresh and to
				// loading the next page.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				adapter = new MyOrderPagerAdapter(getActivity());
				mPullRefreshListView.setAdapter(adapter);
				initListViewTipText();
				initListView();
				iniItemOnListener();
				ivKefu.setOnClickListener(new View.OnClickListener() //客服页面
				{
					
					@Override
					public void onClick(View view) 
					{
						Intent intent = new Intent(getActivity(), OrderKeFuActivity.class);
						getActivity().startActivity(intent);
					}
				});
				
				rl_wifi.setOnClickListener(new View.OnClickListener() //失败页面点击重新刷新
				{
					
					@Override
					public void onClick(View v) {
						if(!Tools.isNetworkAvailable(getActivity())){
							Toast.makeText(getActivity(), "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
							mPullRefreshListView.setVisibility(View.GONE);
					    	rl_wifi.setVisibility(View.VISIBLE);
				       	}else{
				       		mPullRefreshListView.setVisibility(View.VISIBLE);
					    	rl_wifi.setVisibility(View.GONE);
					    	// This broadcast also reaches the receiver registered in
					    	// initBroadcastReceiver(), which starts a UserOrderRefres of its own.
					    	Intent mIntent=new Intent("com.my.daguanjia.WIFI");
				    		getActivity().sendBroadcast(mIntent);
				    		new UserOrderRefres().execute();
				       	}
					}
				});
			}catch(Exception e){
				// Any exception while building the view clears every activity through BJApp and
				// ends the process.
				e.printStackTrace();
				BJApp.getApp().clearAllActivity();
				System.exit(0);
			}
		}
		return rootView;
	}
	/**
	 * 加载数据方法
	 */
	private void loadNextPage() {
		UserOrderInfoAsync task = new UserOrderInfoAsync();
		task.execute();
	}
	/**
	 * 实现ListView能够跳转地址
	 */
	private void iniItemOnListener() 
	{
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				try{
					Intent i = new Intent();
					// The row is read from the adapter the clicked list reports and cast to
					// OrderData; if the cast or the launch throws, the error is only printed.
					i.putExtra("data", (OrderData)((Adapter)parent.getAdapter()).getItem(position));
					i.setClass(getActivity(), MyOrderContentActivity.class);
					getActivity().startActivity(i);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 初始化ListView
	 * 向上向下刷新
	 */
	private void initListView()
	{
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page counter goes back to 1 before a refresh, so a later pull-up continues
				// from the start of the list.
				CURRENT_PAGE = 1;
				new UserOrderRefres().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}
		});
	}
	/**
	 * 初始化ListView下拉、上拉文字
	 */
	private void initListViewTipText()
	{
		// The refreshing label is formatted once, here, so it keeps showing the time when the view
		// was first built.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("放开立即刷新...");// 下拉到一定距离时，显示的提示
		startLabels.setRefreshingLabel(label);
		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("放开加载更多...");// 上拉到一定距离时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");
	}
	
	/**
	 * Left empty; loading is driven by onResume, pull gestures and the broadcast receiver.
	 */
	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	public void onResume() {
		StatService.onResume(this);
		// When the main activity reports state 2, every resume reloads page 1.
		if(Main_Activity.showState==2){
			CURRENT_PAGE = 1;
			new UserOrderRefres().execute();
		}
		if(!Tools.isNetworkAvailable(getActivity()))
		{
			Toast.makeText(getActivity(), "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
			mPullRefreshListView.setVisibility(View.GONE);
	    	rl_wifi.setVisibility(View.VISIBLE);
		}else{
			// With the network up but no city in BJApp, the WIFI broadcast is sent, and this
			// fragment's own receiver turns it into a refresh.
			if(BJApp.city==null)
			{
				Intent mIntent=new Intent("com.my.daguanjia.WIFI");
				getActivity().sendBroadcast(mIntent);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Both flags are reset whenever the fragment is paused, even if a task is still running.
		isLoading = false;
		mHasLoadedOnce = false;
		super.onPause();
	}
	
	/**
	 * 网络异常广播监听
	 */
    private void initBroadcastReceiver(){
    	intentFilter = new IntentFilter();
    	intentFilter.addAction("com.my.daguanjia.WIFI");
    	orderFragmentReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On the WIFI action, the list is shown again in place of the retry panel and page
				// 1 is reloaded.
				if (intent.getAction().equals("com.my.daguanjia.WIFI")) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					rl_wifi.setVisibility(View.GONE);
					new UserOrderRefres().execute();
				}
			}
		};
    	// The receiver is registered on the host activity, and onDestroy unregisters the same
    	// instance.
    	getActivity().registerReceiver(orderFragmentReceiver, intentFilter);
    } 
    public BroadcastReceiver orderFragmentReceiver;
    private IntentFilter intentFilter;
    
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(orderFragmentReceiver);
		super.onDestroy();
	}
	
	// 上拉加载更多
    class UserOrderInfoAsync extends AsyncTask<Integer, Void, String> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			mHasLoadedOnce = true;
			isLoading = true;
			// The page sent is whatever CURRENT_PAGE holds when the background step runs; for
			// example, after one refresh it sends "2".
			return new HttpCon().getHttpPostReponse(
					Constant.ORDER_PHP, new Parmas("Apitype",
							"order_all_list"), new Parmas("username",
							BJApp.tel), new Parmas("page",String.valueOf(CURRENT_PAGE)));
		}

		@Override
		protected void onPostExecute(String result) {
			// A load that ends after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			if(!getActivity().isFinishing()) 
			{
				if(dialog.isShowing()) 
				{
					dialog.dismiss();
				}
			}
			// When the response is null or empty, nothing is parsed and the list is left as it is.
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				try {
					JSONObject object = new JSONObject(result);
					if (result != null) {
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						// && binds tighter than ||, so rows are parsed when either field is an
						// empty string; a missing key makes getString throw, and the catch below
						// only prints it.
						if (errorcode != null && errorcode.equals("")
								|| error != null && error.equals("")) {
							JSONArray jsonArray = object.getJSONArray("order_list");
							MAX_COUNT = jsonArray.length();
							adapter.getCount();
							// Each row requires all seven string fields; a missing one throws, and
							// the rows already parsed stay in mylist.
							for (int i = 0; i < MAX_COUNT; i++) {
								JSONObject oj = jsonArray.getJSONObject(i);
								String carName =oj.getString("car_type");
								String orderNum = oj.getString("order_num");
								String price = oj.getString("order_price");
								String renShu = oj.getString("worker_count");
								String state = oj.getString("order_state");
								String buDan = oj.getString("augment_order_num");
								String stateInfo = oj.getString("order_state_intro");
								data=new OrderData();
								data.setCar_name(carName);
								data.setOrder_num(orderNum);
								data.setOrder_price(price);
								data.setOrder_renshu(renShu);
								data.setOrder_state(state);
								data.setOrder_budan(buDan);
								data.setOrder_state_intro(stateInfo);
								mylist.add(data);
							}
						}
						if(mylist.size()!=0){
							adapter.addData(mylist);
							adapter.notifyDataSetChanged();
							mylist.clear();
							// The counter moves forward only when rows arrived; for example, a
							// page-2 load with rows sets it to 3.
							CURRENT_PAGE=CURRENT_PAGE+1;
							mPullRefreshListView.onRefreshComplete();
						}else{
							mPullRefreshListView.onRefreshComplete();
							// With no rows, the page is not advanced, so the next pull-up asks for
							// the same page, and the response's error text is shown.
							Toast.makeText(getActivity(), object.getString("error"), Toast.LENGTH_LONG).show();
						}
						isLoading = false;
						mHasLoadedOnce = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
    }	
    //下拉刷新
    class UserOrderRefres extends AsyncTask<Integer, Void, String> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// The request is held back about one second; if the sleep is interrupted, it
				// proceeds at once.
				Thread.sleep(1000);
			} catch (Exception e) {

			}
			mHasLoadedOnce = true;
			isLoading = true;
			// A refresh replaces the list, so it always asks for the first page.
			return new HttpCon().getHttpPostReponse(Constant.ORDER_PHP,
					new Parmas("Apitype", "order_all_list"), new Parmas(
							"username", BJApp.tel), new Parmas("page", "1"));
		}
		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) {
				return;
			}
			if(!getActivity().isFinishing()) 
			{
				if(dialog.isShowing()) 
				{
					dialog.dismiss();
				}
			}
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				try {
					JSONObject object = new JSONObject(result);
					if (result != null) {
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						if (errorcode != null && errorcode.equals("")
								|| error != null && error.equals("")) {
							JSONArray jsonArray = object.getJSONArray("order_list");
							MAX_COUNT = jsonArray.length();
							adapter.getCount();
							for (int i = 0; i < MAX_COUNT; i++) {
								JSONObject oj = jsonArray.getJSONObject(i);
								String carName =oj.getString("car_type");
								String orderNum = oj.getString("order_num");
								String price = oj.getString("order_price");
								String renShu = oj.getString("worker_count");
								String state = oj.getString("order_state");
								String buDan = oj.getString("augment_order_num");
								String stateInfo = oj.getString("order_state_intro");
								data=new OrderData();
								data.setCar_name(carName);
								data.setOrder_num(orderNum);
								data.setOrder_price(price);
								data.setOrder_renshu(renShu);
								data.setOrder_state(state);
								data.setOrder_budan(buDan);
								data.setOrder_state_intro(stateInfo);
								mylist.add(data);
							}
						}
						if(mylist.size()!=0){
							adapter.clearData();
							adapter.addData(mylist);
							adapter.notifyDataSetChanged();
							mylist.clear();
							// Page 1 has been shown, so the next pull-up asks for page 2.
							CURRENT_PAGE=2;
							mPullRefreshListView.onRefreshComplete();
						}else{
							// An empty first page still clears the old rows, so the list does not
							// keep stale orders.
							adapter.clearData();
							adapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(getActivity(), object.getString("error"), Toast.LENGTH_LONG).show();
						}
						isLoading = false;
						mHasLoadedOnce = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A null or empty response shows the retry panel only when the network check also
				// fails.
				if(!Tools.isNetworkAvailable(getActivity()))
				{
					Toast.makeText(getActivity(), "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
					mPullRefreshListView.setVisibility(View.GONE);
			    	rl_wifi.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}
    }
}
