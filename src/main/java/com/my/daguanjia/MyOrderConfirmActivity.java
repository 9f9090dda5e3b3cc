/*
 * Order confirmation screen. It shows the order passed in the intent Bundle inside a fragment and
 * collects the contact's name, phone, emergency phone and gender before submitting the order. If a
 * stored login exists, the verification-code row is hidden and submitting goes straight to
 * createOrder. Otherwise the user first requests a code through LoginAsync, which stores the
 * server's username and verify_list in BJApp. Submitting then runs UserLoginAsync, which saves the
 * login and calls createOrder. createOrder posts through AgreeOrderAsyn, which opens
 * OrderSuccessActivity on success. State passes between these steps through static BJApp fields
 * and the activity fields ren, telStr, dialog and orderDataBundle.
 */
package com.my.daguanjia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.fragment.Fr_My_Fragmenta;
import com.my.daguanjia.fragment.Fr_My_Fragmentb;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.CountDownButtonHelper;
import com.my.daguanjia.util.Tools;

import org.json.JSONObject;

public class MyOrderConfirmActivity extends FragmentActivity implements
		OnClickListener {

	// 提交订单按钮
	private Button btnGo;
	private ImageView ivBack;
	// 客服
	private ImageView ivKefu;
	// 订单详情、费用详情和服务协议入口
	private TextView tvOrderXQ, tvPriceXQ, tvInitialFee;
	// 输入手机号码验证码的整体界面
	private RelativeLayout rlYzm;
	private EditText inputUserName;

	// 声明等待框
	ProgressDialog dialog;
	// 获取输入的电话和验证码
	private EditText editTextTel, editTextVerify;
	// 性别的RadioGroup和RadioButton
	private RadioGroup radio_gender;
	private RadioButton radio_male, radio_female;
	private EditText etByphone;
	// 手机号码
	private String telStr;
	// 点击获取验证码的几秒钟后可重发
	private CountDownButtonHelper helper;
	// 获取验证码button
	private Button btnYzm;
	// 性别选择的参数
	private String ren;
	// 性别单选框img
	private ImageView img_male, img_female;

	private String BYPhone;

	private View view2;

	/**
	 * Filled by createOrder from the "orderData" entry of orderDataBundle; read nowhere else in
	 * this class.
	 */
	OrderData orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_my_phone_order);
		// initView must run before setListeners, because setListeners calls methods on the views
		// that initView looks up.
		initView();
		setListeners();
		YanzhengOrder();
	}

	/**
	 * 验证订单
	 */
	private void YanzhengOrder() {
		// btnGo is looked up here, after initView has already attached the name watcher that
		// changes its background; the watcher only reaches btnGo when text changes, by which time
		// this assignment has run.
		btnGo = (Button) this.findViewById(R.id.btn_Go);
		btnGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证是否填写了手机号
				if (BJApp.tel != null && !"".equals(editTextTel.getText().toString())) {
					// 给全局变量赋值
					BJApp.tel = editTextTel.getText().toString().trim();
					if (!"".equals(inputUserName.getText().toString().trim())) {
						BJApp.BjName = inputUserName.getText().toString().trim();
						// An empty emergency-contact field sends no emergency phone, not the
						// previous order's.
						if (!"".equals(etByphone.getText().toString().trim())) {
							BJApp.BjBYPhone = etByphone.getText().toString().trim();
						} else {
							BJApp.BjBYPhone = "";
						}

						// 判断是否登录
						if (hasLogin()) {
							// 创建订单
							createOrder();
						} else if (BJApp.pwd != null && !"".equals(editTextVerify.getText().toString())) {
							// 用填写的验证码登录
							BJApp.pwd = editTextVerify.getText().toString();
							// The login request also sends BJApp.verify_list, which is set only by
							// a successful LoginAsync, so the code must have been requested first.
							new UserLoginAsync().execute();
						} else {
							Toast.makeText(MyOrderConfirmActivity.this, "填写验证码有误,请重新填写！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MyOrderConfirmActivity.this, "您还没有填写姓名,请重新填写！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MyOrderConfirmActivity.this, "填写手机号有误,请重新填写！", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Exceptions from the view lookups are printed and swallowed, and the fragment setup after
		// the block still runs.
		try {

			ivBack = (ImageView) findViewById(R.id.iv_back);
			ivKefu = (ImageView) findViewById(R.id.iv_kefu);
			tvOrderXQ = (TextView) findViewById(R.id.tv_state_1);
			tvPriceXQ = (TextView) findViewById(R.id.tv_state_2);
			tvInitialFee = (TextView) findViewById(R.id.tvInitialFee);
			view2 = findViewById(R.id.view2);

			rlYzm = (RelativeLayout) findViewById(R.id.Rl_etYzm);
			btnYzm = (Button) findViewById(R.id.btnYzm);
			editTextTel = (EditText) findViewById(R.id.editTextTel);
			editTextTel.setInputType(InputType.TYPE_CLASS_PHONE);
			editTextVerify = (EditText) findViewById(R.id.editTextVerify);
			editTextVerify.setInputType(InputType.TYPE_CLASS_PHONE);

			radio_gender = (RadioGroup) findViewById(R.id.radio_gender);
			radio_male = (RadioButton) findViewById(R.id.radioMale);
			img_male = (ImageView) findViewById(R.id.img_male);
			// The male image starts selected to match the default ren of "1" set below.
			img_male.setSelected(true);
			radio_female = (RadioButton) findViewById(R.id.radioFemale);
			img_female = (ImageView) findViewById(R.id.img_female);
			inputUserName = (EditText) findViewById(R.id.inputUserName);

			// 紧急联系人
			etByphone = (EditText) findViewById(R.id.etByphones);
			etByphone.setInputType(InputType.TYPE_CLASS_PHONE);

			// 初始给手机号赋值
			telStr = editTextTel.getText().toString();

			// 缓存信息中存在登录信息时自动填写手机号,不显示验证码栏
			if (hasLogin()) {
				rlYzm.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				editTextTel.setText(BJApp.tel);
				inputUserName.requestFocus();
			}
			// 输入手机号时改变获取验证码按钮的背景
			editTextTel.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					telStr = editTextTel.getText().toString();
					if (!telStr.equals("")) {
						btnYzm.setBackgroundResource(R.drawable.shape_lv);
					} else {
						btnYzm.setBackgroundResource(R.drawable.shape);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// The submit button only ever turns green here; clearing the name does not change it
			// back.
			inputUserName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String str = inputUserName.getText().toString().trim();
					if (str.length() > 0) {
						btnGo.setBackgroundResource(R.drawable.shape_lv);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same bundle is given to both detail fragments and read by createOrder, which expects
		// a serializable "orderData" entry in it.
		orderDataBundle = getIntent().getBundleExtra("orderDataBundle");
		myFragmenta = new Fr_My_Fragmenta();
		myFragmenta.setArguments(orderDataBundle);
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(
				R.id.fr_my_phone_order_FrameLayout,
				myFragmenta);
		fragmentTransaction.commit();
		// "1" means male and "2" female, the codes sent as client_sex.
		ren = "1";
		initListener();
	}

	// 设置获取验证码按钮的监听
	private void initListener() {

		// 点击btn获取验证码并且后台返回
		btnYzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当点击获取验证码自动获取焦点到密码框中
				editTextVerify.requestFocus();
				// telStr is trimmed here and then read by LoginAsync on its background thread, so
				// the code is sent to the number shown at click time.
				telStr = editTextTel.getText().toString().trim();
				if (!telStr.equals("")) {
					btnYzm.setBackgroundResource(R.drawable.shape);
				}
				// 验证手机号是否填写
				if (telStr == null || telStr.equals("")) {
					Toast.makeText(MyOrderConfirmActivity.this, "请输入电话号码~", Toast.LENGTH_SHORT).show();
				} else {
					// 发送验证码
					new LoginAsync().execute();
				}
				
			}

		});
	}

	/**
	 * 设置控件的监听事件
	 */
	private void setListeners() {
		// ivBack and ivKefu are registered with this activity here but replaced by the anonymous
		// listeners below, so onClick has no cases for them.
		img_male.setOnClickListener(this);
		img_female.setOnClickListener(this);
		tvOrderXQ.setOnClickListener(this);
		tvPriceXQ.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivKefu.setOnClickListener(this);
		tvInitialFee.setOnClickListener(this);

		// 给radioGroup按钮监听事件
		radio_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int radioId) {
						if (radioId == radio_male.getId()) {// 选择男
							ren = "1";
							img_male.setSelected(true);
							img_female.setSelected(false);
						} else if (radioId == radio_female.getId()) {// 选择女
							ren = "2";
							img_male.setSelected(false);
							img_female.setSelected(true);
						}
					}
				});
		// 设置按钮事件
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		ivKefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderConfirmActivity.this,
						OrderKeFuActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Each tab click builds a fresh fragment from the same bundle and replaces the container's
		// content. initListener is called again, which sets an equivalent listener on the code
		// button.
		case R.id.tv_state_1: // 点击订单详情
			updateColors(R.id.tv_state_1);
			myFragmenta = new Fr_My_Fragmenta();
			myFragmenta.setArguments(orderDataBundle);
			fm = getSupportFragmentManager();
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(
					R.id.fr_my_phone_order_FrameLayout,
					myFragmenta);
			fragmentTransaction.commit();
			initListener();
			break;

		case R.id.tv_state_2:// 点击费用详情
			updateColors(R.id.tv_state_2);
			myFragmentb = new Fr_My_Fragmentb();
			myFragmentb.setArguments(orderDataBundle);
			fm = getSupportFragmentManager();
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(
					R.id.fr_my_phone_order_FrameLayout,
					myFragmentb);
			fragmentTransaction.commit();
			initListener();
			break;

		case R.id.tvInitialFee: // 跳转到服务协议
			// A static flag on Main_Activity is set before the agreement page opens.
			Main_Activity.isLoadAnim = true;
			String url = "http://www.app.example/Api/web/license.php?"
					+ Constant.PARM;
			Intent intent = new Intent();
			intent.putExtra("title", "《掌上大管家服务协议》");
			intent.putExtra("url", url);
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;

		// Checking the radio button fires the group listener, which updates ren and both images,
		// so the images and ren stay in step.
		case R.id.img_male:
			radio_male.setChecked(true);// 选择男
			break;

		case R.id.img_female:
			radio_female.setChecked(true);// 选择女
			break;
			
		}
	}

	/**
	 * 改变tabColors值
	 */
	private void updateColors(int id) {
		// onClick already runs on the UI thread, so runOnUiThread runs these colour changes at
		// once.
		switch (id) {
		case R.id.tv_state_1:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					tvOrderXQ.setTextColor(getResources().getColor(
							R.color.white));
					tvPriceXQ.setTextColor(getResources().getColor(
							R.color.text_color_80E7E8));
				}
			});
			break;

		case R.id.tv_state_2:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvPriceXQ.setTextColor(getResources().getColor(
							R.color.white));
					tvOrderXQ.setTextColor(getResources().getColor(
							R.color.text_color_80E7E8));
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * These fragment fields are shared by initView and onClick. The bundle is also read by
	 * createOrder when the order is submitted.
	 */
	FragmentTransaction fragmentTransaction;
	FragmentManager fm;
	Fr_My_Fragmenta myFragmenta;
	Fr_My_Fragmentb myFragmentb;
	Bundle orderDataBundle;

	/**
	 * 创建订单
	 * 
	 */
	public void createOrder() {

		// Throws a NullPointerException at the next line if the intent carried no bundle or the
		// bundle has no "orderData" entry.
		orderInfo = (OrderData) orderDataBundle.getSerializable("orderData");
		String num = orderInfo.getOrder_num();
		// username is the logged-in phone, client_tel the one typed in the form; client_sex is
		// "1" for male and "2" for female.
		Parmas[] params = { new Parmas("Apitype", "order_confirm"),
				new Parmas("order_num", num), new Parmas("username", BJApp.tel),
				new Parmas("client_name", BJApp.BjName),
				new Parmas("client_tel", editTextTel.getText().toString().trim()),
				new Parmas("urgent_tel", BJApp.BjBYPhone),
				new Parmas("cityid", BJApp.cityId),
				new Parmas("client_sex", ren) };

		// The request runs off the UI thread, and the outcome is handled in
		// AgreeOrderAsyn.onPostExecute.
		new AgreeOrderAsyn().execute(params);

	
	}

	/**
	 * 提交订单的异步任务
	 * 
	 */
	class AgreeOrderAsyn extends AsyncTask<Parmas, Void, String> {

		@Override
		protected void onPreExecute() {
			// This writes the activity-level dialog, which UserLoginAsync also uses, so a submit
			// that follows a login replaces the login's dialog reference.
			dialog = new ProgressDialog(MyOrderConfirmActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.ORDER_PHP), params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!MyOrderConfirmActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}

			// The reply counts as success when either errorcode or error is empty. For example,
			// {"errorcode":"","error":"x"} opens the success screen. A missing key makes getString
			// throw, which is printed with no toast.
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);
				try {

					JSONObject js = new JSONObject(result);
					if (result != null) {
						String errorcode = js.getString("errorcode");
						String error = js.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							Intent intent = new Intent(
									MyOrderConfirmActivity.this,
									OrderSuccessActivity.class);
							intent.putExtra("order_num", js
									.getString("order_num"));
							intent.putExtra("username", BJApp.tel);
							intent.putExtra("name", BJApp.BjName);
							intent.putExtra("ren", ren);
							startActivity(intent);
							// Finishing after starting the success screen means Back from that
							// screen does not return to this form.
							finish();
							overridePendingTransition(
									R.anim.slide_left_in,
									R.anim.slide_left_out);
						} else {
							Toast.makeText(MyOrderConfirmActivity.this,
									js.getString("error"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyOrderConfirmActivity.this,
								js.getString("error"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MyOrderConfirmActivity.this,
						"数据有误请稍后再试！！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 发送验证码
	 * 
	 */
	class LoginAsync extends AsyncTask<Integer, Integer, String> {
		/**
		 * This field shadows the activity's dialog, so sending a code never touches the dialog
		 * used by the other tasks.
		 */
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyOrderConfirmActivity.this);
			dialog.setMessage("发送成功...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.SEND_VERIFY,
					new Parmas("Apitype", "send_verify_code"), new Parmas(
							"username", telStr));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!MyOrderConfirmActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONObject js;
			try {
				if (result != null) {
					js = new JSONObject(result);
					String errorcode = js.getString("errorcode");
					// Success is an empty errorcode. Any other value shows the server's error
					// text, and a null result shows nothing.
					if ("".equals(errorcode)) {
						errorcode = js.getString("errorcode");
						// 拿到后台传来的值，给全局变量赋值好供判断使用(拿到服务端出来的username
						// 和verify_list)
						BJApp.tel = js.getString("username");
						BJApp.verify_list = js.getString("verify_list");
						Toast.makeText(MyOrderConfirmActivity.this, "发送成功", Toast.LENGTH_LONG)
								.show();
						// The countdown is created only after a successful send, so a failed send
						// leaves the code button as it was.
						helper = new CountDownButtonHelper(btnYzm, "验证", 60, 1);
						helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

							@Override
							public void finish() {

							}
						});
						helper.start();
					} else {
						Toast.makeText(MyOrderConfirmActivity.this,
								js.getString("error"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用验证码登录
	 * 
	 */
	class UserLoginAsync extends AsyncTask<Integer, Integer, String> {
		/**
		 * This uses the activity-level dialog, shared with AgreeOrderAsyn.
		 */
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyOrderConfirmActivity.this);
			dialog.setMessage("请稍后...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Sends the phone, the typed code and the verify_list from the earlier code request to
			// the same endpoint as the code request.
			return new HttpCon().getHttpPostReponse(
					Constant.SEND_VERIFY,
					new Parmas("Apitype", "user_login"), new Parmas("username",
							BJApp.tel), new Parmas("verify_code", BJApp.pwd),
					new Parmas("verify_list", BJApp.verify_list));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!MyOrderConfirmActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				result = Tools.getValiateJson(result);

				if (result != null) {
					try {
						JSONObject js = new JSONObject(result);
						String errorcode = js.getString("errorcode");
						String error = js.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							// 保存登录信息
							if (!BJApp.verify_list.equals("")) {
								Tools.setUserInfo(MyOrderConfirmActivity.this,
										BJApp.tel, BJApp.verify_list);
							}
							// 创建订单
							createOrder();
						} else {
							Toast.makeText(MyOrderConfirmActivity.this,
									js.getString("error"), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * 判断是否登录
	 * 
	 * @return 是否已登录
	 */
	private boolean hasLogin() {

		// Returns true only when both stored entries are non-empty, and as a side effect copies
		// the stored phone into BJApp.tel. The stored array must have at least two non-null
		// entries.
		boolean flag = true;
		String[] userInfo = Tools.getUserInfo(MyOrderConfirmActivity.this);
		if (!userInfo[0].equals("") && !userInfo[1].equals("")) {
			BJApp.tel = userInfo[0];
		} else {
			flag = false;
		}

		return flag;
	}
}
