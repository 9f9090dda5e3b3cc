/*
 * A three-tab host that shows MainFragment, OrderFragmentPage and MyMineFragmentPage in one frame
 * layout. addOrShowFragment hides the current fragment and then adds or shows the target. Each tab
 * method then highlights its own icon after clearSelection has reset all of them. The static
 * showState picks the tab in every onResume, and tab clicks and LoginActivity set it. The order
 * tab checks the stored user info through Tools and shows a login prompt when it is missing.
 * showDefaultFragment must set currentFragment in onCreate before any tab switch hides it.
 */
package com.my.daguanjia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.daguanjia.fragment.MainFragment;
import com.my.daguanjia.fragment.MyMineFragmentPage;
import com.my.daguanjia.fragment.OrderFragmentPage;
import com.my.daguanjia.util.CustomDialog;
import com.my.daguanjia.util.Tools;
import com.my.daguanjia.util.Util;

public class Main_Activity extends MainBaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;

	private MainFragment mainFragment;

	private Fragment currentFragment;

	/**
	 * Tab to show on resume: 1 home, 2 orders, 3 mine. It is static, so the value outlives this
	 * instance and can be set from other screens.
	 */
	public static int showState = 1;

	/**
	 * Set true when the order tab opens or the prompt's confirm is pressed, and false when the
	 * prompt is cancelled.
	 */
	public static boolean isLoadAnim = false;

	private RelativeLayout message_layout, news_layout, contacts_layout;

	private ImageView messageImage, contactsImage, newsImage;

	private TextView messageText, contactsText, newsText;

	private OrderFragmentPage orderFragmentPage;

	private MyMineFragmentPage mineFragmentPage;

	/**
	 * The phone number that hasLogin read from the stored user info; it is passed to the order
	 * fragment as its ordernum argument.
	 */
	private String telNameuser;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are not restored after a recreation (rotation): the fields below would not
		// hold them, so showDefaultFragment would add a second home tab over them. They are made anew.
		super.onCreate(null);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.main_fragment_activity);
		fragmentManager = getSupportFragmentManager();
		initView();
		showDefaultFragment();
	}

	private void initView() {
		message_layout = (RelativeLayout) findViewById(R.id.message_layout);
		news_layout = (RelativeLayout) findViewById(R.id.news_layout);
		contacts_layout = (RelativeLayout) findViewById(R.id.contacts_layout);

		messageImage = (ImageView) findViewById(R.id.message_image);
		contactsImage = (ImageView) findViewById(R.id.contacts_image);
		newsImage = (ImageView) findViewById(R.id.news_image);

		messageText = (TextView) findViewById(R.id.message_text);
		contactsText = (TextView) findViewById(R.id.contacts_text);
		newsText = (TextView) findViewById(R.id.news_text);
		message_layout.setOnClickListener(this);
		news_layout.setOnClickListener(this);
		contacts_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The tab is re-applied on every resume, so returning from a successful login, which set
		// showState to 1, lands on the home tab.
		switch (showState) {
		case 1:
			clickTab1Layout();
			break;
		case 2:
			clickTab2Layout();
			break;
		case 3:
			clickTab3Layout();
			break;
		default:
			break;
		}
	}

	// 所有的按钮都先设置为默认的颜色。
	private void clearSelection() {
		messageImage.setImageResource(R.drawable.selector_icon_btn_service);
		messageText.setTextColor(getResources().getColor(R.drawable.color_text_tab));

		contactsImage.setImageResource(R.drawable.selector_icon_btn_order);
		contactsText.setTextColor(getResources().getColor(R.drawable.color_text_tab));

		newsImage.setImageResource(R.drawable.selector_icon_btn_mine);
		newsText.setTextColor(getResources().getColor(R.drawable.color_text_tab));
	}

	/* 重写3个按钮的点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_layout:
			// Clicks that Util.isFastClick flags are ignored, leaving the tab and showState
			// unchanged.
			if (!Util.isFastClick()) {
				clickTab1Layout();
				Main_Activity.showState = 1;
			}
			break;
		case R.id.contacts_layout:
			if (!Util.isFastClick()) {
				clickTab2Layout();
				Main_Activity.showState = 2;
			}
			break;
		case R.id.news_layout:
			if (!Util.isFastClick()) {
				clickTab3Layout();
				Main_Activity.showState = 3;
			}
			break;
		default:
			break;
		}
	}

	private void clickTab3Layout() {
		if (mineFragmentPage == null) {
			mineFragmentPage = new MyMineFragmentPage();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mineFragmentPage);
		newsImage.setImageResource(R.drawable.icon_btm_mine);
		newsText.setTextColor(Color.BLACK);
	}

	private void clickTab2Layout() {
		// Login state is read from the stored user info on each tap rather than cached, so a login
		// made in another screen is seen here.
		if (hasLogin()) {
			Main_Activity.isLoadAnim = true;
			if (orderFragmentPage == null) {
				orderFragmentPage = new OrderFragmentPage();
				Bundle bundle = new Bundle();
				// The argument is set only when the fragment is first created; later taps reuse
				// the same instance and its original bundle.
				bundle.putString("ordernum", telNameuser);
				orderFragmentPage.setArguments(bundle);
				addOrShowFragment(getSupportFragmentManager().beginTransaction(), orderFragmentPage);
				contactsImage.setImageResource(R.drawable.icon_btm_order);
				contactsText.setTextColor(Color.BLACK);
			} else {
				addOrShowFragment(getSupportFragmentManager().beginTransaction(), orderFragmentPage);
				contactsImage.setImageResource(R.drawable.icon_btm_order);
				contactsText.setTextColor(Color.BLACK);
			}

		} else {
			// 未登录时弹出登录提示框
			loadTip();
		}
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	private void clickTab1Layout() {
		if (mainFragment == null) {
			mainFragment = new MainFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), mainFragment);
		messageImage.setImageResource(R.drawable.icon_btm_service);
		messageText.setTextColor(Color.BLACK);
	}

	/* 添加或者显示 fragment */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		// Reselecting the current tab returns early, so clearSelection is skipped and the
		// highlighted icon stays.
		if (currentFragment == fragment)
			return;

		if (!fragment.isAdded()) {
			// hide(currentFragment) relies on showDefaultFragment having set currentFragment in onCreate.
			transaction.hide(currentFragment).add(R.id.frameLayout_Main_activity, fragment).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// This runs after the commit and before the caller sets its icon, so exactly one tab ends
		// up highlighted.
		clearSelection();
		currentFragment = fragment;
	}

	/* 默认启动时显示的 fragment */
	private void showDefaultFragment() {
		if (mainFragment == null) {
			mainFragment = new MainFragment();
		}
		if (!mainFragment.isAdded()) {
			// The call is used only for its side effect of filling BJApp.tel and telNameuser when
			// the user is logged in.
			hasLogin();
			getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_Main_activity, mainFragment).commit();
			currentFragment = mainFragment;
			messageImage.setImageResource(R.drawable.icon_btm_service);
			messageText.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* 判断是否登录 */
	private boolean hasLogin() {
		String[] userInfo = Tools.getUserInfo(this);
		// Both the first and the second stored entries must be non-empty for the user to count as
		// logged in.
		if (userInfo[0].equals("") || userInfo[1].equals("")) {
			return false;
		} else {
			BJApp.tel = userInfo[0];
			telNameuser = userInfo[0];
			return true;
		}
	}

	/* 登錄提示框 */
	private void loadTip() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示")
				.setMessage("您还没有登录,马上登录?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Main_Activity.isLoadAnim = true;
						// The login screen runs on top of this activity; on success it sets
						// showState to 1, and the next onResume applies it.
						startActivity(new Intent(Main_Activity.this, LoginActivity.class));

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Main_Activity.isLoadAnim = false;

					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();

	}
}
