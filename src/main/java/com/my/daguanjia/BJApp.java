/*
 * Holds app-wide state in static fields and runs one location flow. onCreate registers
 * MyLocationListener, applies high-accuracy gcj02 options that include addresses, and starts the
 * location client. Each fix stores its coordinates and city name, then launches LoadAsync, which
 * posts that city to the city-list endpoint and parses the reply into cities and cityTool. On a
 * name match it copies the entry's id into cityId and broadcasts com.my.daguanjia.CITYID. Other
 * screens read these statics, and checkBoolean reports whether the located city is in the loaded
 * list.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.City;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.BaseData;
import com.my.daguanjia.util.MyPoiInfo;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class BJApp extends Application {
	/**
	 * Assigned in onCreate, so getApp returns null until the Application has been created.
	 */
	private static BJApp app;
	public static String tel = "";
	public static String pwd = "";
	public static String verify_list = "";
	public static String BjOpenImgUrl = "";
	public static String BjIndexImgUrl = "";
	public static String BjName = "";
	public static String BjBYPhone = "";
	public static boolean state = false;
	public static String IndexImageUrl = "";
	public static LatLng latLng = null;
	public static String city = "";
	public static String cityId = "";
	public static String cityTool = "";
	public static MyPoiInfo myLocationPoiInfo;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;
	Context context;
	public static String selectCity;
	
	LocationListener listener;
	/**
	 * Stays null until the first successful city-list reply; checkBoolean relies on that null to
	 * mean not loaded.
	 */
	public static List<City> cities; // 存储城市信息的list	
	
	// 版本
	public static String myVersion = "1.4";
	
	/**
	 * The set holds its activities weakly, so a destroyed one is dropped once collected;
	 * clearAllActivity finishes those still held.
	 */
	public void addActivity(Activity activity) {
		activitySet.add(activity);
	}
	
	public static Set<Activity> activitySet = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	/**
	 * Activities already finishing are skipped so finish is not called twice; the null and size
	 * checks turn an empty set into a no-op.
	 */
	public void clearAllActivity() {
		if (activitySet != null && activitySet.size() > 0) {
			for (Activity activity : activitySet) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that anything created below, or any activity started later, can reach this
		// instance through getApp.
		app = this;
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		SDKInitializer.initialize(this);// 在使用baidumapsdk前先初始化context信息
		
		// The options are applied before start, so the first fix is already high accuracy and
		// carries address data such as the city name.
		InitLocation();
		startLocation();
		
		
		// The listener builds myLocationPoiInfo from the first POI of a reverse-geocode result;
		// forward geocode results are ignored.
		mGeoCoderSearch = GeoCoder.newInstance();
		mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
				myLocationPoiInfo = new MyPoiInfo();
				myLocationPoiInfo.toMyPoiInfo(geoCodeResult.getPoiList().get(0));
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});
	}
	
	public static BJApp getApp() {
		return app;
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的定位结果坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	public void startLocation() {
		mLocationClient.start();
	}
	
	public void stopLocation() {
		mLocationClient.stop();
	}
	
	/**
	 * Only one listener is kept; registering another replaces the previous one.
	 */
	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Callback type that a screen registers through setLocationListener to take latitude and
	 * longitude.
	 */
	public interface LocationListener {
		public void updateLocation(double lat, double lon);
	}
	
	// 实现定位回调监听
	public class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored. Each non-null fix overwrites latLng and city and starts a new
			// LoadAsync, so repeated fixes issue repeated requests.
			if (location != null) {
				latLng = new LatLng(location.getLatitude(), location.getLongitude()); // 保存当前位置的经纬度
				city = location.getCity();
				BaseData.nowCity = city;
				new LoadAsync().execute();
			}
		}
		
	}
	
	class LoadAsync extends AsyncTask<Parmas, Integer, String> {
		@Override
		protected String doInBackground(Parmas... params) {
			HttpCon con = new HttpCon();
			// Reads the static city when the background thread runs, not when the task was queued,
			// and sends it as the single "city" parameter.
			return con.getHttpPostReponse(Constant.updateConStant(Constant.CITY_LIST), new Parmas("city", city));
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null && !result.equals("")) {
					
					JSONObject obj = new JSONObject(result);
					// An empty errorcode marks success; a missing key makes getString throw
					// JSONException, which the catch below absorbs.
					if ("".equals(obj.getString("errorcode"))) {
						cityTool = obj.getString("msg");
						cities = JSONArray.parseArray(obj.getString("city_list"), City.class);
						
						if (city!=null&&!city.equals("")) {
							
							// The loop variable shadows the static field, hence the BJApp.city
							// qualification; matching is exact string equality on getCity.
							for (City city : cities) {
								if (city.getCity().equals(BJApp.city)) {
									Log.i("order", "city.getCity().toString()" + city.getCity());
									BJApp.cityId = city.getId().toString();
									sendBroadcast(new Intent("com.my.daguanjia.CITYID"));
									return;
								}
							}
							// 当前城市不在城市列表中
							Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG).show();
							// An unknown city returns after the toast, leaving cityId unchanged
							// and sending no broadcast.
							return;
						}
						
						Log.i("order", "BAJApp.cityId===" + BJApp.cityId);
						
					}
					// Only reached when errorcode is non-empty or no city was located; both the
					// match branch and the no-match branch return before this point.
					stopLocation();
				}
				
			} catch (Exception e) {
				// Parse and network failures are logged and dropped, so cities and cityId keep
				// their previous values.
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Returns false while cities is still null, i.e. before any successful city-list reply.
	 */
	public static boolean checkBoolean() {
		if (cities != null) {
			for (City city : cities) {
				if (city.getCity().equals(BJApp.city)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void logMsg(String msg) {
	}
	
	/**
	 * 隐藏软键盘
	 * 
	 * @param mContext
	 * @param focusView
	 */
	public static void hideInput(Context mContext, View focusView) {
		// focusView supplies the window token, so it must be attached to a window for the keyboard
		// to hide.
		InputMethodManager inputMethodManager = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
		inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		
	}
	
	
	private GeoCoder mGeoCoderSearch;
	
}
