/*
 * Shows the fee breakdown of an OrderData stored in the arguments under "orderData": vehicle name,
 * starting price, worker price note and amount, mileage rule and rate, and estimated total, each
 * also kept in a field. The view is inflated from fr_my_order_item once and reused on later calls.
 */
package com.my.daguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.OrderData;

public class Fr_My_Fragmentb extends Fragment{
	/**
	 * 车的名字
	 */
	private String carName;
	/**
	 * 车的起步价
	 */
	private String carPrice;
	/**
	 * 工人价格提醒   例 1个搬运工 1小时
	 */
	private String worker_price_intro;
	/**
	 * 价格
	 */
	private String worker_price;
	/**
	 * 里程计算方法    例  30公里之内 每公里
	 */
	private String mileage_info;
	/**
	 * 里程价格    例 ￥3.5元
	 */
	private String mileage_price;
	/**
	 * 预估报价
	 */
	private String estimate_price;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched on each call but used only while rootView is still null; with no arguments,
		// getSerializable is called on null and throws.
		OrderData order = (OrderData) getArguments().getSerializable("orderData");
		if(rootView == null ){
			rootView = inflater.inflate(R.layout.fr_my_order_item, container, false);
			
			TextView tvCarName = (TextView) rootView.findViewById(R.id.tvCarName);
			carName = order.getCar_name();
			tvCarName.setText(carName+" 基本费用");
			
			TextView tvCarPrice = (TextView) rootView.findViewById(R.id.tvCarPrice);
			carPrice = order.getPrice();
			// The price string is shown as given, not rounded, so "150" becomes "¥150元起". This and
			// the ¥-prefixed amounts below are plain string joins, so a null getter result appears
			// as "null".
			tvCarPrice.setText("¥"+carPrice + "元起");
			
			TextView tvPrcieRen = (TextView) rootView.findViewById(R.id.tvPrcieRen);
			worker_price_intro = order.getWorker_price_intro();
			tvPrcieRen.setText(worker_price_intro);
			
			TextView tvPriceIntro = (TextView) rootView.findViewById(R.id.tvPriceIntro);
			worker_price = order.getWorker_price();
			tvPriceIntro.setText("¥"+worker_price);
			
			TextView tvLiChengInfo = (TextView) rootView.findViewById(R.id.tvLichengInfo);
			mileage_info = order.getMileage_info();
			tvLiChengInfo.setText(mileage_info);
			
			TextView tvLiChengPrice = (TextView) rootView.findViewById(R.id.tvLiChengPrice);
			mileage_price = order.getMileage_price();
			tvLiChengPrice.setText("¥"+mileage_price);
			
			TextView tvInitialFee = (TextView) rootView.findViewById(R.id.tvInitialFee);
			estimate_price = order.getEstimate_price();
			tvInitialFee.setText("¥"+estimate_price);
		}
		return rootView;
	}
	
}
