/*
 * Shows an order's date, start address, end address and remark from an OrderBaseDate stored in the
 * arguments under "orderData". It uses the same fr_my_phone_order_item layout and ids as
 * Fr_My_Fragmenta.
 */
package com.my.daguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.OrderBaseDate;

public class Fr_My_Fragmentc extends Fragment {
	String order_num;
	String begin_address;
	String end_address;
	String remover_date;
	String remark;
	String username;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast needs an OrderBaseDate under "orderData"; any other Serializable type there
		// throws ClassCastException. The view is inflated and filled only on the first call and
		// reused afterwards.
		OrderBaseDate order = (OrderBaseDate) getArguments().getSerializable("orderData");
	    if(rootView == null ){
		rootView = inflater.inflate(R.layout.fr_my_phone_order_item, container, false);
		TextView dateTime = (TextView) rootView.findViewById(R.id.selectTime);
		remover_date = order.getRemover_date();
		dateTime.setText(remover_date);
		
		TextView tvStart = (TextView) rootView.findViewById(R.id.selectStart);
		begin_address = order.getBegin_address();
		tvStart.setText(begin_address);
		
		TextView tvEnd = (TextView) rootView.findViewById(R.id.selectEnd);
		end_address = order.getEnd_address();
		tvEnd.setText(end_address);
		
		TextView tvRemark = (TextView) rootView.findViewById(R.id.tvRemark);
		remark = order.getRemark();
		tvRemark.setText(remark);
	}
	return rootView;
	
}
}
