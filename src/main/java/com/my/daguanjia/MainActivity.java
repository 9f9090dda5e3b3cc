/*
 * A home carousel of four images in a ViewPager, with four indicator dots. ImageHandler advances
 * the pager every MSG_DELAY (3000 ms) through an MSG_UPDATE_IMAGE message that reposts itself.
 * Every handled message first removes any queued update. A drag sends MSG_KEEP_SILENT, which
 * pauses the loop, and returning to idle queues a new update. Each page selection moves the dots
 * and sends MSG_PAGE_CHANGED so the handler's counter matches the shown page.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.my.daguanjia.adapter.ImageViewPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends Activity {

	private static final String LOG_TAG = "MainActivity";

	private ImageView iv1, iv2, iv3, iv4;

	private boolean flag;

	private ViewPager viewPager;

	/**
	 * The handler is a static nested class and holds the activity only through this WeakReference,
	 * so queued messages do not keep the activity alive.
	 */
	private ImageHandler handler = new ImageHandler(new WeakReference<MainActivity>(this));

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.main_activity);
		initView();
		viewPagerImage();
		// Queues the first step; each UPDATE_IMAGE then queues the next.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
	}

	/*
	 * viewPage连接图片的方法
	 */
	private void viewPagerImage() {
		try {
			viewPager = (ViewPager) findViewById(R.id.main_activity_viewpager);
			LayoutInflater flater = LayoutInflater.from(this);
			// Each page is inflated with a null parent; the adapter places the views itself.
			ImageView imageview1 = (ImageView) flater.inflate(R.layout.imageitem, null);
			ImageView imageview2 = (ImageView) flater.inflate(R.layout.imageitem, null);
			ImageView imageview3 = (ImageView) flater.inflate(R.layout.imageitem, null);
			ImageView imageview4 = (ImageView) flater.inflate(R.layout.imageitem, null);
			imageview1.setImageResource(R.drawable.shouyelunbo1);
			imageview2.setImageResource(R.drawable.shouyelunbo2);
			imageview3.setImageResource(R.drawable.shouyelunbo3);
			imageview4.setImageResource(R.drawable.shouyelunbo4);
			ArrayList<ImageView> lists = new ArrayList<ImageView>();
			lists.add(imageview1);
			lists.add(imageview2);
			lists.add(imageview3);
			lists.add(imageview4);
			viewPager.setAdapter(new ImageViewPagerAdapter(lists, this));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				/*
				 * 滑动中做的事情
				 */
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				// 当页面发生改变的时候调用的。
				@Override
				public void onPageSelected(int arg0) {
					setPoint(arg0);
					// The selected position travels in arg1, so swipes resync the handler's
					// currentItem and the next auto step continues from the page actually shown.
					handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
				}

				// 滚动状态改变
				@Override
				public void onPageScrollStateChanged(int arg0) {
					switch (arg0) {
					// 用户翻滚viewPage的时候
					case ViewPager.SCROLL_STATE_DRAGGING:
						flag = false;
						// handleMessage drops any queued MSG_UPDATE_IMAGE before its switch, so
						// this message stops auto-advance while the user drags.
						handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
						break;
					// 用户翻滚完成的时候
					case ViewPager.SCROLL_STATE_SETTLING:
						break;
					// 用户空闲的时候
					case ViewPager.SCROLL_STATE_IDLE:
						if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {

						}
						flag = true;
						// Idle restarts the loop with one update 3000 ms later; any update already
						// queued is removed when this one is handled.
						handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
						break;
					}
				}
			});
			viewPager.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 轮播指示点
	 */
	private void initView() {
		iv1 = (ImageView) findViewById(R.id.point1);
		iv2 = (ImageView) findViewById(R.id.point2);
		iv3 = (ImageView) findViewById(R.id.point3);
		iv4 = (ImageView) findViewById(R.id.point4);
		setPoint(0);
	}

	/**
	 * The dot for the given position gets alpha 10f and the other three get 0.2. Positions outside
	 * 0 to 3 leave the dots untouched.
	 */
	public void setPoint(int position) {
		switch (position) {
		case 0:
			iv1.setBackgroundResource(R.drawable.fr_quan_white);
			iv1.setAlpha(10f);
			iv2.setBackgroundResource(R.drawable.fr_quan_white);
			iv2.setAlpha((float) 0.2);
			iv3.setBackgroundResource(R.drawable.fr_quan_white);
			iv3.setAlpha((float) 0.2);
			iv4.setBackgroundResource(R.drawable.fr_quan_white);
			iv4.setAlpha((float) 0.2);
			break;
		case 1:
			iv1.setBackgroundResource(R.drawable.fr_quan_white);
			iv1.setAlpha((float) 0.2);
			iv2.setBackgroundResource(R.drawable.fr_quan_white);
			iv2.setAlpha(10f);
			iv3.setBackgroundResource(R.drawable.fr_quan_white);
			iv3.setAlpha((float) 0.2);
			iv4.setBackgroundResource(R.drawable.fr_quan_white);
			iv4.setAlpha((float) 0.2);
			break;
		case 2:
			iv1.setBackgroundResource(R.drawable.fr_quan_white);
			iv1.setAlpha((float) 0.2);
			iv2.setBackgroundResource(R.drawable.fr_quan_white);
			iv2.setAlpha((float) 0.2);
			iv3.setBackgroundResource(R.drawable.fr_quan_white);
			iv3.setAlpha(10f);
			iv4.setBackgroundResource(R.drawable.fr_quan_white);
			iv4.setAlpha((float) 0.2);
			break;
		case 3:
			iv1.setBackgroundResource(R.drawable.fr_quan_white);
			iv1.setAlpha((float) 0.2);
			iv2.setBackgroundResource(R.drawable.fr_quan_white);
			iv2.setAlpha((float) 0.2);
			iv3.setBackgroundResource(R.drawable.fr_quan_white);
			iv3.setAlpha((float) 0.2);
			iv4.setBackgroundResource(R.drawable.fr_quan_white);
			iv4.setAlpha(10f);
			break;
		default:
			break;
		}
	}

	/*
	 * 继承handler类，避免泄漏。定时执行切换图片
	 */
	private static class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;

		protected static final long MSG_DELAY = 3000;

		/**
		 * This is the page index the next update moves from. For example, with currentItem 0, the
		 * first update after 3000 ms sets it to 1 and shows page 1.
		 */
		private int currentItem = 0;

		private WeakReference<MainActivity> weakReference;

		protected ImageHandler(WeakReference<MainActivity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(LOG_TAG, "receive message " + msg.what);
			MainActivity mainActivity = weakReference.get();
			if (mainActivity == null) {
				// Activity已经回收，无需再处理 UI
				return;
			}
			// 检查消息队列并移除未发送的消息， 这主要是
			// 避免在复杂环境下消息出现重复等问题。
			if (mainActivity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				mainActivity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				// setCurrentItem fires onPageSelected, which sends MSG_PAGE_CHANGED back with the
				// same index.
				mainActivity.viewPager.setCurrentItem(currentItem);
				// 准备发送下一个，形成循环
				mainActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂时停止轮播
				break;
			case MSG_BREAK_SILENT:
				mainActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示
				// 不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

}
