/*
 * Broadcast receiver whose onReceive does nothing, so delivered intents are ignored.
 */
package com.my.daguanjia.recevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Order_Action extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
	}
}
