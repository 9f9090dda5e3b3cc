/*
 * Splash screen that fades in an ad image and then opens Main_Activity. onCreate starts
 * LauncherAsync to fetch an open-ad image URL and runs the first-run check. It then shows a cached
 * ad file or the default launcher drawable and fades it in over one second. When the fade ends, it
 * loads the saved phone number into BJApp.tel. The first-run check counts launches in the "count"
 * preferences file and starts MainActivity on the very first run.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.AsyncImageLoader;
import com.my.daguanjia.util.BaseData;
import com.my.daguanjia.util.SDCard;
import com.my.daguanjia.util.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {
	
	public static final boolean withAnim = true;
	
    private ImageView ad;
    SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);
		new LauncherAsync().execute();
		// Runs before the views are set up; on the first run it calls finish(), yet the rest of
		// onCreate still executes.
		startActivity();
		ad = (ImageView)this.findViewById(R.id.launcher_ad);
		FileImage();
		// Fades from 10% to full opacity over 1000 ms.
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);// 设置透明度
		aa.setDuration(1000);// 设置动画持续时间
		System.out.println("aa: "+(aa==null)+"  ad: "+(ad==null));
		ad.startAnimation(aa);
		
		
		// The listener is attached after startAnimation, which still works because the animation
		// only begins on a later drawing frame.
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//读取用户的相关信息
               String[] user_info=Tools.getUserInfo(LauncherActivity.this);
		        // Only the first element of the saved user info is used, as the phone number.
		        if(user_info!=null){
				 BJApp.tel=user_info[0];
		        }
				Intent intent = new Intent(LauncherActivity.this,Main_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
			}
		});
		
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
	
	
	class LauncherAsync extends AsyncTask<Void, Integer, String>
	{
		private AsyncImageLoader asyImg = new AsyncImageLoader();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.AD_USER),
					new Parmas("Apitype", "open_ad"));
		}
		
		@Override
		protected void onPostExecute(String result) { 
			try {
				if (result != null&&!result.equals("")) {
					JSONObject object = new JSONObject(result);
					// This endpoint signals success with errorno "0", unlike the other screens'
					// empty errorcode check; the image at the returned url is then loaded into the
					// splash view.
					if("0".equals(object.getString("errorno"))){
						String imgurl = object.getString("url");
						asyImg.LoadImage(imgurl, ad);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		 // Records the top of the visible display frame in BaseData.titleHeight for use elsewhere.
		 BaseData.titleHeight = frame.top;
    }
    
    
    private void FileImage()
    {
    	// Uses the cached ad file when it exists on the SD card, and falls back to the bundled
    	// launcher drawable otherwise. The call is made on the UI thread, so runOnUiThread runs
    	// the decode immediately.
    	File f = new File(SDCard.getSDCardPath() + "/MEYEE/BJ/" + "ad");
		if(f.exists())
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ad.setImageBitmap(BitmapFactory.decodeFile(SDCard.getSDCardPath() + "/MEYEE/BJ/" + "ad"));
				}});
		else
			ad.setBackgroundResource(R.drawable.fr_launcher);
		
		// Makes sure the shot directory exists for later use.
		File file = new File(SDCard.getSDCardPath() + "/MEYEE/BJ/shot/");
		if(!file.exists())
			file.mkdirs();
		// Only warns about the network; startup continues either way.
		if(!Tools.isNetworkAvailable(LauncherActivity.this))
			Toast.makeText(LauncherActivity.this, "你的网络好像不太好耶~~~", Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Start Activity判断是否第一次运行程序
	 */
	private void startActivity() {
		// 读取程序运行次数
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		// A missing value reads as 0, which marks the first launch.
		int count = preferences.getInt("count", 0);
		if (count == 0) {
			 	Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
		}
		// 存入数据，统计程序运行次数
		SharedPreferences.Editor editor = preferences.edit();
		// The counter is incremented on every launch, so the first-run branch fires once: 0 starts
		// MainActivity and stores 1, and the next launch reads 1 and stores 2.
		count++;
		editor.putInt("count", count);
		// 提交
		editor.commit();
	}
}
