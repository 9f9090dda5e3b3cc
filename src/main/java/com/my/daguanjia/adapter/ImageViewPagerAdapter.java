/*
 * Pages a fixed list of ImageViews, each shown as it is. The last page is the only one that reacts
 * to a tap: it opens Main_Activity and closes the hosting activity.
 */
package com.my.daguanjia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.daguanjia.Main_Activity;
import com.my.daguanjia.R;

import java.util.ArrayList;

/**
 * 引导页: 每页一张图片, 点击最后一页进入首页
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> lists;
	private Context context;

	public ImageViewPagerAdapter(ArrayList<ImageView> lists, Context context) {
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Always the size of the list passed in; the adapter never adds or removes items.
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches by identity, because instantiateItem returns the ImageView itself as the page
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = lists.get(position);
		container.addView(imageView);
		// Only the final page gets a listener, so taps on earlier pages do nothing.
		if (position == lists.size() - 1) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, Main_Activity.class));
					// Finishing and the slide transition happen only when the context is an
					// Activity.
					if (context instanceof Activity) {
						((Activity) context).finish();
						((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				}
			});
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same ImageView be added again when the pager comes back to
		// that position.
		container.removeView((View) object);
	}
}
