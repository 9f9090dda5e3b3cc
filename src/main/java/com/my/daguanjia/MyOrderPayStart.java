/*
 * Shows the price breakdown for one order and charges it in one of two ways. MyYouHuiJuanActivity
 * charges with a coupon and reports success by returning result code 1001. PayAsyn posts
 * order_charge with an empty coupon code. All amounts arrive as intent strings and are shown as
 * given. Both success paths meet in paySuccess, which reopens MyOrderContentActivity for the same
 * order number so that it loads again.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import org.json.JSONObject;

/**
 * 支付订单：显示价格明细，使用优惠券（MyYouHuiJuanActivity 用券支付，结果码 1001）或直接支付
 * （order_charge，不用券）。支付成功后回到订单详情，重新加载订单。
 */
public class MyOrderPayStart extends Activity implements View.OnClickListener {

	private TextView tvBack, tvOrderNum, tvCarPrice, tvTimePriceIntro, tvTimePrice,
			tvMileageInfo, tvMileagePrice, tvCouponPrice, tvZongJia;
	private Button btnYouHuiJuan, btnPay;
	/**
	 * Read once in initView and reused unchanged by both the coupon screen and the direct charge,
	 * so both send the same final_price.
	 */
	private String orderNum, zongjiaprice;
	/**
	 * Package-visible so that PayAsyn, an inner class, can create it before the request and
	 * dismiss it afterwards.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.activity_pay);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		orderNum = intent.getStringExtra("order_num");
		// 总价格，支付时作为 final_price
		zongjiaprice = intent.getStringExtra("zongjiaprice");

		tvBack = (TextView) findViewById(R.id.tvPayBack);
		tvOrderNum = (TextView) findViewById(R.id.tvPayOrderNum);
		tvCarPrice = (TextView) findViewById(R.id.tvPayCarPrice);
		tvTimePriceIntro = (TextView) findViewById(R.id.tvPayTimePriceIntro);
		tvTimePrice = (TextView) findViewById(R.id.tvPayTimePrice);
		tvMileageInfo = (TextView) findViewById(R.id.tvPayMileageInfo);
		tvMileagePrice = (TextView) findViewById(R.id.tvPayMileagePrice);
		tvCouponPrice = (TextView) findViewById(R.id.tvPayCouponPrice);
		tvZongJia = (TextView) findViewById(R.id.tvPayZongJia);
		btnYouHuiJuan = (Button) findViewById(R.id.btnPayYouHuiJuan);
		btnPay = (Button) findViewById(R.id.btnPay);

		tvOrderNum.setText(orderNum);
		// 订单没有车型时不传 priceCar
		if (intent.getStringExtra("priceCar") != null) {
			tvCarPrice.setText("¥" + intent.getStringExtra("priceCar"));
		}
		tvTimePriceIntro.setText(intent.getStringExtra("time_price_intro"));
		tvTimePrice.setText("¥" + intent.getStringExtra("time_price"));
		tvMileageInfo.setText(intent.getStringExtra("mileage_info"));
		tvMileagePrice.setText("¥" + intent.getStringExtra("mileage_price"));
		// 优惠券金额为空时不传 coupon_price
		if (intent.getStringExtra("coupon_price") != null) {
			tvCouponPrice.setText("¥" + intent.getStringExtra("coupon_price"));
		}
		tvZongJia.setText("¥" + zongjiaprice);

		tvBack.setOnClickListener(this);
		btnYouHuiJuan.setOnClickListener(this);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPayBack:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.btnPayYouHuiJuan:
			// 选券并用券支付，成功时以 1001 返回
			Intent intent = new Intent(this, MyYouHuiJuanActivity.class);
			intent.putExtra("order_num", orderNum);
			intent.putExtra("final_price", zongjiaprice);
			// The outcome comes back through onActivityResult; only result code 1001 is treated as
			// paid.
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.btnPay:
			new PayAsyn().execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. Cancelling the coupon screen returns no
		// 1001, so this page stays open for another try.
		if (resultCode == 1001) {
			paySuccess();
		}
	}

	/**
	 * 支付成功：回到订单详情并重新加载
	 */
	private void paySuccess() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		// Only order_num is set; MyOrderContentActivity has to work from that number alone.
		OrderData data = new OrderData();
		data.setOrder_num(orderNum);
		Intent intent = new Intent(this, MyOrderContentActivity.class);
		intent.putExtra("data", data);
		// 关闭原来的订单详情，新开的一页重新加载订单
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * 不用优惠券直接支付
	 */
	class PayAsyn extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			// A new dialog is made on every execute. Touching outside does not close it, so it
			// stays up until onPostExecute.
			dialog = new ProgressDialog(MyOrderPayStart.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			// The params passed to execute are ignored; every value comes from the outer activity.
			// An empty coupon_code charges the full zongjiaprice without a coupon.
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.ORDER_PHP),
					new Parmas("Apitype", "order_charge"),
					new Parmas("username", BJApp.tel),
					new Parmas("order_num", orderNum),
					new Parmas("final_price", zongjiaprice),
					new Parmas("coupon_code", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissal is skipped once the activity is finishing.
			if (!MyOrderPayStart.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			// When Tools.isNotNull rejects the response, no message is shown; only the dialog has
			// been closed.
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						// The call counts as accepted when either errorcode or error is the empty
						// string. For example, errorcode "" with error "x" still goes on to the
						// charge_state check.
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							// charge_state 为 "0" 时支付成功
							if (object.getString("charge_state").equals("0")) {
								paySuccess();
							} else {
								Toast.makeText(MyOrderPayStart.this, "支付失败,请稍后再试!", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(MyOrderPayStart.this, object.getString("error"), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyOrderPayStart.this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
