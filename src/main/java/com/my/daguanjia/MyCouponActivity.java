/*
 * A coupon screen that only shows the order_youhuijiuan layout and has no logic of its own.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.os.Bundle;

/**
 * 优惠券
 */
public class MyCouponActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_youhuijiuan);
	}
}
