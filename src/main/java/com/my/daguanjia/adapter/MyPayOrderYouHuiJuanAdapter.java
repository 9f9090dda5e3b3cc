/*
 * Binds coupon records to order_youhuijuan_item rows, filling five text views with price, number,
 * scope, description and usage time, with no styling by state. Data arrives through addData and
 * leaves through clearData, and the caller must refresh the view itself. New views get a
 * ViewHolder as their tag, and recycled ones reuse it.
 */
package com.my.daguanjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.YouHuiJuanData;

import java.util.ArrayList;

public class MyPayOrderYouHuiJuanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created with the adapter and never reassigned, so the null check in getCount always passes.
	 */
	ArrayList<YouHuiJuanData> list = new ArrayList<YouHuiJuanData>();
	private LayoutInflater inflater;

	public MyPayOrderYouHuiJuanAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void addData(ArrayList<YouHuiJuanData> list) {
		this.list.addAll(list);
	}

	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	/**
	 * Unlike the other coupon adapter, there is no range check here: an out-of-range position
	 * throws from ArrayList.get.
	 */
	public YouHuiJuanData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		YouHuiJuanData store = list.get(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_youhuijuan_item,
					null);
			holder.tvCouponPrice = (TextView) convertView
					.findViewById(R.id.tvPriceYHJ);
			holder.tvCouponArea = (TextView) convertView
					.findViewById(R.id.tvShiYongFanWei);
			holder.tvCouponNum = (TextView) convertView
					.findViewById(R.id.tvCouponNum);
			holder.tvShiYongShuoMing = (TextView) convertView
					.findViewById(R.id.tvShiYongShuoMing);
			// The usage time goes into the tvShiYongTime view, the same view the other coupon
			// adapter holds as tvUseTime.
			holder.tvShiYongTime = (TextView) convertView
					.findViewById(R.id.tvShiYongTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only text is written, so each row keeps the colors the layout was inflated with.
		if (store != null) {
			holder.tvCouponPrice.setText(getItem(position).getCoupon_price());
			holder.tvCouponNum.setText(getItem(position).getCoupon_num());
			holder.tvCouponArea.setText(getItem(position).getCoupon_area());
			holder.tvShiYongShuoMing.setText(getItem(position)
					.getCoupon_intro());
			holder.tvShiYongTime.setText(getItem(position).getUser_time());
		}
		return convertView;
	}

	public void clearData() {
		list.clear();
	}

	private class ViewHolder {
		TextView tvCouponPrice;
		TextView tvCouponArea;
		TextView tvShiYongShuoMing;
		TextView tvCouponNum;
		TextView tvShiYongTime;
	}
}
