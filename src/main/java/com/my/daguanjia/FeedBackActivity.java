/*
 * Collects free-text feedback and posts it in the background with SendAsync. The submit button
 * rejects empty text and otherwise starts the task. The task URL-encodes the user name and content
 * as UTF-8 and posts them with Apitype feedback. On an empty errorcode it thanks the user, hides
 * the keyboard and finishes; otherwise it shows the server's error. Both exit paths through the
 * back arrow and the back key set Main_Activity.showState to 3 before finishing.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity {

	private EditText et_feedback;
	private Button sendBtn;
	/**
	 * Captured on the UI thread when submit is pressed and read later by doInBackground.
	 */
	private String content;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_feedback);
		ivBack = (ImageView) this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Main_Activity.showState = 3;
				FeedBackActivity.this.finish();
				FeedBackActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}
		});
		sendBtn=(Button)this.findViewById(R.id.btnSubmit);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_feedback.getText().toString();
				// Checks only the length, so text made only of whitespace is still sent.
				if (content.length() == 0) {
					Toast.makeText(FeedBackActivity.this, "反馈内容不能为空!",  Toast.LENGTH_SHORT ).show();
					return;
				}else {
					new SendAsync().execute();
				}
			}
		});
		// Called after the listeners are set, which works because a click cannot arrive before
		// onCreate returns and et_feedback is assigned.
		initView();
	}
	
	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void initView() {
		et_feedback=(EditText)this.findViewById(R.id.et);
	}
	
	class SendAsync extends AsyncTask<Integer, Integer, String> 
	{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog= new ProgressDialog(FeedBackActivity.this);
			dialog.setMessage("正在发送...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Sends BJApp.tel as the user name, or "0" when it is null or empty.
				return new HttpCon().getHttpPostReponse(Constant.SEND_VERIFY,
						new Parmas("Apitype", "feedback"),
						new Parmas("username", URLEncoder.encode(BJApp.tel!=null&&!(BJApp.tel.equals(""))?BJApp.tel:"0", "UTF-8")),
						new Parmas("content", URLEncoder.encode(content, "UTF-8")));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Reached only when the encoding fails; onPostExecute then just dismisses the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog.isShowing()){
                 dialog.dismiss();
            }
			if(Tools.isNotNull(result)){
				// The validated JSON may come back null, in which case nothing beyond dismissing
				// the dialog happens.
				result= Tools.getValiateJson(result);
				if(result!=null){
	            	 try {
 	            		 JSONObject object=new JSONObject(result);
 	            		 if((object.getString("errorcode")).equals("")){
 	            			Toast.makeText(FeedBackActivity.this, "谢谢你的建议!", Toast.LENGTH_SHORT).show();
 	            			//实现软键盘的隐藏
 							BJApp.hideInput(getApplicationContext(),et_feedback);
 	            			FeedBackActivity.this.finish();
 	            		 }else {
							// Appends a login hint to the server's error text.
							Toast.makeText(FeedBackActivity.this, object.getString("error")+"或您还没有登录,请登录后提交意见!", Toast.LENGTH_SHORT).show();
						}
 	            		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			super.onPostExecute(result);
		}
				
	}
	
	@Override
	public void onBackPressed() {
		// Sets the same showState as the back arrow, then finishes before the default back
		// handling.
		Main_Activity.showState = 3;
		FeedBackActivity.this.finish();
		FeedBackActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		super.onBackPressed();
	}

}
