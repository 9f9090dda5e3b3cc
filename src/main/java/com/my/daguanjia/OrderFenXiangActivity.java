/*
 * Shows a share screen with WeChat, Weibo and QQ buttons. Each button starts a FenXiang task that
 * posts the logged-in phone number (BJApp.tel) to the server, then turns the JSON reply into a
 * ShareSDK share for the chosen platform on the main thread. The WeChat button goes through
 * showListDialog, which asks whether to share to a friend or to Moments; Weibo and QQ share at
 * once through weSina and tencentQQ. Every share listener reports failure, success or cancel to
 * the shared handler as messages 1, 2 and 3, and the handler shows a toast for each.
 */
package com.my.daguanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFenXiangActivity extends Activity implements View.OnClickListener {

	private Button btnWeiXin, btnWeiBo, btnQQ;
	/**
	 * Holds the same object as this; the listeners, dialogs and SDK calls below use it as their
	 * Context.
	 */
	Activity activity;
	// 微信分享
	private IWXAPI api;
	// 分享--好友
	private static int ORDER_FENXIANG_WEIXINF = 0;
	// 分享--朋友圈
	private static int ORDER_FENXIANG_WEIXINP = 1;
	// 分享--微博
	private static int ORDER_FENXIANG_WEIBO = 2;
	// 分享--QQ
	private static int ORDER_FENXIANG_QQ = 3;
	/**
	 * Tag that the WeChat button passes to FenXiang; onPostExecute maps it to showListDialog,
	 * while the Weibo and QQ buttons pass ORDER_FENXIANG_WEIBO (2) and ORDER_FENXIANG_QQ (3)
	 * directly.
	 */
	private static int ORDER_FENXIANG = 1001;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.fr_content_fenxiang);
		activity = this;
		initView();
	}

	private void initView() {
		// Any exception during setup is only printed, so a failure part-way leaves the later views
		// without listeners.
		try {
			ShareSDK.initSDK(activity);
			oks = new OnekeyShare();
			// 填充微信分享
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			btnWeiXin = (Button) activity.findViewById(R.id.fr_order_weixin);
			btnWeiBo = (Button) activity.findViewById(R.id.fr_order_weibo);
			btnQQ = (Button) activity.findViewById(R.id.fr_order_qq);

			// The activity itself listens for all three share buttons and the back arrow; onClick
			// tells them apart by view id.
			btnWeiXin.setOnClickListener((View.OnClickListener) activity);
			btnWeiBo.setOnClickListener((View.OnClickListener) activity);
			btnQQ.setOnClickListener((View.OnClickListener) activity);
			// Results reported to this OnekeyShare object also end up as handler messages 1 to 3.
			oks.setCallback(new OneKeyShareCallback());

			ivBack = (ImageView) findViewById(R.id.ivBack);
			ivBack.setOnClickListener(this);

			// An empty BJApp.tel only brings up a notice; the buttons stay active and the request
			// is then sent with an empty user name.
			if (BJApp.tel.equals("")) {
				Toast.makeText(activity, "您需要先登录才能分享大管家得优惠卷哦!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Resets showState before closing, the same as the back arrow in onClick;
		// overridePendingTransition right after finish() swaps in the slide-right exit animation.
		Main_Activity.showState = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
		super.onBackPressed();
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
		case R.id.fr_order_weixin:
			// The WeChat button uses ORDER_FENXIANG rather than a WeChat constant because the
			// choice between friend and Moments is made afterwards in showListDialog.
			new FenXiang(ORDER_FENXIANG).execute();
			break;
		case R.id.fr_order_weibo:
			new FenXiang(ORDER_FENXIANG_WEIBO).execute();
			break;
		case R.id.fr_order_qq:
			new FenXiang(ORDER_FENXIANG_QQ).execute();
			break;
		}
	}

	/**
	 * The dialog reports the index of the picked item, and it is compared with
	 * ORDER_FENXIANG_WEIXINF (0) and ORDER_FENXIANG_WEIXINP (1), so these labels must stay in that
	 * order.
	 */
	private String[] shareChoices = new String[] { "微信好友", "朋友圈" };

	/**
	 * Called from onPostExecute with the validated reply. The reply is parsed again only when the
	 * user picks an item, so dismissing the dialog shares nothing.
	 */
	private void showListDialog(final String result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择:");
		builder.setItems(shareChoices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Example: {"errorcode":"","error":"x","url":"u","text":"t","img":"i"} passes the
				// check, because either field being an empty string is enough, and it shares the
				// web page u with text "tu". If both fields are non-empty, the error text is
				// toasted instead.
				if (which == ORDER_FENXIANG_WEIXINF) {
					try {
						JSONObject object = new JSONObject(result);
						// getString throws if "errorcode" or "error" is missing, which also lands
						// in the catch below with the generic toast.
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							// ShareSDK is initialised again right before each share, in every
							// share path here.
							ShareSDK.initSDK(activity);
							Wechat.ShareParams sp = new Wechat.ShareParams();
							String url = object.getString("url");
							sp.url = url;
							sp.text = object.getString("text") + url;
							sp.imageUrl = object.getString("img");
							sp.shareType = Platform.SHARE_WEBPAGE; // 分享网页
							// The listener callbacks only post a message code; handler shows the
							// matching toast.
							Platform plat = ShareSDK.getPlatform(Wechat.NAME);
							// 设置分享事件回调
							plat.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform platform,
										int action, Throwable throwable) {
									// 分享失败
									handler.sendEmptyMessage(1);
									Log.i("error",
											"---error="
													+ throwable
															.getLocalizedMessage());
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> data) {
									// 分享成功
									handler.sendEmptyMessage(2);
									Log.i("onComplete", "--oncomplete="
											+ action);
								}

								@Override
								public void onCancel(Platform platform,
										int action) {
									// 分享取消
									handler.sendEmptyMessage(3);
								}
							});
							// 执行分享
							plat.share(sp);
						} else {
							// Both fields are non-empty here, so the server's error text is shown
							// and nothing is shared.
							Toast.makeText(OrderFenXiangActivity.this,
									object.getString("error"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Malformed JSON or a missing "url", "text" or "img" ends here.
						e.printStackTrace();
						Toast.makeText(OrderFenXiangActivity.this, "获取数据有误，请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs the same flow as the friend branch but builds on WechatMoments.ShareParams
				// and the WechatMoments platform; the two branches are separate copies, so a
				// change to one does not reach the other.
				if (which == ORDER_FENXIANG_WEIXINP) {
					try {
						JSONObject object = new JSONObject(result);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							ShareSDK.initSDK(activity);
							WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
							String url = object.getString("url");
							sp.url = url;
							sp.text = object.getString("text") + url;
							sp.imageUrl = object.getString("img");
							sp.shareType = Platform.SHARE_WEBPAGE;
							Platform plat = ShareSDK
									.getPlatform(WechatMoments.NAME);
							// 设置分享事件回调
							plat.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform platform,
										int action, Throwable throwable) {
									// 分享失败
									handler.sendEmptyMessage(1);
									Log.i("error",
											"---error="
													+ throwable
															.getLocalizedMessage());
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> data) {
									// 分享成功
									handler.sendEmptyMessage(2);
									Log.i("onComplete", "--oncomplete="
											+ action);
								}

								@Override
								public void onCancel(Platform platform,
										int action) {
									// 分享取消
									handler.sendEmptyMessage(3);
								}
							});
							// 执行分享
							plat.share(sp);
						} else {
							Toast.makeText(OrderFenXiangActivity.this,
									object.getString("error"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(OrderFenXiangActivity.this, "获取数据有误，请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper. Listener callbacks post
	 * codes here so each toast runs on the main thread, whatever thread the SDK calls back on.
	 * Codes are 1 failure, 2 success and 3 cancel; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(OrderFenXiangActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(OrderFenXiangActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(OrderFenXiangActivity.this, "取消分享 ",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	OnekeyShare oks;

	/**
	 * Fetches share content for one platform. onPreExecute shows a progress dialog that an outside
	 * touch cannot dismiss, doInBackground sends the request off the main thread, and
	 * onPostExecute closes the dialog and routes the reply by tag.
	 */
	class FenXiang extends AsyncTask<Parmas, Void, String> {
		ProgressDialog dialog;
		/**
		 * Holds ORDER_FENXIANG, ORDER_FENXIANG_WEIBO or ORDER_FENXIANG_QQ, as passed by onClick.
		 */
		public int tag = 0;

		public FenXiang(int tag) {
			this.tag = tag;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			try {
				// Waits 200 ms before the request; an interruption is ignored and the request
				// still goes out.
				Thread.sleep(200);

			} catch (Exception e) {
			}
			// Posts Apitype=share_text and the current BJApp.tel as username to the URL that
			// Constant.updateConStant builds, and returns the raw response string.
			HttpCon con = new HttpCon();
			String queryStr = Constant.updateConStant(Constant.SEND_VERIFY);
			Parmas p = new Parmas("Apitype", "share_text");
			Parmas p1 = new Parmas("username", BJApp.tel);
			return con.getHttpPostReponse(queryStr, p, p1);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!OrderFenXiangActivity.this.isFinishing()) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A null or empty response shows nothing and starts no share, nor does any response
			// once the user has left the screen.
			if (!OrderFenXiangActivity.this.isFinishing() && Tools.isNotNull(result)) {
				// getValiateJson may return null, which gives the generic error toast. Otherwise
				// the string is parsed once here, so malformed JSON fails before any dialog or
				// share starts.
				result = Tools.getValiateJson(result);
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						if (tag == ORDER_FENXIANG) {
							showListDialog(result);
						} else if (tag == ORDER_FENXIANG_WEIBO) {
							weSina(result);
						} else if (tag == ORDER_FENXIANG_QQ) {
							tencentQQ(result);
						} else {
							Toast.makeText(OrderFenXiangActivity.this,
									object.getString("error"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(OrderFenXiangActivity.this, "获取数据有误，请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OrderFenXiangActivity.this, "获取数据有误，请稍后再试!",
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Shares to Sina Weibo under the same empty-field check as the WeChat paths. JSON errors
		 * propagate to onPostExecute's catch.
		 */
		private void weSina(String result) throws JSONException {
			JSONObject object = new JSONObject(result);
			String errorcode = object.getString("errorcode");
			String error = object.getString("error");
			if ((errorcode != null && errorcode.equals(""))
					|| (error != null && error.equals(""))) {
				// 初始化sdk
				ShareSDK.initSDK(OrderFenXiangActivity.this);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				String url = object.getString("url");
				sp.setUrl(url);
				sp.setText(object.getString("text") + url);
				sp.setImageUrl(object.getString("img"));
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				// 设置分享事件回调
				plat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action,
							Throwable throwable) {
						// 分享失败
						handler.sendEmptyMessage(1);
						Log.i("error",
								"---error=" + throwable.getLocalizedMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> data) {
						// 分享成功
						handler.sendEmptyMessage(2);
						Log.i("onComplete", "--oncomplete=" + action);
					}

					@Override
					public void onCancel(Platform platform, int action) {
						// 分享取消
						handler.sendEmptyMessage(3);
					}
				});
				// 执行分享
				plat.share(sp);
			} else {
				Toast.makeText(OrderFenXiangActivity.this,
						object.getString("error"), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * QQ takes the link as titleUrl rather than url. The text is the reply's text with the
		 * link appended, so "t" and "u" give "tu".
		 */
		private void tencentQQ(String result) throws JSONException {
			JSONObject object = new JSONObject(result);
			String errorcode = object.getString("errorcode");
			String error = object.getString("error");
			if ((errorcode != null && errorcode.equals(""))
					|| (error != null && error.equals(""))) {
				ShareSDK.initSDK(OrderFenXiangActivity.this.activity);
				QQ.ShareParams sp = new QQ.ShareParams();
				String url = object.getString("url");
				sp.text = object.getString("text") + url;
				sp.titleUrl = url;
				sp.imageUrl = object.getString("img");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform plat = ShareSDK.getPlatform(QQ.NAME);
				// 设置分享事件回调
				plat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action,
							Throwable throwable) {
						// 分享失败
						handler.sendEmptyMessage(1);
						Log.i("error",
								"---error=" + throwable.getLocalizedMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> data) {
						// 分享成功
						handler.sendEmptyMessage(2);
						Log.i("onComplete", "--oncomplete=" + action);
					}

					@Override
					public void onCancel(Platform platform, int action) {
						// 分享取消
						handler.sendEmptyMessage(3);
					}
				});
				// 执行分享
				plat.share(sp);
			} else {
				Toast.makeText(OrderFenXiangActivity.this,
						object.getString("error"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Maps OnekeyShare results to the same handler codes as the per-platform listeners, without
	 * logging.
	 */
	class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// 分享失败
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			// 分享成功
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// 分享取消
			handler.sendEmptyMessage(3);
		}
	}

}
