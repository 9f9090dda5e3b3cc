/*
 * Shows one moving order and lets the user act on it. A load task posts the order number held in
 * Constant.ORDERNUM, parses the JSON reply into an OrderBaseDate kept in date, and redraws the
 * stage rows, step icons, mover details and the label of one action button from order_state and
 * remover_state. A click on that button reads the same two fields to cancel, advance the moving
 * stage after a confirm dialog, open payment, submit a star rating or open sharing. A stage change
 * or a rating that the server accepts starts a new load. Three tabs put a fragment built from the
 * last good load into one frame. onCreate binds the views before the listeners and the first load,
 * and the tasks share the dialog, date and bundle fields.
 */
package com.my.daguanjia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderBaseDate;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.OrderPingJia;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.SelectCarInfo;
import com.my.daguanjia.fragment.Fr_My_Fragmentc;
import com.my.daguanjia.fragment.Fr_My_Fragmentd;
import com.my.daguanjia.fragment.Fr_My_Fragmente;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.CustomDialog;
import com.my.daguanjia.util.Tools;
import com.my.daguanjia.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for back, support, the stars, the remark text, the action button and
 * btnBuDan; the three tabs use the separate onClick field instead.
 */
public class MyOrderContentActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * btnBjState's label and effect follow the order state; btnBuDan opens OrderResupplyActivity
	 * with request code 1004.
	 */
	private Button btnBjState,btnBuDan;
	private ImageView ibBack, ivKfcall, ivState1, ivState2, ivState3, ivState4,
			ivState5, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
	private RelativeLayout rlSiJi,rlState1,rlState2,rlState3,rlState4,rlFuwu,rlState2time,rlState4time;
	private LinearLayout llXingXing, llShiChang;
	private TextView tvOrder_Num, tvDateDay, tvDateMonth, tvOrderInfo,
			tvOrderState, tvFuWuJianYi, tvShifu, tvPanZhao, tvSFtel,
			tvKaiShiBanChu, tvKaiShiBanChuTime, tvBanChuShiChangTime,
			tvJieShuBanChu, tvJieShuBanChuTime, tvBanChuShiChang,
			tvBanRuShiChang, tvKaiShiBanRu, tvKaiShiBanRuTime,
			tvBanRuShiChangTime, tvJieShuBanRu, tvJieShuBanRuTime,
			tvDingDanXiangQing, tvJiaGeXiangQing, tvLianLuoXinXi;
	private View view_state;
	/**
	 * state is read again from date on each click or back press; appraiseContent is the remark
	 * text captured when a rating is submitted, and AsyPingJiaOrder sends it.
	 */
	private String state, appraiseContent;
	/**
	 * Parsed from remover_state in onClick and popDialogs; an empty remover_state leaves the
	 * previous value in place, starting from 0.
	 */
	private int removerState=0;
	/**
	 * Set only when the intent extra is an OrderData; it then only supplies the order number.
	 */
	private OrderData _data;
	/**
	 * Each task creates a new progress dialog here in onPreExecute and dismisses whatever this
	 * field holds in onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * Reassigned on every tab switch; each transaction is committed at once.
	 */
	FragmentTransaction fragmentTransaction;
	FragmentManager fm;
	Fr_My_Fragmentc myFragmentc;
	Fr_My_Fragmentd myFragmentd;
	Fr_My_Fragmente myFragmente;
	/**
	 * The order being shown: the intent's OrderBaseDate at first, replaced by each parsed load and
	 * put back when a parse fails. It stays null until the first load when the intent carries an
	 * OrderData.
	 */
	private OrderBaseDate date;
	/**
	 * Scratch holder for appraisal entries while parsing, and for the first entry when a finished
	 * order is shown.
	 */
	private OrderPingJia starinfo;
	/**
	 * bundle maps "orderData" to date from the last good load; it is null until then, and the tabs
	 * do nothing while it is.
	 */
	Bundle bundle, bundlePay;
	/**
	 * Static, so every instance shares one value; readBitMap sets it to "1" to "5", and
	 * AsyPingJiaOrder sends it as the star parameter.
	 */
	public static String starRating = "";
	private String tvFuwujianyi;
	private static final int STEP1 = 1;
	private PullToRefreshScrollView pullToRefreshScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Registers with the app's list so that clearAllActivity can close this screen along with
		// the others.
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.fr_content_order_state);
		// The order of setup matters: views are bound, then listeners are attached to them, then
		// the first load reads the intent. Any exception here clears every tracked activity and
		// ends the process.
		try {
			initView();
			initListener();
			RefreshView();
		} catch (Exception e) {
			e.printStackTrace();
			BJApp.getApp().clearAllActivity();
			System.exit(0);
		}

	}

	/**
	 * Fills Constant.ORDERNUM and starts a load. With an OrderData extra, the number is always
	 * overwritten from it. With any other extra, date is reset to the intent's OrderBaseDate, and
	 * the number is taken from it only when empty, so a number set earlier in the process is kept.
	 * OrderRemoveAsyn also calls this, so after a stage change date holds the intent's copy until
	 * the new reply replaces it.
	 */
	private void RefreshView() {
		// 根据返回订单的类型
		if (getIntent().getSerializableExtra("data") instanceof OrderData) {
			_data = (OrderData) getIntent().getSerializableExtra("data");

			Constant.ORDERNUM = _data.getOrder_num().toString();// 第一次赋值
			Log.i("order", "Order_num====" + Constant.ORDERNUM);

			if (Constant.ORDERNUM == null || Constant.ORDERNUM.equals("")) {
				Constant.ORDERNUM = _data.getOrder_num().toString();
			}

		} else {
			date = (OrderBaseDate) getIntent().getSerializableExtra("data");
			if (Constant.ORDERNUM == null || Constant.ORDERNUM.equals("")) {
				Constant.ORDERNUM = date.getOrder_num().toString();
			}
		}
		new LoadAsynOrder().execute();
	}

	private void initView() {
		// 小星星布局
		llXingXing = (LinearLayout) findViewById(R.id.llXingXing);
		ibBack = (ImageView) findViewById(R.id.back_order);
		ivKfcall = (ImageView) findViewById(R.id.kefu_call);
		rlSiJi = (RelativeLayout) findViewById(R.id.rlSiJi);
		llShiChang = (LinearLayout) findViewById(R.id.llShiChang);// 时长布局
		tvOrder_Num = (TextView) findViewById(R.id.tvOrder_Num);
		tvDateMonth = (TextView) findViewById(R.id.tvDatemonth);
		tvOrderState = (TextView) findViewById(R.id.tvOrderState);
		tvDateDay = (TextView) findViewById(R.id.tvDateDay);
		tvOrderInfo = (TextView) findViewById(R.id.tvOrderInfo);
		tvShifu = (TextView) findViewById(R.id.tvShifu);
		tvPanZhao = (TextView) findViewById(R.id.tvPanZhao);
		tvSFtel = (TextView) findViewById(R.id.tvSFtel);
		btnBjState = (Button) findViewById(R.id.btnBjState);
		btnBuDan = (Button)findViewById(R.id.btnBuDan);
		// 搬运时长
		tvBanChuShiChang = (TextView) findViewById(R.id.tvBanChuShiChang);// 搬出时长
		tvKaiShiBanChu = (TextView) findViewById(R.id.tvKaiShiBanChu);// 开始搬出
		tvKaiShiBanChuTime = (TextView) findViewById(R.id.tvKaiShiBanChuTime);// 开始搬出时间
		tvBanChuShiChangTime = (TextView) findViewById(R.id.tvBanChuShiChangTime);// 搬出时长值
		tvJieShuBanChu = (TextView) findViewById(R.id.tvJieShuBanChu);// 结束搬出
		tvJieShuBanChuTime = (TextView) findViewById(R.id.tvJieShuBanchuTime);// 结束搬出时间
		tvBanRuShiChang = (TextView) findViewById(R.id.tvBanRuShiChang);// 搬入时长
		tvKaiShiBanRu = (TextView) findViewById(R.id.tvKaiShiBanRu);// 开始搬入
		tvKaiShiBanRuTime = (TextView) findViewById(R.id.tvKaiShiBanRuTime);// 开始搬入时间
		tvBanRuShiChangTime = (TextView) findViewById(R.id.tvBanRuShiChangTime);// 搬入时长值
		tvJieShuBanRu = (TextView) findViewById(R.id.tvJieShuBanRu);// 结束搬入
		tvJieShuBanRuTime = (TextView) findViewById(R.id.tvJieShuBanRuTime);// 结束搬入时间
		rlState1 = (RelativeLayout)findViewById(R.id.rl_state_1);
		rlState2 = (RelativeLayout)findViewById(R.id.rl_state_2);
		rlState3 = (RelativeLayout)findViewById(R.id.rl_state_3);
		rlState4 = (RelativeLayout)findViewById(R.id.rl_state_4);
		// All four stage rows start hidden; onPostExecute treats rlState1 or rlState3 still being
		// GONE as the first time it sets those rows up.
		rlState1.setVisibility(View.GONE);
		rlState2.setVisibility(View.GONE);
		rlState3.setVisibility(View.GONE);
		rlState4.setVisibility(View.GONE);
		view_state = findViewById(R.id.view_state);
		ivState1 = (ImageView) findViewById(R.id.ivState1);
		ivState2 = (ImageView) findViewById(R.id.ivState2);
		ivState3 = (ImageView) findViewById(R.id.ivState3);
		ivState4 = (ImageView) findViewById(R.id.ivState4);
		ivState5 = (ImageView) findViewById(R.id.ivState5);
		// 底部布局
		tvDingDanXiangQing = (TextView) findViewById(R.id.tvDingDanXiangQing);
		tvJiaGeXiangQing = (TextView) findViewById(R.id.tvJiaGeXiangQing);
		tvLianLuoXinXi = (TextView) findViewById(R.id.tvLianLuoXinXi);
		tvFuWuJianYi = (TextView) findViewById(R.id.tvFuWuJianYi);
		rlFuwu = (RelativeLayout) findViewById(R.id.rlFuwu);
		ivStar1 = (ImageView) findViewById(R.id.ivStar1);
		ivStar2 = (ImageView) findViewById(R.id.ivStar2);
		ivStar3 = (ImageView) findViewById(R.id.ivStar3);
		ivStar4 = (ImageView) findViewById(R.id.ivStar4);
		ivStar5 = (ImageView) findViewById(R.id.ivStar5);
		//下拉刷新
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.order_pull_refresh_scrollView);
		// Only a pull from the top starts a refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The refreshing label is set to the current date and time, in abbreviated
						// form, each time a pull starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						ILoadingLayout startLabels = pullToRefreshScrollView
								.getLoadingLayoutProxy(true, false);
						startLabels.setPullLabel("下拉刷新...");// 主要更改view title
						startLabels.setReleaseLabel("放开立即刷新...");
						startLabels.setRefreshingLabel(label);
						// Each pull starts a new load; its onPostExecute calls onRefreshComplete
						// to close the header.
						new LoadAsynOrder().execute();
					}
				});
	}

	private void initListener() {
		ibBack.setOnClickListener(this);
		ivKfcall.setOnClickListener(this);
		btnBjState.setOnClickListener(this);
		btnBuDan.setOnClickListener(this);
		// The three tab views are given this activity first and the onClick field just after. A
		// view keeps only its last click listener, so tab clicks go to the field. The field
		// initializer has already run when onCreate calls this method, so the field is not null.
		tvFuWuJianYi.setOnClickListener(this);
		tvDingDanXiangQing.setOnClickListener(this);
		tvJiaGeXiangQing.setOnClickListener(this);
		tvLianLuoXinXi.setOnClickListener(this);
		tvDingDanXiangQing.setOnClickListener(onClick);
		tvJiaGeXiangQing.setOnClickListener(onClick);
		tvLianLuoXinXi.setOnClickListener(onClick);
		ivStar1.setOnClickListener(this);
		ivStar2.setOnClickListener(this);
		ivStar3.setOnClickListener(this);
		ivStar4.setOnClickListener(this);
		ivStar5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a network the click is dropped and the screen closes, whatever was clicked.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
				// date comes from the intent (OrderBaseDate case) or from a finished load; until
				// then it is null and state is "", so the state button does nothing. state is
				// re-read on every click, so the branches below follow the latest load.
				state = date == null ? "" : date.getOrder_state().toString();
			// Branches on view ids; the cases only fire for views whose listener was set in
			// initListener.
			switch (v.getId()) {
			// 返回键
			case R.id.back_order:
				Intent intent2;
				try {
					// A finished or rated order (states 8 and 9) returns to Main_Activity with
					// showState 2 instead of just closing; any exception here clears all
					// activities and exits.
					if (state.equals("8") || state.equals("9")) {
						Main_Activity.showState = 2;
						intent2 = new Intent(this, Main_Activity.class);
						startActivity(intent2);
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					} else {
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}
				} catch (Exception e) {
					BJApp.getApp().clearAllActivity();
					System.exit(0);
				}
				break;
			// 客服
			case R.id.kefu_call:
				Intent intentKeFU = new Intent(this, OrderKeFuActivity.class);
				startActivity(intentKeFU);
				break;
			// 小星星
			case R.id.ivStar1:
				// Star n maps to readBitMap index n minus 1, which sets starRating to n, so a tap
				// on ivStar3 sets "3".
				readBitMap(this, 0);
				break;
			case R.id.ivStar2:
				readBitMap(this, 1);
				break;
			case R.id.ivStar3:
				readBitMap(this, 2);
				break;
			case R.id.ivStar4:
				readBitMap(this, 3);
				break;
			case R.id.ivStar5:
				readBitMap(this, 4);
				break;
			case R.id.tvFuWuJianYi:
				String text = tvFuWuJianYi.getText().toString().trim();
				Intent remarkIntent = new Intent(this,OrderRemarkActivity.class);
				remarkIntent.putExtra("text", text);
				// Request code 1005 brings the edited text back through onActivityResult, which
				// puts it into tvFuWuJianYi.
				remarkIntent.putExtra("type", "1");
				startActivityForResult(remarkIntent, 1005);
				break;
			//客服 
			case R.id.ivKefu:
				Intent intent = new Intent(this,OrderKeFuActivity.class);
				startActivity(intent);
				break;
			// 状态按钮
			case R.id.btnBjState:
				// The rest runs only when the order has loaded and the click is not a rapid
				// repeat.
				if(Util.isFastClick() || date == null){
					//单击过快, 或订单还未加载
				}else{
					if (!date.getRemover_state().toString().trim().equals("")) {
						removerState = Integer.parseInt(date.getRemover_state().toString().trim());
					}
					// 取消订单
					if (state.equals("1")||state.equals("3")||state.equals("4")) {
						popDialog(date.getOrder_num().toString());
					}
					// 开始搬出
					if (state.equals("5")) {
						llShiChang.setVisibility(View.VISIBLE);
						// popDialogs takes no arguments here and reads date itself to pick the
						// message and Apitype.
						popDialogs();
					}
					// 搬运中
					if (state.equals("6")) {
						switch (removerState) {
						case 2://结束搬出
							popDialogs();
							break;
						case 3://开始搬入
							popDialogs();
							break;
						case 4://结束搬入
							popDialogs();
							break;
						default:
							break;
						}
					}
					// 支付订单
					if (state.equals("7")) {
						try {
							Intent intents = new Intent();
							intents.putExtra("order_num",date.getOrder_num().toString());
							// A load sets the car list only when the reply's carlist has items, so
							// a non-null list from a load has a first entry whose price is passed
							// on.
							if(date.getCarInfoList()!=null){
								intents.putExtra("priceCar", date.getCarInfoList().get(0).getPrice().toString());
							}
							intents.putExtra("time_price_intro", date.getTime_price_intro().toString());
							intents.putExtra("time_price", date.getTime_price().toString());
							intents.putExtra("mileage_info", date.getMileage_info().toString());
							intents.putExtra("mileage_price", date.getMileage_price().toString());
							intents.putExtra("order_state",date.getOrder_state().toString());
							//优惠券
							String yhj = date.getCoupon_price().toString();
							if(!yhj.equals("")&&yhj!=null){
								double juan = Double.parseDouble(yhj);
								int money = (int)juan;
								String j = String.valueOf(money);
								intents.putExtra("coupon_price",j);
							}
							// Main_Activity.showState is set to 0 before the payment screen opens.
							Main_Activity.showState = 0;
							//总价格
							intents.putExtra("zongjiaprice", date.getFinal_price().toString());
							intents.setClass(this, MyOrderPayStart.class);
							startActivity(intents);
						} catch (Exception e) {
							e.printStackTrace();
							BJApp.getApp().clearAllActivity();
							System.exit(0);
						}
					}
					// 提交评价
					if (state.equals("8")) {
						try {
							// The remark field and the stars are locked as soon as the request
							// starts, before the server replies.
							view_state.setVisibility(View.GONE);
							btnBuDan.setVisibility(View.GONE);
							appraiseContent = tvFuWuJianYi.getText().toString().trim();
							Log.i("order", "tvContent====" + appraiseContent);
							// The request sends the static starRating, that is, the rating last set
							// through readBitMap, together with the text captured just above.
							new AsyPingJiaOrder().execute();
							tvFuWuJianYi.setKeyListener(null);// 设置输入框不可编辑
							tvFuWuJianYi.setInputType(InputType.TYPE_NULL);// 设置输入框不可输入文字
							ivStar1.setEnabled(false);
							ivStar2.setEnabled(false);
							ivStar3.setEnabled(false);
							ivStar4.setEnabled(false);
							ivStar5.setEnabled(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 分享
					if (state.equals("9")) {
						Intent intentFX = new Intent(this,OrderFenXiangActivity.class);
						startActivity(intentFX);
						overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
					}
				}
				break;
			// 补单按钮
			case R.id.btnBuDan:
				Intent intentBD = new Intent();
				// The resupply screen gets Constant.ORDERNUM; its request code 1004 falls to the
				// default branch of onActivityResult.
				intentBD.putExtra("order_num", Constant.ORDERNUM);
				intentBD.setClass(MyOrderContentActivity.this,OrderResupplyActivity.class);
				startActivityForResult(intentBD,1004);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param params
	 */
	private void popDialog(final String... params) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage("您确认要取消订单吗?")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new btnCancelOrderAsyn().execute(params);
							}
						})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Main_Activity.isLoadAnim = false;
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	/**
	 * 提示对话框
	 * @param params
	 */
	private void popDialogs(final String... params) {
		String strKey = date.getOrder_state().toString();
		if (!date.getRemover_state().toString().trim().equals("")) {
			removerState = Integer.parseInt(date.getRemover_state().toString().trim());
		}
		// 开始搬出
		if (strKey.equals("5")) {
			getDialog("您确认要开始搬出吗?", "out_begin","开始搬出");
		}
		// 搬运中
		if (strKey.equals("6")) {
			switch (removerState) {
			case 2://结束搬出
				 getDialog("您确认要结束搬出吗?", "out_finish","结束搬出");
				break;
			case 3://开始搬入
				 getDialog("您确认要开始搬入吗?", "in_begin","开始搬入");
				break;
			case 4://结束搬入
				 getDialog("您确认要结束搬入吗?", "in_finish","结束搬入");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提示框
	 * @param message
	 */
	public CustomDialog.Builder getDialog(String message,final String type,final String text){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Parmas[] parmas = {
										new Parmas("Apitype", type),
										new Parmas("username", BJApp.tel),
										new Parmas("order_num",date.getOrder_num().toString()) };
								new OrderRemoveAsyn().execute(parmas);
								btnBjState.setText(text);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Main_Activity.isLoadAnim = false;
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
		return customBuilder;
	}
	/**
	 * Fragment
	 * 
	 * @param bundle
	 */
	private void tvDingDanXiangQing(Bundle bundle) {
		myFragmentc = new Fr_My_Fragmentc();
		myFragmentc.setArguments(bundle);
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fr_order_state_FrameLayout,myFragmentc);
		fragmentTransaction.commit();
	}

	/**
	 * Same swap as tvDingDanXiangQing, with Fr_My_Fragmentd.
	 */
	private void tvJiaGeXiangQing(Bundle bundle) {
		myFragmentd = new Fr_My_Fragmentd();
		myFragmentd.setArguments(bundle);
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fr_order_state_FrameLayout,myFragmentd);
		fragmentTransaction.commit();
	}

	/**
	 * Same swap as tvDingDanXiangQing, with Fr_My_Fragmente.
	 */
	private void tvLianLuoXinXi(Bundle bundle) {
		myFragmente = new Fr_My_Fragmente();
		myFragmente.setArguments(bundle);
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fr_order_state_FrameLayout,myFragmente);
		fragmentTransaction.commit();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until an order has loaded there is nothing to show in the tabs.
			if (bundle == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.tvDingDanXiangQing:
				updateColors(R.id.tvDingDanXiangQing);
				tvDingDanXiangQing(bundle);
				break;
			case R.id.tvJiaGeXiangQing:
				updateColors(R.id.tvJiaGeXiangQing);
				tvJiaGeXiangQing(bundle);
				break;
			case R.id.tvLianLuoXinXi:
				updateColors(R.id.tvLianLuoXinXi);
				tvLianLuoXinXi(bundle);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 改变样式
	 * 
	 * @param id
	 */
	private void updateColors(final int id) {
		switch (id) {
		case R.id.tvDingDanXiangQing:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvDingDanXiangQing.setTextColor(getResources().getColor(R.color.white));
					tvJiaGeXiangQing.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
					tvLianLuoXinXi.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
				}
			});
			break;

		case R.id.tvJiaGeXiangQing:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvJiaGeXiangQing.setTextColor(getResources().getColor(R.color.white));
					tvDingDanXiangQing.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
					tvLianLuoXinXi.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
				}
			});

			break;

		case R.id.tvLianLuoXinXi:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvLianLuoXinXi.setTextColor(getResources().getColor(R.color.white));
					tvJiaGeXiangQing.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
					tvDingDanXiangQing.setTextColor(getResources().getColor(R.color.text_color_80E7E8));
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取订单内容
	 */
	class LoadAsynOrder extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be closed by a touch outside it, so the user waits for the reply.
			dialog = new ProgressDialog(MyOrderContentActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			try {
				// Waits half a second before posting; an interruption just ends the wait early.
				Thread.sleep(500);
			} catch (Exception e) {
			}
			// Posts username, order number and Apitype order_content; the raw reply goes to
			// onPostExecute, which checks it with Tools.isNotNull.
			return new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP), 
					new Parmas("username", BJApp.tel),
					new Parmas("order_num", Constant.ORDERNUM), 
					new Parmas("Apitype", "order_content"));
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses only while the screen is still alive and the dialog is up.
			if (!isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null or empty reply shows a toast and leaves the views as they were.
			if (Tools.isNotNull(result)) {
				// getValiateJson gives null for a reply it rejects; parsing is then skipped, but
				// the redraw below still runs.
				result = Tools.getValiateJson(result);
				if (result != null) {
					// Kept to be put back when the reply is not a whole order.
					OrderBaseDate lastDate = date;
					Bundle lastBundle = bundle;
					try {
						JSONObject object = new JSONObject(result);
						// A fresh bundle is made for this load; the catch puts the old one back if
						// parsing fails.
						bundle = new Bundle();
						// date is replaced before the fields are read. org.json getString throws
						// JSONException on a missing key (an error reply has none of them); the
						// catch below then puts the previous date and bundle back.
						date = new OrderBaseDate();
						//订单信息
						date.setOrder_num(object.getString("order_num"));
						date.setOrder_state(object.getString("order_state"));
						date.setOrder_state_intro(object.getString("order_state_intro"));
						date.setOrder_time(object.getString("order_time"));
						date.setRefund_state(object.getString("refund_state"));
						date.setOrder_state_day(object.getString("order_state_day"));
						date.setOrder_state_time(object.getString("order_state_time"));
						date.setWorker_price_intro(object.getString("worker_price_intro"));
						date.setOrder_client_intro(object.getString("order_client_intro"));
						date.setWorker_name(object.getString("worker_name"));					
						date.setRemark(object.getString("remark"));
						//价格明细
						date.setUsername(object.getString("username"));
						date.setTotal_price(object.getString("total_price"));
						date.setDiscount(object.getString("discount"));
						date.setWorker_count(object.getString("worker_count"));
						date.setTime_price(object.getString("time_price"));
						date.setTime_price_intro(object.getString("time_price_intro"));
						date.setEstimate_price(object.getString("estimate_price"));
						date.setEstimate_price_intro(object.getString("estimate_price_intro"));
						date.setFinal_price(object.getString("final_price"));
						date.setFinal_price_intro(object.getString("final_price_intro"));
						//联系信息
						date.setRemover_date(object.getString("remover_date"));
						date.setClient_name(object.getString("client_name"));
						date.setBegin_address(object.getString("begin_address"));
						date.setEnd_address(object.getString("end_address"));
						date.setMileage_info(object.getString("mileage_info"));
						date.setMileage_price(object.getString("mileage_price"));
						//司机信息
						date.setRemover_state(object.getString("remover_state"));
						date.setCarPlate(object.getString("car_plate"));
						date.setWorker_tel(object.getString("worker_tel"));
						date.setUrgent_tel(object.getString("urgent_tel"));
						date.setService_tel(object.getString("service_tel"));
						//时长
						date.setOut_begin_time(object.getString("out_begin_time"));
						date.setOut_finish_time(object.getString("out_finish_time"));
						date.setIn_begin_time(object.getString("in_begin_time"));
						date.setIn_finish_time(object.getString("in_finish_time"));
						date.setOut_count_time(object.getString("out_count_time"));
						date.setIn_count_time(object.getString("in_count_time"));
						
						date.setAugment_order_num(object.getString("augment_order_num"));
						date.setWorker_price(object.getString("worker_price"));
						date.setCoupon(object.getString("coupon"));
						date.setCoupon_price(object.getString("coupon_price"));
						String pj = object.getString("appraise");
						// org.json's getString returns the text "null" for a JSON null, so an
						// order with a null appraise skips the appraisal list.
						if(pj!=null&&!pj.equals("null")){
							JSONArray jsonArraya = object.getJSONArray("appraise");
							// The list is created here only when the array has items; an empty
							// array adds nothing.
							if (jsonArraya.length() > 0) {
								date.setOrderPingJiasList(new ArrayList<OrderPingJia>());
							}
							for (int i = 0; i < jsonArraya.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArraya.get(i);
								// optString gives "" for a missing star or content, so an
								// incomplete entry does not fail the load.
								String star = jsonObject.optString("star");
								String content = jsonObject.optString("content");
								starinfo = new OrderPingJia();
								starinfo.setStar(star);
								starinfo.setContent(content);
								date.getOrderPingJiasList().add(starinfo);//添加
							}						
						}
						// carlist is required: getJSONArray throws when it is missing or is not an
						// array, and that rolls back the whole load.
						JSONArray jsonArrayb = object.getJSONArray("carlist");
						if (jsonArrayb.length() > 0) {
							date.setCarInfoList(new ArrayList<SelectCarInfo>());
						}
						for (int i = 0; i < jsonArrayb.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArrayb.opt(i);
							SelectCarInfo carinfo = new SelectCarInfo();
							carinfo.setId(jsonObject.getString("id"));
							carinfo.setName(jsonObject.getString("name"));
							carinfo.setPrice(jsonObject.getString("price"));
							date.getCarInfoList().add(carinfo);//添加
						}
						// Only a fully parsed order reaches the bundle, and the details tab is
						// shown by default after each good load.
						bundle.putSerializable("orderData", date);
						//默认显示订单详情
						tvDingDanXiangQing(bundle);
					} catch (Exception e) {
						e.printStackTrace();
						date = lastDate;
						bundle = lastBundle;
					}
				}
				// This block runs even when the response could not be validated or parsed. It then
				// draws from whatever date holds: the intent's order, the previous load, or null
				// before any load. Any exception here is swallowed and the views keep their old
				// state.
				try {
					// These locals shadow the fields of the same names; the remover state is 0
					// when its text is empty.
					String state = date.getOrder_state().toString().trim();
					//用户搬移状态
					int removerState = 0;	
					if (!date.getRemover_state().toString().trim().equals("")) {
						removerState = Integer.parseInt(date.getRemover_state().toString().trim());
					}
					/**
					 * 数据显示
					 */
					tvOrder_Num.setText(date.getOrder_num().toString());
					tvDateMonth.setText(date.getOrder_state_day().toString());
					tvOrderState.setText(date.getOrder_state_intro().toString());	
					tvDateDay.setText(date.getOrder_state_time().toString());													
					// The default layout shows the client intro and hides the driver row; state 5
					// swaps them.
					rlSiJi.setVisibility(View.GONE);									
				    tvOrderInfo.setVisibility(View.VISIBLE);
					tvOrderInfo.setText(date.getOrder_client_intro().toString());
					
					// State 4 only lights the first step.
					if (state.equals("4")) {
						ivState1.setImageResource(R.drawable.icon_step_1_on);									
					}			
					
					if (state.equals("5")) {
						// Rows 1 and 2 are opened, with their time fields hidden, only the first
						// time; a later load in state 5 leaves those visibilities as they are.
						if(rlState1.getVisibility() == View.GONE){
							rlState1.setVisibility(View.VISIBLE);
							rlState2.setVisibility(View.VISIBLE);							
							tvJieShuBanChu.setVisibility(View.VISIBLE);
							tvKaiShiBanChuTime.setVisibility(View.GONE);
							tvBanChuShiChangTime.setVisibility(View.GONE);
							tvJieShuBanChuTime.setVisibility(View.GONE);
						}				
						ivState1.setImageResource(R.drawable.icon_step_1_on);
						ivState2.setImageResource(R.drawable.icon_step_2_on);
						btnBjState.setText("开始搬出");
						tvOrderInfo.setVisibility(View.GONE);	
						rlSiJi.setVisibility(View.VISIBLE);					
						String shifu = date.getWorker_name().toString();
						// An empty name or plate is shown with the placeholder "(暂无)"; an empty
						// phone number uses "(暂无号码)".
						if(shifu.equals("")){
							tvShifu.setText(shifu+"(暂无)"+" | ");
						}else{
							tvShifu.setText(shifu+" | ");
						}
						
						String paizhao = date.getCarPlate().toString();
						if(paizhao.equals("")){
							tvPanZhao.setText(paizhao+"(暂无)"+ " | ");
						}else{
							tvPanZhao.setText(paizhao+ " | ");
						}
						String sftel = date.getWorker_tel().toString();
						if(sftel.equals("")){
							tvSFtel.setText(sftel+"(暂无号码)");
						}else{
							tvSFtel.setText(sftel);
						}
					}
					// 搬运中
					if (state.equals("6")){				
						switch (removerState) {
						// Moving out has started: the start time is shown, and the button offers
						// to end it.
						case 2://结束搬出
							ivState1.setImageResource(R.drawable.icon_step_1_on);
							ivState2.setImageResource(R.drawable.icon_step_2_on);
							tvKaiShiBanChuTime.setText(date.getOut_begin_time().toString());
							tvKaiShiBanChu.setText("开始搬出");
							btnBjState.setText("结束搬出");
							rlState1.setVisibility(View.VISIBLE);
							tvBanChuShiChang.setVisibility(View.VISIBLE);
							tvKaiShiBanChu.setVisibility(View.VISIBLE);
							tvKaiShiBanChuTime.setVisibility(View.VISIBLE);
							break;
						// Moving out is done: the out times and the duration are shown, so an
						// out_count_time of "35" becomes "35分钟". The button offers to start moving
						// in. Rows 3 and 4 are set up once, as rows 1 and 2 are in state 5.
						case 3://开始搬入
							if(rlState3.getVisibility() == View.GONE){
								rlState3.setVisibility(View.VISIBLE);
								rlState4.setVisibility(View.VISIBLE);
								tvBanRuShiChangTime.setVisibility(View.GONE);
								tvKaiShiBanRuTime.setVisibility(View.GONE);
								tvJieShuBanRuTime.setVisibility(View.GONE);
							}
							rlState1.setVisibility(View.VISIBLE);
							rlState2.setVisibility(View.VISIBLE);
							ivState1.setImageResource(R.drawable.icon_step_1_on);
							ivState2.setImageResource(R.drawable.icon_step_2_on);
							view_state.setVisibility(View.VISIBLE);
							btnBuDan.setVisibility(View.VISIBLE);
							tvBanChuShiChang.setVisibility(View.VISIBLE);
							tvKaiShiBanChu.setVisibility(View.VISIBLE);
							tvKaiShiBanChu.setText("开始搬出");
							tvKaiShiBanChuTime.setText(date.getOut_begin_time().toString());
							tvBanChuShiChangTime.setVisibility(View.VISIBLE);
							tvJieShuBanChu.setVisibility(View.VISIBLE);
							tvJieShuBanChuTime.setVisibility(View.VISIBLE);
							tvKaiShiBanChuTime.setVisibility(View.VISIBLE);
							tvJieShuBanChuTime.setText(date.getOut_finish_time().toString());
							tvBanChuShiChangTime.setText(date.getOut_count_time().toString()+"分钟");
							tvJieShuBanChu.setText("结束搬出");
							btnBjState.setText("开始搬入");
							break;
						// Moving in has started: row 3 shows the in-start time, and row 4 is not
						// made visible here.
						case 4://结束搬入
							rlState1.setVisibility(View.VISIBLE);
							rlState2.setVisibility(View.VISIBLE);
							rlState3.setVisibility(View.VISIBLE);
							ivState1.setImageResource(R.drawable.icon_step_1_on);
							ivState2.setImageResource(R.drawable.icon_step_2_on);
							view_state.setVisibility(View.GONE);
							btnBuDan.setVisibility(View.GONE);
							tvKaiShiBanChuTime.setVisibility(View.VISIBLE);
							tvBanChuShiChang.setVisibility(View.VISIBLE);
							tvKaiShiBanChu.setVisibility(View.VISIBLE);
							tvKaiShiBanChu.setText("开始搬出");
							tvKaiShiBanChuTime.setText(date.getOut_begin_time().toString());
							tvBanChuShiChangTime.setVisibility(View.VISIBLE);
							tvJieShuBanChu.setVisibility(View.VISIBLE);
							tvJieShuBanChuTime.setVisibility(View.VISIBLE);							
							tvJieShuBanChuTime.setText(date.getOut_finish_time().toString());
							tvBanChuShiChangTime.setText(date.getOut_count_time().toString()+"分钟");
							tvJieShuBanChu.setText("结束搬出");
							tvBanRuShiChang.setVisibility(View.VISIBLE);
							tvKaiShiBanRu.setVisibility(View.VISIBLE);
							tvKaiShiBanRuTime.setVisibility(View.VISIBLE);
							tvKaiShiBanRuTime.setText(date.getIn_begin_time().toString());
							btnBjState.setText("结束搬入");
							break;
						default:
							break;
						}
					}
					// 支付订单
					if(state.equals("7")){
						ivState1.setImageResource(R.drawable.icon_step_1_on);
						ivState2.setImageResource(R.drawable.icon_step_2_on);
						ivState3.setImageResource(R.drawable.icon_step_3_on);
						rlState1.setVisibility(View.VISIBLE);
						view_state.setVisibility(View.GONE);
						btnBuDan.setVisibility(View.GONE);
						tvBanChuShiChang.setVisibility(View.VISIBLE);
						tvKaiShiBanChu.setVisibility(View.VISIBLE);
						tvKaiShiBanChu.setText("开始搬出");
						tvKaiShiBanChuTime.setText(date.getOut_begin_time().toString());
						rlState2.setVisibility(View.VISIBLE);
						tvBanChuShiChangTime.setVisibility(View.VISIBLE);
						tvKaiShiBanChuTime.setVisibility(View.VISIBLE);
						tvJieShuBanChu.setVisibility(View.VISIBLE);
						tvJieShuBanChuTime.setVisibility(View.VISIBLE);							
						tvJieShuBanChuTime.setText(date.getOut_finish_time().toString());
						tvBanChuShiChangTime.setText(date.getOut_count_time().toString()+"分钟");
						tvJieShuBanChu.setText("结束搬出");
						rlState3.setVisibility(View.VISIBLE);
						tvBanRuShiChang.setVisibility(View.VISIBLE);
						tvKaiShiBanRu.setVisibility(View.VISIBLE);
						tvKaiShiBanRuTime.setVisibility(View.VISIBLE);
						tvKaiShiBanRuTime.setText(date.getIn_begin_time().toString());
						rlState4.setVisibility(View.VISIBLE);
						tvBanRuShiChangTime.setVisibility(View.VISIBLE);
						tvBanRuShiChangTime.setText(date.getIn_count_time().toString()+"分钟");
						tvJieShuBanRu.setVisibility(View.VISIBLE);
						tvJieShuBanRuTime.setVisibility(View.VISIBLE);							
						tvJieShuBanRuTime.setText(date.getIn_finish_time().toString());
						btnBjState.setText("支付订单");
					}
					// 提交评价
					if (state.equals("8")) {
						rlState1.setVisibility(View.VISIBLE);
						rlState2.setVisibility(View.VISIBLE);
						rlState3.setVisibility(View.VISIBLE);
						rlState4.setVisibility(View.VISIBLE);
						view_state.setVisibility(View.VISIBLE);
						btnBuDan.setVisibility(View.VISIBLE);
						ivState1.setImageResource(R.drawable.icon_step_1_on);
						ivState2.setImageResource(R.drawable.icon_step_2_on);
						ivState3.setImageResource(R.drawable.icon_step_3_on);
						ivState4.setImageResource(R.drawable.icon_step_4_on);
						
						// The rating block is set up once. readBitMap(4) lights five stars and
						// sets starRating to "5", so submitting without tapping a star sends a rating
						// of 5.
						if (llXingXing.getVisibility() == View.GONE) {
							llShiChang.setVisibility(View.GONE);
							llXingXing.setVisibility(View.VISIBLE);
							readBitMap(MyOrderContentActivity.this, 4);
							rlFuwu.setVisibility(View.VISIBLE);
						} 
						btnBjState.setText("提交评价");
						
					}
					// 分享
					if (state.equals("9")) {
						stateOrderNine();
					}									
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MyOrderContentActivity.this, "请求数据异常,请稍等重试",Toast.LENGTH_LONG).show();
			}
			// The pull header is closed whatever the outcome, including after a load that no pull
			// started.
			pullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

		/**
		 * Draws a rated order with all rows and all five steps lit. The stars and remark are
		 * filled from the first appraisal only when the star block first becomes visible, and only
		 * if the order has an appraisal list; later loads just set the button label.
		 */
		private void stateOrderNine() {
			rlState1.setVisibility(View.VISIBLE);
			rlState2.setVisibility(View.VISIBLE);
			rlState3.setVisibility(View.VISIBLE);
			rlState4.setVisibility(View.VISIBLE);
			view_state.setVisibility(View.GONE);
			btnBuDan.setVisibility(View.GONE);
			
			ivState1.setImageResource(R.drawable.icon_step_1_on);
			ivState2.setImageResource(R.drawable.icon_step_2_on);
			ivState3.setImageResource(R.drawable.icon_step_3_on);
			ivState4.setImageResource(R.drawable.icon_step_4_on);
			ivState5.setImageResource(R.drawable.icon_step_5_on);
			if (llXingXing.getVisibility() == View.GONE) {
				llShiChang.setVisibility(View.GONE);
				llXingXing.setVisibility(View.VISIBLE);
				rlFuwu.setVisibility(View.VISIBLE);
				
				if (date.getOrderPingJiasList() != null) {
					tvFuWuJianYi.setKeyListener(null);// 设置输入框不可编辑
					tvFuWuJianYi.setInputType(InputType.TYPE_NULL);// 设置输入框不可输入文字
					ivStar1.setEnabled(false);
					ivStar2.setEnabled(false);
					ivStar3.setEnabled(false);
					ivStar4.setEnabled(false);
					ivStar5.setEnabled(false);
					// Only the first appraisal is shown. A star of "3" gives index 2 and three lit
					// stars. A value outside 1 to 5 changes no images and leaves starRating as it was;
					// a non-numeric one throws and is caught in onPostExecute.
					starinfo = date.getOrderPingJiasList().get(0);
					String star = starinfo.getStar().toString();
					int xing = Integer.parseInt(star)-1;
					readBitMap(MyOrderContentActivity.this, xing);
					String content = starinfo.getContent().toString();
					if(content.equals("")){
						tvFuWuJianYi.setText("(您没有评价此订单)");
					}else{
						tvFuWuJianYi.setText(content);
					}
				}
			}
			btnBjState.setText("分享大管家,送TA优惠卷哦!");
		}
	}

	/**
	 * Cancels the order through Apitype order_del; on success it closes this screen.
	 */
	class btnCancelOrderAsyn extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Unlike the other tasks, this dialog keeps the default touch-outside behaviour.
			dialog = new ProgressDialog(MyOrderContentActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Posts Constant.ORDERNUM with order_del and BJApp.tel as the username.
			return new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP),
					new Parmas("order_num", Constant.ORDERNUM),
					new Parmas("Apitype", "order_del"), 
					new Parmas("username", BJApp.tel));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						// An empty errorcode means success; otherwise the server's error text is
						// shown. A reply without errorcode throws JSONException, which is only
						// logged.
						if ("".equals(object.getString("errorcode"))) {
							Toast.makeText(MyOrderContentActivity.this, "成功取消!",Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(MyOrderContentActivity.this,object.getString("error"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(MyOrderContentActivity.this, "获取数据有误，请稍后再试!",Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Submits the rating. On acceptance it lights the fifth step and reloads the order so that the
	 * new state is drawn.
	 */
	class AsyPingJiaOrder extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyOrderContentActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			// starRating and appraiseContent are read on the background thread when it runs, not
			// when the task is created.
			return new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP), 
					new Parmas("Apitype", "order_appraise"),
					new Parmas("username", BJApp.tel),
					new Parmas("order_num", Constant.ORDERNUM), 
					new Parmas("star", starRating),
					new Parmas("content", appraiseContent));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				String result2 = Tools.getValiateJson(result);
				if (result2 != null) {
					try {
						JSONObject object = new JSONObject(result2);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						// The outer test passes when either errorcode or error is empty, and
						// inside it a non-empty error still wins. So errorcode "" with error "x"
						// shows "x" and closes the screen, while errorcode "5" with error ""
						// counts as success.
						if((errorcode!=null&&errorcode.equals(""))||(error!=null&&error.equals(""))){		
							if (!error.equals("")) {
								Toast.makeText(MyOrderContentActivity.this,
										object.getString("error"),
										Toast.LENGTH_SHORT).show();
								finish();
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_left_out);
							} else {
								// The success toast appends the reply's content field. A reply
								// without that field throws here before the button and step
								// change, and the catch only logs it.
								Toast.makeText(
										MyOrderContentActivity.this,
										"评价成功!" + object.getString("content"),Toast.LENGTH_SHORT).show();
								btnBjState.setText("分享大管家,送TA优惠卷哦!");
								ivState5.setImageResource(R.drawable.icon_step_5_on);
								// 重新刷新
								new LoadAsynOrder().execute();
										
							}
						}else {
							Toast.makeText(MyOrderContentActivity.this,
									object.getString("error"),
									Toast.LENGTH_SHORT).show();
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Toast.makeText(MyOrderContentActivity.this,
								"订单数据有误，请稍后再试订单!", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Advances the moving stage; the parameters come whole from getDialog.
	 */
	class OrderRemoveAsyn extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyOrderContentActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			return new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP), params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(Tools.isNotNull(result)){			
				String result2 = Tools.getValiateJson(result);
				try {
					// A reply that is not JSON leaves result2 null; the constructor then throws a
					// NullPointerException, caught below as a malformed reply is.
					JSONObject object = new JSONObject(result2);
					String error = object.getString("error");
					// An empty error means the stage changed, so RefreshView starts a reload;
					// otherwise the error text is shown.
					if(error.equals("")){
						//重新刷新
						RefreshView();							
					}else{
						Toast.makeText(MyOrderContentActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}
	}
	
	@Override
	protected void onResume() {
		// The StatService calls in onResume and onPause are paired, so the statistics library sees
		// when this page is entered and left.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Sets the pull header's last-updated label to the current date and time, in the format the
	 * refresh listener uses.
	 */
	private void setUpdateTime(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 设置星级评价并读取星星图片
	 */
	private Bitmap readBitMap(Context context, int position) {
		// RGB_565 stores each pixel in two bytes instead of four.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// The stream opened here is for the lit star image; it is closed after decoding, whatever
		// the position.
		InputStream is = context.getResources().openRawResource(R.drawable.icon_star_on);
		// Position 0 to 4 lights that many stars plus one and stores the rating "1" to "5" in
		// starRating; other values change nothing. The stars are set from resource ids; the decoded
		// bitmap is only the return value.
		switch (position) {
		case 0:
			starRating = "1";
			ivStar1.setImageResource(R.drawable.icon_star_on);
			ivStar2.setImageResource(R.drawable.icon_star_off);
			ivStar3.setImageResource(R.drawable.icon_star_off);
			ivStar4.setImageResource(R.drawable.icon_star_off);
			ivStar5.setImageResource(R.drawable.icon_star_off);
			break;
		case 1:
			starRating = "2";
			ivStar1.setImageResource(R.drawable.icon_star_on);
			ivStar2.setImageResource(R.drawable.icon_star_on);
			ivStar3.setImageResource(R.drawable.icon_star_off);
			ivStar4.setImageResource(R.drawable.icon_star_off);
			ivStar5.setImageResource(R.drawable.icon_star_off);
			break;
		case 2:
			starRating = "3";
			ivStar1.setImageResource(R.drawable.icon_star_on);
			ivStar2.setImageResource(R.drawable.icon_star_on);
			ivStar3.setImageResource(R.drawable.icon_star_on);
			ivStar4.setImageResource(R.drawable.icon_star_off);
			ivStar5.setImageResource(R.drawable.icon_star_off);
			break;
		case 3:
			starRating = "4";
			ivStar1.setImageResource(R.drawable.icon_star_on);
			ivStar2.setImageResource(R.drawable.icon_star_on);
			ivStar3.setImageResource(R.drawable.icon_star_on);
			ivStar4.setImageResource(R.drawable.icon_star_on);
			ivStar5.setImageResource(R.drawable.icon_star_off);
			break;
		case 4:
			starRating = "5";
			ivStar1.setImageResource(R.drawable.icon_star_on);
			ivStar2.setImageResource(R.drawable.icon_star_on);
			ivStar3.setImageResource(R.drawable.icon_star_on);
			ivStar4.setImageResource(R.drawable.icon_star_on);
			ivStar5.setImageResource(R.drawable.icon_star_on);
			break;
		default:
			break;
		}
		// decodeStream returns null if decoding fails; the star images set above do not depend on
		// it.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Only request code 1005, from the remark screen, is handled here; 1004 from resupply and
		// every other code go to the superclass.
		switch(requestCode){
		case 1005:
			String content = data.getStringExtra("text");
			// Non-empty text is shown and made scrollable inside the field; empty text clears the
			// field and then falls through to super.
			if(!content.equals("")){
				tvFuWuJianYi.setText(content);	
				tvFuWuJianYi.setMovementMethod(ScrollingMovementMethod.getInstance());
				break;
			}else {
				tvFuWuJianYi.setText(content);	
			}
			// 内容为空时继续交给父类处理
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}		
    }
	
	/**
	 * Takes the same route as the on-screen back button: states 8 and 9 go to Main_Activity with
	 * showState 2, and other states just close. Without a network the screen closes, and super is
	 * not called.
	 */
	@Override
	public void onBackPressed(){
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Before the order has loaded (date null) Back only closes this screen.
			state = date == null ? "" : date.getOrder_state().toString();	
			if (state.equals("8")||state.equals("9")) {
				Main_Activity.showState = 2;
				Intent intent2 = new Intent(this, Main_Activity.class);
				startActivity(intent2);
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			} else {	
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}	
			super.onBackPressed();
		}
		
	}
}
