/*
 * Shows the user's points screen: a paged list of point changes with the running total, two info
 * texts, and a form that exchanges entered points for a coupon. Three AsyncTasks post to the same
 * endpoint with different "Apitype" values (credit_list, credit_convert, credit_info). Each task
 * shows a progress dialog, then parses the reply on the UI thread. The list task reads the shared
 * page counter and advances it after each non-empty batch, so each pull-up asks for the next page.
 * Leaving the screen sets Main_Activity.showState to 0 before finishing.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.daguanjia.adapter.MylvJiFenLieBiaoAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.JiFenDate;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJiFenActivity extends Activity implements View.OnClickListener {
	/**
	 * Shared by the list and exchange tasks: each one assigns a new dialog here in onPreExecute
	 * and later dismisses whatever dialog this field holds.
	 */
	ProgressDialog dialog;
	private ImageView ivBack;
	private PullToRefreshListView lv;
	MylvJiFenLieBiaoAdapter mylvJiFenLieBiaoAdapter;
	ArrayList<JiFenDate> list;
	JiFenDate jiFenDate;
	/**
	 * Page number sent as "page", starting at 1. It only grows after a non-empty batch, so an
	 * empty or failed reply leaves it unchanged and the next pull asks for the same page again.
	 */
	private int page = 1;
	private EditText etDuiHuan;
	private Button btnJiFenDuiHuan;
	/**
	 * Points text read from the input in onClick and sent by the exchange task as "credit".
	 */
	String jifen;
	/**
	 * Set to true together with isLoading when a list request starts, and set back to false only
	 * after a reply parses without an exception.
	 */
	private boolean mHasLoadedOnce;
	private boolean isLoading;
	private TextView tvJifenValue;
	private TextView tvIntro1;
	private TextView tvIntro2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.fr_jifen);
		// Starting the list task before initView is possible because its onPostExecute runs on the
		// main thread after onCreate returns, and by then lv and the adapter are assigned.
		lvJiFenLieBiaoAsy();
		initView();
		new nowDangQianJiFen().execute();
	}

	private void initView() {
		try {
			lv = (PullToRefreshListView) this
					.findViewById(R.id.youhuijuan_refresh_list_jifen);
			ivBack = (ImageView) this.findViewById(R.id.ivBackJiFen);
			etDuiHuan = (EditText) this.findViewById(R.id.etDuiHuan);
			etDuiHuan.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置成只能输入数字
			btnJiFenDuiHuan = (Button) this.findViewById(R.id.btnJiFenDuiHuan);
			tvJifenValue = (TextView) this.findViewById(R.id.tvJifenValue);
			tvIntro1 = (TextView) this.findViewById(R.id.tvIntro1);
			tvIntro2 = (TextView) this.findViewById(R.id.tvIntro2);
			// 为ListView设置刷新模式
			lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The arguments (false, true) select only the bottom loading layout, the one
					// PULL_FROM_END uses.
					ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
					endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
					endLabels.setReleaseLabel("放开加载更多...");// 松开可以加载的提示
					endLabels.setRefreshingLabel("正在加载...");// 加载时显示的提示
					lvJiFenLieBiaoAsy();
				}
			});

			mylvJiFenLieBiaoAdapter = new MylvJiFenLieBiaoAdapter(this);
			lv.setAdapter(mylvJiFenLieBiaoAdapter);
			ivBack.setOnClickListener(this);
			btnJiFenDuiHuan.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void lvJiFenLieBiaoAsy() {
		// The empty array is only a placeholder: doInBackground ignores params and builds its
		// request from BJApp.tel and the page field.
		new lvJiFenLieBiao().execute(new Parmas[0]);
	}

	/**
	 * 获取积分列表
	 */
	class lvJiFenLieBiao extends AsyncTask<Parmas, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyJiFenActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			mHasLoadedOnce = true;
			isLoading = true;
			// For example, with page at 3 the post carries Apitype=credit_list, username=BJApp.tel
			// and page=3.
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.SEND_VERIFY), new Parmas(
							"Apitype", "credit_list"), new Parmas("username",
							BJApp.tel), new Parmas("page", String.valueOf(page)));
		}

		@Override
		protected void onPostExecute(String result) {
			// 取消对话框，判断ACTIVITY是否FINISH
			if (!MyJiFenActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				String jsonValue = Tools.getValiateJson(result);
				if (jsonValue != null) {
					try {
						list = new ArrayList<JiFenDate>();
						JSONObject jsonObject = new JSONObject(jsonValue);
						String errorcode = jsonObject.getString("errorcode");
						String error = jsonObject.getString("error");
						// A reply counts as success when errorcode or error is an empty string.
						// getString throws if either key is missing, which lands in the catch and
						// ends with the generic failure toast.
						if (((errorcode != null) && errorcode.equals(""))
								|| ((error != null) && error
										.equals(""))) {
							//我的总积分
							String suoyouJiFen=jsonObject.getString("credit");
							tvJifenValue.setText(suoyouJiFen);
							JSONArray jsonArray = jsonObject.getJSONArray("credit_list");
							for (int i = 0; i < jsonArray.length(); i++) {
								jiFenDate = new JiFenDate();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String credit_action = jsonObject2.getString("credit_action");// 积分事件
								String action_time = jsonObject2.getString("action_time");// 积分改变时间
								String credit_change = jsonObject2.getString("credit_change");// 积分改变数额

								jiFenDate.setCredit_action(credit_action);
								jiFenDate.setAction_time(action_time);
								jiFenDate.setCredit_change(credit_change);
								list.add(jiFenDate);
							}
						}

						// A non-empty batch is appended and the page moves forward. An empty
						// batch, from an error or the end of the records, shows the server's
						// "error" text instead, or the end-of-list notice when that is empty.
						if (list.size() != 0) {
							mylvJiFenLieBiaoAdapter.addData(list);
							mylvJiFenLieBiaoAdapter.notifyDataSetChanged();
							list.clear();
							page++;
							lv.onRefreshComplete();
						} else {
							list.clear();
							lv.onRefreshComplete();
							Toast.makeText(MyJiFenActivity.this,
									Tools.isNotNull(error) ? error : "您的数据已经加载全部加载完成!",
									Toast.LENGTH_LONG).show();
						}
						// The early return skips the generic failure toast below, which is meant
						// only for replies that did not parse.
						isLoading = false;
						mHasLoadedOnce = false;
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached when the result is empty, getValiateJson returns null, or parsing throws.
			// onRefreshComplete ends the pull animation so the user can pull again.
			lv.onRefreshComplete();
			Toast.makeText(MyJiFenActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用积分兑优惠券
	 */
	class lvJiFenDuiHuan extends AsyncTask<Parmas, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyJiFenActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			// jifen is sent as typed, for example "100". The number input type set in initView
			// limits it to digits.
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.SEND_VERIFY), new Parmas(
							"Apitype", "credit_convert"), new Parmas(
							"username", BJApp.tel), new Parmas("credit", jifen));
		}

		@Override
		protected void onPostExecute(String result) {
			// 取消对话框，判断ACTIVITY是否FINISH
			if (!MyJiFenActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			Log.i("order", "credit===" + jifen);
			if (Tools.isNotNull(result)) {
				String jsonValue = Tools.getValiateJson(result);
				if (jsonValue != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								jsonValue);
						String errorcode = jsonObject.getString("errorcode");
						String error = jsonObject.getString("error");
						// On success the user is taken to the coupon screen and this screen
						// finishes. Otherwise the server's error text is shown. An empty or
						// unparsable reply only dismisses the dialog.
						if (((errorcode != null) && errorcode.equals(""))
								|| ((error != null) && error
										.equals(""))) {
							Toast.makeText(MyJiFenActivity.this.getApplicationContext(),
									"兑换成功",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(MyJiFenActivity.this,MyMineYouHuiJuanActivity.class);
							startActivity(intent);
							// finish comes before overridePendingTransition so that the slide
							// animation applies to this screen closing.
							finish();
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
						} else {
							Toast.makeText(MyJiFenActivity.this.getApplicationContext(),
									jsonObject.getString("error"),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取积分说明
	 */
	class nowDangQianJiFen extends AsyncTask<Parmas, Void, String> {
		/**
		 * This field shadows the outer dialog. The list task starts at the same moment and would
		 * otherwise overwrite the shared field. Both tasks would then dismiss the same latest
		 * dialog and leave the other one showing.
		 */
		ProgressDialog dialog; // 与积分列表同时加载, 各用各的对话框
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyJiFenActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.SEND_VERIFY), new Parmas(
							"Apitype", "credit_info"), new Parmas("username",
							BJApp.tel));
		}

		@Override
		protected void onPostExecute(String result) {
			// 取消对话框，判断ACTIVITY是否FINISH
			if (!MyJiFenActivity.this.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (Tools.isNotNull(result)) {
				String jsonValue = Tools.getValiateJson(result);
				if (jsonValue != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonValue);
						String errorcode = jsonObject.getString("errorcode");
						String error = jsonObject.getString("error");
						// Uses the same success test as the list task. A missing intro1 or intro2
						// key throws and leaves the text views unchanged.
						if (((errorcode != null) && errorcode.equals(""))
								|| ((error != null) && error.equals(""))) {
							String intro1=jsonObject.getString("intro1");
							String intro2=jsonObject.getString("intro2");
							tvIntro1.setText(intro1);
							tvIntro2.setText(intro2);
						} else {
							Toast.makeText(MyJiFenActivity.this.getApplicationContext(),
									jsonObject.getString("error"),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBackJiFen:
			// Reset before finishing, the same as in onBackPressed, so both ways of leaving this
			// screen leave Main_Activity in the same state.
			Main_Activity.showState = 0;
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.btnJiFenDuiHuan:
			// trim removes surrounding spaces, so input made only of spaces counts as empty and is
			// rejected below without a request.
			jifen = etDuiHuan.getText().toString().trim();
			if (jifen == null|| jifen.equals("")) {
				Toast.makeText(this, "请输入要兑换的积分", Toast.LENGTH_SHORT).show();
				return;
			}
			// The task takes its value from the jifen field just set, not from execute's
			// arguments.
			new lvJiFenDuiHuan().execute(new Parmas[0]);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The system back key does the same as the back icon: it resets showState and plays the
		// same slide animation.
		Main_Activity.showState = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onBackPressed();
	}
}
