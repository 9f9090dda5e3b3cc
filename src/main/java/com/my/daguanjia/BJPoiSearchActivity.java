/*
 * Lets the user type a place name and pick one of the suggestions, returning it to the caller as
 * an activity result. Each non-empty text change shows a progress dialog and requests suggestions
 * for the typed keyword in BJApp.city. onGetSuggestionResult dismisses the dialog and refills the
 * list with the keys of suggestions whose city equals BJApp.city. Tapping a row sets
 * BJRoutePlanActivity.isSearched to 1 and finishes, putting the chosen text under the "name"
 * extra. The POI search client lives and dies with the activity, and its callbacks only show
 * toasts.
 */
package com.my.daguanjia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mobstat.StatService;
import com.my.daguanjia.baseclass.CustomEditText;
import com.my.daguanjia.util.Tools;

public class BJPoiSearchActivity extends FragmentActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	
	/**
	 * Used as the result code passed to setResult, not as a request code. It defaults to 11 when
	 * the launching intent has no "req" extra.
	 */
	int reqCode = 11;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.ac_poisearch);
		
		reqCode = getIntent().getIntExtra("req", 11);
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		listView = (ListView) findViewById(R.id.sousuo_listview);
		keyWorldsView = (CustomEditText) findViewById(R.id.searchkey);
		backBtn = (ImageView) findViewById(R.id.left_img_sousuo);
		// The shared listener is attached before requestFocus below, so it already sees the
		// initial focus change.
		keyWorldsView.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		rl_sousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
		keyWorldsView.requestFocus();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		
		// Rows hold plain strings, i.e. suggestion keys only, so a tap can return nothing richer
		// than the text.
		sugAdapter = new ArrayAdapter<String>(BJPoiSearchActivity.this, android.R.layout.simple_dropdown_item_1line);
		listView.setAdapter(sugAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// The static flag is set before finish, so the route screen can see that a search
				// produced a pick when it resumes.
				BJRoutePlanActivity.isSearched = 1;
				Intent i = new Intent();
				// The result is set before finish so it is delivered. For example, a launch with
				// req=12 returns result code 12 with the tapped key as "name".
				i.putExtra("name", sugAdapter.getItem(position));
				setResult(reqCode, i);
				finish();
			}
			
		});
		
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Clearing the text empties the list and sends no request; the dialog is neither
				// shown nor created.
				if (cs.length() <= 0) {
					sugAdapter.clear();
					sugAdapter.notifyDataSetChanged();
					return;
				}
				
				// One dialog serves every search, so the first answer to come dismisses it.
				if (dialog == null) {
					dialog = new ProgressDialog(BJPoiSearchActivity.this);
				}
				dialog.setMessage("正在搜索...");
				dialog.show();
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(BJApp.city));
				// Keeps the edit field focused while the dialog is showing, so typing can
				// continue.
				keyWorldsView.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) keyWorldsView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Runs in both onTextChanged and afterTextChanged; it keeps the keyboard shown.
				inputManager.showSoftInput(keyWorldsView, 0);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				keyWorldsView.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) keyWorldsView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyWorldsView, 0);
			}
		});
		
	}
	
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Not-found and successful POI results both return silently; only an ambiguous keyword
		// reaches the toast.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// For suggested cities A and B the toast reads 在A,B,找到结果, keeping the comma after the
			// last city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(BJPoiSearchActivity.this, strInfo, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows only a success or failure toast; no detail data is read.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BJPoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(BJPoiSearchActivity.this, "成功，查看详情页", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// The dialog exists by now because every request is issued only after it is created; the
		// isFinishing check avoids dismissing during teardown.
		if (!isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// Cleared first so results from an earlier keyword never mix with the new ones, even when
		// the new result is empty.
		sugAdapter.clear();
		if (res == null || res.getAllSuggestions() == null) {
			sugAdapter.notifyDataSetChanged();
			return;
		}
		
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			Log.i("order", "city===" + info.city.toString());
			
			// Suggestions from other cities are dropped, so a keyword found only elsewhere leaves
			// the list empty.
			if (info.city.equals(BJApp.city)) {
				BJApp.city = info.city.toString();
				// Suggestions without a key are skipped.
				if (info.key != null)
					sugAdapter.add(info.key);
			}
			
		}
		sugAdapter.notifyDataSetChanged();
	}
	
	private CustomEditText keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	private int load_Index = 0;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	ProgressDialog dialog;
	private ListView listView;
	private ImageView backBtn;
	private RelativeLayout rl_sousuo;
	
	@Override
	public void onBackPressed() {
		// The slide transition is set right after finish so the exit animates to the right.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Paired with StatService.onPause so the statistics service records each visible period of
		// this screen.
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Both search clients are released before the activity is torn down, matching their
		// creation in onCreate.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
