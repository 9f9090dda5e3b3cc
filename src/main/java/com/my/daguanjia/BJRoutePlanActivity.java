/*
 * Lets the user pick the start or end point of a move without showing a screen of its own. It
 * opens BJPoiSearchActivity at once, geocodes the chosen name within BJApp.city, and writes the
 * point, address and name into MyCreateOrderActivity's static fields. The shared static
 * requestCode decides whether the start or the end is set. isSearched separates a real pick from a
 * back press. When both ends are known it also refreshes the mileage, then closes.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 选择搬家的起点（11）或终点（12）：打开地点搜索，把选中的地点在当前城市中解析成坐标，
 * 填入 MyCreateOrderActivity 的起点或终点，两端都有时算出里程（公里），然后关闭。
 */
public class BJRoutePlanActivity extends Activity implements OnGetGeoCoderResultListener {

	/**
	 * 11 选起点，12 选终点；MyCreateOrderActivity 打开本页前设置
	 */
	public static int requestCode = 11;

	/**
	 * BJPoiSearchActivity 选中一条建议时置 1
	 */
	public static int isSearched = 0;

	/**
	 * Created in onCreate and released in onDestroy; this activity is its only listener, so every
	 * geocode answer arrives in onGetGeoCodeResult.
	 */
	private GeoCoder mGeoCoder;

	// 选中的地点名称
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		// Cleared on every start so that a 1 left over from an earlier pick cannot make a later
		// back press look like a selection.
		isSearched = 0;
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		// 直接打开地点搜索，结果码即 "req"
		Intent intent = new Intent(this, BJPoiSearchActivity.class);
		intent.putExtra("req", requestCode);
		// The same value goes out as the extra and as the request code; onActivityResult never
		// checks either code and relies only on isSearched and data.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// 未选中地点（返回键）时直接关闭
		if (isSearched != 1 || data == null) {
			finish();
			return;
		}
		// Reset before the geocode starts, so each pick is used once.
		isSearched = 0;
		name = data.getStringExtra("name");
		// 在当前城市中解析地点坐标，结果在 onGetGeoCodeResult 中处理
		mGeoCoder.geocode(new GeoCodeOption().city(BJApp.city).address(name));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		LatLng point = result.getLocation();
		// Any value other than 11 is treated as the end point.
		if (requestCode == 11) {
			MyCreateOrderActivity.startLatlng = point;
			MyCreateOrderActivity.startPoin = point.latitude + "," + point.longitude;
			MyCreateOrderActivity.startAddress = result.getAddress();
			MyCreateOrderActivity.start = name;
		} else {
			MyCreateOrderActivity.endLatlng = point;
			MyCreateOrderActivity.endPoin = point.latitude + "," + point.longitude;
			MyCreateOrderActivity.endAddress = result.getAddress();
			MyCreateOrderActivity.end = name;
		}
		// The city is recorded on every successful pick, so the order always carries the city the
		// last point was resolved in.
		MyCreateOrderActivity.City = BJApp.city;
		// 起点终点都有时计算里程（公里，四舍五入）
		if (MyCreateOrderActivity.startLatlng != null && MyCreateOrderActivity.endLatlng != null) {
			// DistanceUtil gives metres, and the division is in floating point. For example,
			// 12,600 m / 1000 = 12.6, which rounds to 13 and is stored as "13". Points less than
			// 500 m apart give "0".
			double distance = DistanceUtil.getDistance(MyCreateOrderActivity.startLatlng, MyCreateOrderActivity.endLatlng);
			MyCreateOrderActivity.mileage = String.valueOf(Math.round(distance / 1000));
		}
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy; mGeoCoder is always assigned in onCreate, so it is not
		// null here.
		mGeoCoder.destroy();
		super.onDestroy();
	}
}
