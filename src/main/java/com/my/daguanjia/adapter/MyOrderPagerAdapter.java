/*
 * Turns order records into list rows. Each row shows car name, order number, head count, price and
 * a state description. It also shows a price label chosen from the order's state code and a flag
 * view that appears when the order has a budan value. Data is appended with addData and dropped
 * with clearData, neither of which notifies the view. Rows are recycled through a ViewHolder kept
 * in each view's tag.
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
import com.my.daguanjia.entity.OrderData;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class MyOrderPagerAdapter extends BaseAdapter {

	Context context;
	/**
	 * Created in the constructor and never reassigned, so getCount can call size without a null
	 * check.
	 */
	ArrayList<OrderData> list;
	LayoutInflater inflater;
	public static String state1 = "";
	public static String statef1 = "";
	public static String state3 = "";
	public static String state4 = "";
	public static String state5 = "";
	public static String state6 = "";
	public static String state7 = "";
	public static String state8 = "";
	public static String state9 = "";
	public static String statef2 = "";

	public MyOrderPagerAdapter(Context context) {
		this.context = context;
		list = new ArrayList<OrderData>();
		inflater = LayoutInflater.from(context);
	}

	public void addData(ArrayList<OrderData> infos) {
		this.list.addAll(infos);
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Delegates to ArrayList.get, so a position outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public OrderData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OrderData store = getItem(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with no parent, so the item's root layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.my_allorder_item, null);
			holder.tvCarName = (TextView) convertView
					.findViewById(R.id.tvCarname);
			holder.tvPriceInfo = (TextView) convertView
					.findViewById(R.id.tvPriceInfo);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvOrderNum = (TextView) convertView
					.findViewById(R.id.tvOrderNum);
			holder.tvRenShu = (TextView) convertView
					.findViewById(R.id.tvRenShu);
			holder.tvStateInfo = (TextView) convertView
					.findViewById(R.id.tvStateInfo);
			holder.tvBuDan = (TextView) convertView.findViewById(R.id.tvBuDan);
			// The holder rides on the view as its tag so a recycled row reuses the seven lookups
			// done here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (store != null) {

			// States 1 and 3 to 6 show an estimated-price label, 7 a paid-price label, and 8 and 9
			// a final-price label. Any other value, "2" included, shows the layout's own label,
			// the estimated price, since rows are recycled.
			String stateOrder = store.getOrder_state();
			if (stateOrder.equals("1")) {
				holder.tvPriceInfo.setText("预估价格");
			} else if (stateOrder.equals("3")) {
				holder.tvPriceInfo.setText("预估价格");
			} else if (stateOrder.equals("4")) {
				holder.tvPriceInfo.setText("预估价格");
			} else if (stateOrder.equals("5")) {
				holder.tvPriceInfo.setText("预估价格");
			} else if (stateOrder.equals("6")) {
				holder.tvPriceInfo.setText("预估价格");
			} else if (stateOrder.equals("7")) {
				holder.tvPriceInfo.setText("支付价格");
			} else if (stateOrder.equals("8")) {
				holder.tvPriceInfo.setText("最终价格");
			} else if (stateOrder.equals("9")) {
				holder.tvPriceInfo.setText("最终价格");
			} else {
				holder.tvPriceInfo.setText("预估价格");
			}

		}
		// Every text is rewritten on each bind so a recycled row never keeps the previous order's
		// values.
		holder.tvCarName.setText(getItem(position).getCar_name());
		holder.tvOrderNum.setText(getItem(position).getOrder_num());
		holder.tvRenShu.setText(getItem(position).getOrder_renshu());
		holder.tvPrice.setText(getItem(position).getOrder_price());
		holder.tvStateInfo.setText(getItem(position).getOrder_state_intro());
		// A non-empty budan value shows tvBuDan, and an empty one hides it with GONE so it takes
		// no space. Both branches set the visibility because a recycled row may carry the other
		// setting.
		String budan = store.getOrder_budan().toString();
		if (!"".equals(budan)) {
			holder.tvBuDan.setVisibility(View.VISIBLE);
		} else {
			holder.tvBuDan.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void clearData() {
		list.clear();
	}

	/**
	 * Caches the seven text views of one order row.
	 */
	private class ViewHolder {
		TextView tvCarName;
		TextView tvPriceInfo;
		TextView tvPrice;
		TextView tvOrderNum;
		TextView tvRenShu;
		TextView tvStateInfo;
		TextView tvBuDan;
	}
}
