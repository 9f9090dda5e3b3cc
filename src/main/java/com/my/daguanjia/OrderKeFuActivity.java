/*
 * Shows a customer-service prompt with cancel and confirm icons. Confirm places a phone call
 * through ACTION_CALL and closes the screen; cancel and the back key close it after updating
 * Main_Activity.showState.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OrderKeFuActivity extends Activity {

	private ImageView ivCancel;
	private ImageView ivConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.orderkefuactivity_mine);
		initView();
	}

	private void initView() {
		ivCancel = (ImageView) findViewById(R.id.ivCancel);
		ivConfirm = (ImageView) findViewById(R.id.ivConfirm);
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves showState alone when it is 1 or 2 and sets it to 3 otherwise; the
				// back key below always sets 3.
				if (Main_Activity.showState != 1
						&& Main_Activity.showState != 2) {
					Main_Activity.showState = 3;
					finish();
				} else {
					finish();
				}
			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away instead of opening the dialer, and it requires
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:400-000-0000"));
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		Main_Activity.showState = 3;
		finish();
		super.onBackPressed();
	}
}
