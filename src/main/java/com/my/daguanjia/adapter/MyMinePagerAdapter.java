/*
 * Shows the personal settings menu as a single list row with seven entries. getView inflates
 * fr_seting_mine_item, caches the entry layouts in a ViewHolder tag, and registers the adapter
 * itself as the click listener on every entry. All taps therefore arrive in onClick, which picks a
 * target activity by view id and starts it from the stored context. No list data is held, and the
 * row count is fixed.
 */
package com.my.daguanjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.my.daguanjia.ChangJianActivity;
import com.my.daguanjia.FeedBackActivity;
import com.my.daguanjia.MyJiFenActivity;
import com.my.daguanjia.MyMineYouHuiJuanActivity;
import com.my.daguanjia.OrderFenXiangActivity;
import com.my.daguanjia.OrderKeFuActivity;
import com.my.daguanjia.R;

@SuppressLint("UseSparseArrays")
public class MyMinePagerAdapter extends BaseAdapter implements View.OnClickListener {

	LayoutInflater inflater;
	Context context;

	public MyMinePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Always one row, because the whole menu is a single inflated layout.
	 */
	public int getCount() {
		return 1;
	}

	/**
	 * Returns the position itself, boxed as an Integer, since there is no backing data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fr_seting_mine_item, null);
			holder.rlYouHuiJuan = (RelativeLayout) convertView
					.findViewById(R.id.rlYouHuiJuan);
			holder.rlJiFenDuiHuan = (RelativeLayout) convertView
					.findViewById(R.id.rlJiFenDuiHuan);
			holder.rlFenXiangYingQuYHJ = (RelativeLayout) convertView
					.findViewById(R.id.rlFenXiangYouHui);
			holder.rlYiJianFanKui = (RelativeLayout) convertView
					.findViewById(R.id.rlYiJianFanKui);
			holder.rlGuanYuDaGuanJia = (RelativeLayout) convertView
					.findViewById(R.id.rlGuanYuDGJ);
			holder.rlChangJianWenTi = (RelativeLayout) convertView
					.findViewById(R.id.rlChangJianWenTi);
			holder.rlLianXiKeFu = (RelativeLayout) convertView
					.findViewById(R.id.rlLianXiKeFu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are attached on every bind, not just at inflation; repeating the call replaces
		// the same listener with itself, so nothing piles up.
		holder.rlYouHuiJuan.setOnClickListener(this);
		holder.rlJiFenDuiHuan.setOnClickListener(this);
		holder.rlFenXiangYingQuYHJ.setOnClickListener(this);
		holder.rlYiJianFanKui.setOnClickListener(this);
		holder.rlGuanYuDaGuanJia.setOnClickListener(this);
		holder.rlChangJianWenTi.setOnClickListener(this);
		holder.rlLianXiKeFu.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Coupons, points, share, feedback, FAQ and customer service each open their screen; other
	 * ids (about) do nothing.
	 * Activities start from the adapter's context, so a non-Activity context would need
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlYouHuiJuan:
			context.startActivity(new Intent(context, MyMineYouHuiJuanActivity.class));
			break;
		case R.id.rlJiFenDuiHuan:
			context.startActivity(new Intent(context, MyJiFenActivity.class));
			break;
		case R.id.rlYiJianFanKui:
			context.startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.rlChangJianWenTi:
			context.startActivity(new Intent(context, ChangJianActivity.class));
			break;
		case R.id.rlFenXiangYouHui:
			Intent intent = new Intent(context, OrderFenXiangActivity.class);
			context.startActivity(intent);
			break;
		case R.id.rlLianXiKeFu:
			Intent intent2 = new Intent(context, OrderKeFuActivity.class);
			context.startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the seven entry layouts found in the inflated row, so reuse needs no further lookups.
	 */
	private class ViewHolder {
		RelativeLayout rlYouHuiJuan;
		RelativeLayout rlJiFenDuiHuan;
		RelativeLayout rlFenXiangYingQuYHJ;
		RelativeLayout rlYiJianFanKui;
		RelativeLayout rlGuanYuDaGuanJia;
		RelativeLayout rlChangJianWenTi;
		RelativeLayout rlLianXiKeFu;
	}
}
