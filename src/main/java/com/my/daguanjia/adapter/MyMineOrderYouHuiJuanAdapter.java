/*
 * Adapts a list of coupon records into list rows. Each row shows price, number, scope, description
 * and usage time, and is colored by the coupon's used state. Callers fill the backing list through
 * addData and empty it with clearData. Neither method notifies the list view, so the caller has to
 * ask for a refresh after changing the data. getView inflates order_youhuijuan_item once per new
 * row, caches its text views in a ViewHolder stored as the view's tag, and reuses them when the
 * list hands a recycled view back.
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

public class MyMineOrderYouHuiJuanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list, created with the adapter and only appended to or cleared, so it is never null
	 * and the null checks in getCount and getItem always pass.
	 */
	ArrayList<YouHuiJuanData> list = new ArrayList<YouHuiJuanData>();
	private LayoutInflater inflater;

	public MyMineOrderYouHuiJuanAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces, so loading a further batch keeps the earlier rows; a null
	 * argument makes addAll throw NullPointerException.
	 */
	public void addData(ArrayList<YouHuiJuanData> list) {
		this.list.addAll(list);
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns null instead of throwing for a position at or past the end, e.g. position 3 with 3
	 * items gives null; a negative position still reaches list.get and throws.
	 */
	public YouHuiJuanData getItem(int position) {
		return (list != null && list.size() > position) ? list.get(position)
				: null;
	}

	/**
	 * Ids are just row positions, so they do not stay attached to a coupon when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read straight from the list, so an out-of-range position throws here rather than getting
		// the null that getItem would give.
		YouHuiJuanData store = list.get(position);
		// A fresh holder is made on every call but only kept when a new view is inflated; for a
		// recycled view it is replaced by the one in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with no parent, so the root layout parameters of the item layout are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.order_youhuijuan_item,
					null);
			holder.tvCouponPrice = (TextView) convertView
					.findViewById(R.id.tvPriceYHJ);
			holder.tvCouponArea = (TextView) convertView
					.findViewById(R.id.tvShiYongFanWei);
			holder.tvCouponNum = (TextView) convertView
					.findViewById(R.id.tvCouponNum);
			holder.tvShiYongTimeInfo = (TextView) convertView
					.findViewById(R.id.tvShiYongTimeInfo);
			holder.tvShiYongShuoMing = (TextView) convertView
					.findViewById(R.id.tvShiYongShuoMing);
			holder.tvShiYongShuoMingInfo = (TextView) convertView
					.findViewById(R.id.tvShiYongShuoMingInfo);
			holder.tvUseTime = (TextView) convertView
					.findViewById(R.id.tvShiYongTime);
			holder.tvStateYHJ = (TextView) convertView
					.findViewById(R.id.tvStateYHJ);
			holder.tvRenMinBi = (TextView) convertView
					.findViewById(R.id.tvRenMinBi);
			holder.tvFanwei = (TextView) convertView
					.findViewById(R.id.tvFanwei);
			holder.tvInfoJuanMa = (TextView) convertView
					.findViewById(R.id.tvInfoJuanMa);
			// Keeping the holder as the tag lets a recycled row skip all eleven findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (store != null) {
			holder.tvCouponPrice.setText(getItem(position).getCoupon_price());
			holder.tvCouponNum.setText(getItem(position).getCoupon_num());
			holder.tvCouponArea.setText(getItem(position).getCoupon_area());
			holder.tvShiYongShuoMingInfo.setText(getItem(position)
					.getCoupon_intro());
			holder.tvUseTime.setText(getItem(position).getUser_time());
			// "-1" labels the row as used and grays every text out with text_color_B0BFC7. "1"
			// labels it unused, puts state, currency sign and price in bj_color_01CFD0 and the
			// rest in text_color_0B2533. Each branch sets the colors in full because a recycled
			// view may still carry the other state's colors.
			String state = store.getCoupon_used();
			if (state.equals("-1")) {
				holder.tvStateYHJ.setText("(已使用)");
				holder.tvRenMinBi.setTextColor(context.getResources().getColor(
						R.color.text_color_B0BFC7));
				holder.tvFanwei.setTextColor(context.getResources().getColor(
						R.color.text_color_B0BFC7));
				holder.tvCouponPrice.setTextColor(context.getResources()
						.getColor(R.color.text_color_B0BFC7));
				holder.tvStateYHJ.setTextColor(context.getResources().getColor(
						R.color.text_color_B0BFC7));
				holder.tvCouponArea.setTextColor(context.getResources()
						.getColor(R.color.text_color_B0BFC7));
				holder.tvInfoJuanMa.setTextColor(context.getResources()
						.getColor(R.color.text_color_B0BFC7));
				holder.tvCouponNum.setTextColor(context.getResources().getColor(
						R.color.text_color_B0BFC7));
				holder.tvShiYongShuoMing.setTextColor(context.getResources()
						.getColor(R.color.text_color_B0BFC7));
				holder.tvShiYongShuoMingInfo.setTextColor(context
						.getResources().getColor(R.color.text_color_B0BFC7));
				holder.tvShiYongTimeInfo.setTextColor(context.getResources()
						.getColor(R.color.text_color_B0BFC7));
				holder.tvUseTime.setTextColor(context.getResources().getColor(
						R.color.text_color_B0BFC7));
				holder.tvShiYongShuoMingInfo.setTextColor(context
						.getResources().getColor(R.color.text_color_B0BFC7));
			} else if (state.equals("1")) {
				holder.tvStateYHJ.setText("(未使用)");
				holder.tvStateYHJ.setTextColor(context.getResources().getColor(
						R.color.bj_color_01CFD0));
				holder.tvRenMinBi.setTextColor(context.getResources().getColor(
						R.color.bj_color_01CFD0));
				holder.tvCouponPrice.setTextColor(context.getResources()
						.getColor(R.color.bj_color_01CFD0));
				holder.tvFanwei.setTextColor(context.getResources().getColor(
						R.color.text_color_0B2533));
				holder.tvCouponArea.setTextColor(context.getResources()
						.getColor(R.color.text_color_0B2533));
				holder.tvInfoJuanMa.setTextColor(context.getResources()
						.getColor(R.color.text_color_0B2533));
				holder.tvShiYongTimeInfo.setTextColor(context.getResources()
						.getColor(R.color.text_color_0B2533));
				holder.tvUseTime.setTextColor(context.getResources().getColor(
						R.color.text_color_0B2533));
				holder.tvCouponNum.setTextColor(context.getResources().getColor(
						R.color.text_color_0B2533));
				holder.tvShiYongShuoMing.setTextColor(context.getResources()
						.getColor(R.color.text_color_0B2533));
				holder.tvShiYongShuoMingInfo.setTextColor(context
						.getResources().getColor(R.color.text_color_0B2533));
			}
		}
		return convertView;
	}

	public void clearData() {
		list.clear();
	}

	/**
	 * Caches the eleven text views of one row so that binding does not search the view tree each
	 * time.
	 */
	private class ViewHolder {
		TextView tvCouponPrice;
		TextView tvCouponArea;
		TextView tvShiYongShuoMing;
		TextView tvShiYongShuoMingInfo;
		TextView tvCouponNum;
		TextView tvUseTime;
		TextView tvShiYongTimeInfo;
		TextView tvStateYHJ;
		TextView tvRenMinBi;
		TextView tvFanwei;
		TextView tvInfoJuanMa;
	}
}
