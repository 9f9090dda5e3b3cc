/*
 * Shows the fee breakdown of an OrderBaseDate stored in the arguments under "orderData" in the
 * fr_my_order_item layout. Vehicle name and starting price come from the first SelectCarInfo in
 * the order's car list. The worker, mileage and estimate texts come from the order itself. The
 * view is built once and reused.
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
import com.my.daguanjia.entity.SelectCarInfo;

public class Fr_My_Fragmentd extends Fragment {
	/**
	 * 车的名字
	 */
	private String carName;
	/**
	 * 车的起步价
	 */
	private String carPrice;
	/**
	 * 工人价格提醒 例 1个搬运工 1小时
	 */
	private String worker_price_intro;
	/**
	 * 价格
	 */
	private String worker_price;
	/**
	 * 里程计算方法 例 30公里之内 每公里
	 */
	private String mileage_info;
	/**
	 * 里程价格 例 ￥3.5元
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
		SelectCarInfo sc = new SelectCarInfo();
		OrderBaseDate order = (OrderBaseDate) getArguments().getSerializable("orderData");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_my_order_item, container,
					false);
			TextView tvCarPrice = (TextView) rootView
					.findViewById(R.id.tvCarPrice);
			// Only the first car in the list is read; an empty non-null list makes get(0) throw.
			// The price is rounded as in FourFragment, so "198.6" shows as "¥199元起".
			if(order.getCarInfoList() != null){
				sc = order.getCarInfoList().get(0);
				carName = sc.getName().toString();
				carPrice = sc.getPrice().toString();
				Double priceValue = Double.parseDouble(carPrice);
				int roundedPrice = (int)Math.round(priceValue);
				String priceText = String.valueOf(roundedPrice);
				tvCarPrice.setText("¥" + priceText + "元起");
			}
			

			// When the car list is null, carName is still null here, so string joining shows the
			// name as "null 基本费用", while tvCarPrice keeps the layout's text.
			TextView tvCarName = (TextView) rootView
					.findViewById(R.id.tvCarName);
			tvCarName.setText(carName + " 基本费用");

			TextView tvPrcieRen = (TextView) rootView
					.findViewById(R.id.tvPrcieRen);
			worker_price_intro = order.getWorker_price_intro();
			tvPrcieRen.setText(worker_price_intro);

			TextView tvPriceIntro = (TextView) rootView
					.findViewById(R.id.tvPriceIntro);
			worker_price = order.getWorker_price();
			tvPriceIntro.setText("¥" + worker_price);

			TextView tvLiChengInfo = (TextView) rootView
					.findViewById(R.id.tvLichengInfo);
			mileage_info = order.getMileage_info();
			tvLiChengInfo.setText(mileage_info);

			TextView tvLiChengPrice = (TextView) rootView
					.findViewById(R.id.tvLiChengPrice);
			mileage_price = order.getMileage_price();
			tvLiChengPrice.setText("¥" + mileage_price);

			TextView tvInitialFee = (TextView) rootView
					.findViewById(R.id.tvInitialFee);
			estimate_price = order.getEstimate_price();
			tvInitialFee.setText("¥" + estimate_price);
		}
		return rootView;
	}

}
