/*
 * Fetches the announcement list and shows it through MyMineGongGaoAdapter. initViews starts
 * MineGongGaoAsync before setAdapter creates the adapter; this works because onPostExecute runs on
 * the main thread only after onCreate has returned. The task waits two seconds, then posts Apitype
 * announcement with an empty user name. It parses the data array into GongGaoData title and
 * content entries appended to mylist, and hands that list to the adapter.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.my.daguanjia.adapter.MyMineGongGaoAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.GongGaoData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表
 */
public class GongGaoListActivity extends Activity {

	private ListView lv ;
	private MyMineGongGaoAdapter gongGaoAdapter;
	/**
	 * Entries are only ever appended here; the list is never cleared.
	 */
	private ArrayList<GongGaoData> mylist=new ArrayList<GongGaoData>();
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.ac_news_list);
		initViews();
		setAdapter();
	}

	private void initViews() {
		lv = (ListView)this.findViewById(R.id.lvGongGao);
		// Launched before the adapter exists; the results are delivered only after onCreate
		// finishes, by which time setAdapter has run.
		new MineGongGaoAsync().execute();
		ivBack= (ImageView)this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				GongGaoListActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}
		});
	}
	
	/**
	 * Creates and attaches the adapter on the first call, and only refreshes it on later calls.
	 */
	private void setAdapter() {
		if(gongGaoAdapter == null){
			gongGaoAdapter = new MyMineGongGaoAdapter(this);
			lv.setAdapter(gongGaoAdapter);
		}else{
			gongGaoAdapter.notifyDataSetChanged();
		}
	}
	
	
	class MineGongGaoAsync extends AsyncTask<Parmas, Void, String>{
		
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(GongGaoListActivity.this);
			dialog.setMessage("加载数据中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			try {
				// Fixed 2000 ms pause before the request; an interruption is swallowed and the
				// request still runs.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		return	new HttpCon().getHttpPostReponse(Constant.SEND_VERIFY,
					new Parmas("Apitype", "announcement"),
					new Parmas("username", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(dialog.isShowing()){
                 dialog.dismiss();
            }
			if(Tools.isNotNull(result)){
				result= Tools.getValiateJson(result);
				if(result!=null){
	            	 try {
		            	 JSONObject rs = new JSONObject(result);
						 String errorcode = rs.getString("errorcode");
						 String error = rs.getString("error");
						 
	            		 // Because && binds tighter than ||, an empty value in either field counts
	            		 // as success; for example, errorcode "1" with error "" still loads the
	            		 // data. Missing keys throw JSONException, which is caught below.
	            		 if(errorcode!=null&&errorcode.equals("") || error!=null&&error.equals("")){
	            			 JSONArray jsonArray = rs.getJSONArray("data");
	                		for(int i=0 ; i<jsonArray.length();i++){
	                			JSONObject oj = jsonArray.getJSONObject(i);
	                			String title=oj.getString("title");
	                			String content=oj.getString("content");
	                			
	                			GongGaoData gongGaoData=new GongGaoData();
	                			gongGaoData.setTitle(title);
	                			gongGaoData.setContent(content);
	                			mylist.add(gongGaoData);
	                		}
	                		gongGaoAdapter.addData(mylist);
	                		gongGaoAdapter.notifyDataSetChanged();
	            		 }else {
	            			 // Shows the server error with a login hint appended.
	            			 Toast.makeText(GongGaoListActivity.this, rs.getString("error")+"或您还没有登录!", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			super.onPostExecute(result);
		}
	}
}
