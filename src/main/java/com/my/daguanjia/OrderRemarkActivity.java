/*
 * Lets the user edit a free-text remark and returns it to the calling screen as the "text" extra
 * of the result intent. The starting intent may carry an initial "text" and a "type". Type "1"
 * retitles the screen and returns the text with result code 1002, and type "2" returns it with
 * 1005. The back arrow and the back key always return 1005 with the current text, whatever the
 * type.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

public class OrderRemarkActivity extends Activity {

	private Button sendBtn;
	private String content;
	private TextView tvTitle;
	private ImageView ivBack;
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Reads the text and sets the result before finish(), so the caller gets it in
		// onActivityResult.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_feedback.getText().toString();
				Intent intent = new Intent(OrderRemarkActivity.this,
						MyCreateOrderActivity.class);
				intent.putExtra("text", content);
				Log.i("order", "content==" + content);
				setResult(1005, intent);
				BJApp.hideInput(getApplicationContext(), et_feedback);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		sendBtn = (Button) findViewById(R.id.btnSubmit);
		initView();
	}

	@Override
	protected void onResume() {
		// StatService.onResume here and StatService.onPause in onPause bracket the time this
		// screen is visible for Baidu statistics.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		Intent intent = getIntent();
		et_feedback = (EditText) findViewById(R.id.et);
		String text = intent.getStringExtra("text");
		final String type = intent.getStringExtra("type");
		// A missing or empty type only shows a notice; the screen stays open and the submit button
		// then does nothing.
		if (type == null || type.equals("")) {
			Toast.makeText(OrderRemarkActivity.this, "数据有误请稍后重试!!!",
					Toast.LENGTH_LONG).show();
		} else if (type.equals("1")) {
			tvTitle.setText("服 务 与 建 议");
		}
		// Restores earlier text and puts the cursor at its end, so a 12-character text gives
		// selection 12.
		if (text != null && !text.equals("")) {
			et_feedback.setText(text);
			et_feedback.setSelection(text.length());
		}
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the field to TYPE_NULL before reading it, so the keyboard no longer
				// edits it.
				et_feedback.setInputType(InputType.TYPE_NULL);
				content = et_feedback.getText().toString();
				// Types other than "1" and "2" fall through without setting a result or closing
				// the screen.
				if (type != null && !type.equals("")) {
					if (type.equals("1")) {
						Intent intent = new Intent(OrderRemarkActivity.this,
								MyOrderContentActivity.class);
						intent.putExtra("text", content);
						Log.i("orderText", "content==" + content);
						setResult(1002, intent);
						BJApp.hideInput(getApplicationContext(), et_feedback);
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}
					if (type.equals("2")) {
						Intent intent = new Intent(OrderRemarkActivity.this,
								MyCreateOrderActivity.class);
						intent.putExtra("text", content);
						setResult(1005, intent);
						BJApp.hideInput(getApplicationContext(), et_feedback);
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key returns the text the same way the back arrow does; setResult has to run
		// before finish() for the caller to receive it.
		content = et_feedback.getText().toString();
		Intent intent = new Intent(OrderRemarkActivity.this,
				MyCreateOrderActivity.class);
		intent.putExtra("text", content);
		Log.i("order", "content==" + content);
		setResult(1005, intent);
		BJApp.hideInput(getApplicationContext(), et_feedback);
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
		super.onBackPressed();
	}
}
