/*
 * Lets the user pick a service city, writing the choice into BJApp.city and BJApp.cityId and then
 * opening Main_Activity. onCreate calls initViews, which fills the header from BJApp.city and
 * calls initListener. If BaseData.nowCity is null, initListener sends the user to the system
 * location settings and finishes. Otherwise it builds the list from the cached BJApp.cities, or
 * first fetches them with LoadAsync, whose onPostExecute stores the parsed list and calls
 * initView.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.City;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.BaseData;
import com.my.daguanjia.views.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends Activity {

	private TextView currCity;
	String[] values;
	/**
	 * Set after every list tap; in all three branches BJApp.city ends up equal to the tapped
	 * city's name, so this holds that name.
	 */
	public static String chosenCity;
	private View default_city;
	private TextView tvCityName;
	private ImageView imageView,ivKefu ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_city_list);
		initViews();
	}

	private void initViews() {
		default_city = this.findViewById(R.id.default_city);
		currCity = (TextView) this.findViewById(R.id.tvCurrentCity);
		tvCityName = (TextView) this.findViewById(R.id.tvCityName);
		imageView=(ImageView)this.findViewById(R.id.ivTuBiao);
		ivKefu=(ImageView)this.findViewById(R.id.ivKefuList);
		if (BJApp.city == null) {
			tvCityName.setText("正在定位...");
		} else {
			tvCityName.setText(BJApp.city);
			currCity.setText(BJApp.city);
		}
		// The current-city text does not take taps itself; the default_city listener handles
		// choosing it.
		currCity.setClickable(false);
		initListener();
	}

	private void initListener() {
		default_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Takes the displayed text as the city and resolves its id by name. With no break,
				// a duplicated name resolves to the last match. With no match, cityId keeps its
				// previous value.
				BJApp.city = currCity.getText().toString();
				if(BJApp.cities!=null){
					for (City cit : BJApp.cities) {
						if(cit.getCity().equals(BJApp.city)){
							BJApp.cityId=cit.getId().toString();
						}
					}
				
				}
			
				startMain_Activiy();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		// A null located city means locating failed: the activity shows a toast, opens the
		// location settings and finishes, so the list is never built.
		if (BaseData.nowCity == null) {
			Toast.makeText(CityListActivity.this, "定位失败", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
			startActivity(intent);
			finish();
		} else {
			// Reuses the cached list when it is non-empty and goes to the network only otherwise.
			if (BJApp.cities != null && BJApp.cities.size() > 0) {
				initView();
			} else {
				new LoadAsync().execute();
			}
			ivKefu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			
					Intent intent=new Intent(CityListActivity.this,OrderKeFuActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Copies the names in BJApp.cities order, so a list position maps straight back to
	 * BJApp.cities.get(position); for example, with cities [A, B], tapping row 1 selects B.
	 */
	private void initView() {
		if (BJApp.cities != null && BJApp.cities.size() > 0) {
			values = new String[BJApp.cities.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = BJApp.cities.get(i).getCity();
			}
			MyListView listView = (MyListView) findViewById(R.id.listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final City city2 = BJApp.cities.get(position);
					final String city = city2.getCity();
					// BJApp.city may still be null (the locating text shown); that counts as a
					// different city. There are three cases. A different city switches and opens Main.
					// The same city that is not the located city only shows a toast and closes.
					// The same city that is also the located one refreshes the id and opens Main.
					if (!city.equals(BJApp.city)) {
						currCity.setText(city);
						BJApp.city =city;
						BJApp.cityId=city2.getId().toString();
						startMain_Activiy();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					}else if(!BJApp.city.equals(BaseData.nowCity)){
						Toast.makeText(CityListActivity.this, "您选择的城市不是您当前定位城市~~~", Toast.LENGTH_LONG).show();
						CityListActivity.this.finish();
						CityListActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
					}else {
						BJApp.cityId=city2.getId().toString();
						startMain_Activiy();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
					chosenCity=BJApp.city;
				}
			});
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
					android.R.layout.select_dialog_item,
					android.R.id.text1, values);
			listView.setAdapter(adapter);
		}

	}

	/**
	 * Starts Main_Activity and finishes this screen, so the city list is not left on the back
	 * stack.
	 */
	private void startMain_Activiy() {
		Intent intent = new Intent(this,Main_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		finish();
	}

	/**
	 * Shows a progress dialog that cannot be dismissed by touching outside it, then posts the
	 * current BJApp.city to the city-list endpoint.
	 */
	class LoadAsync extends AsyncTask<Void, Integer, String>
	{
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(CityListActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.CITY_LIST),
					new Parmas("city", BJApp.city));
		}
		
		@Override
		protected void onPostExecute(String result) { 
			try {
				// Dismisses the dialog only while the activity is not finishing.
				if(!CityListActivity.this.isFinishing()&&dialog.isShowing()){
					dialog.dismiss();
				}
				if (result != null&&!result.equals("")) {
					JSONObject object = new JSONObject(result);
					// Only an empty errorcode counts as success. A missing key throws
					// JSONException, which is caught below and leaves the list unbuilt; a null or
					// empty response also leaves it unbuilt.
					if("".equals(object.getString("errorcode"))){
						BJApp.cities=JSONArray.parseArray(object.getString("city_list"),City.class);
						initView();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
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
	@Override
	public void onBackPressed() {
		// Opens Main_Activity before the default back handling finishes this activity.
		startMain_Activiy();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onBackPressed();
	}
}
