/*
 * Shows a fixed three-row FAQ list, each row pairing a hard-coded question title with an answer
 * string resource and the same question icon. onCreate keeps the soft keyboard hidden, registers
 * the activity with the app object, inflates the layout and then builds the list in initView.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangJianActivity extends Activity {

	private ListView lv;
	private SimpleAdapter mSimpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.order_changjianwenti_item);
		initView();
	}
	
	 /**
	  * Builds three parallel lists that the loop reads by the same index i, so strList2 and ivList
	  * must be at least as long as strList1 or get(i) throws IndexOutOfBoundsException.
	  */
	 private void initView() {
		   lv=(ListView)findViewById(R.id.listviewChangjian);
		   	ArrayList<String> strList1= new ArrayList<String>();// 标题
			strList1.add("如何成为大管家会员?");
			strList1.add("服务不满意如何退款?");
			strList1.add("如何收费?");
			ArrayList<String> strList2= new ArrayList<String>();// 内容
			strList2.add(getResources().getString(R.string.order_changjianwenti_text1));
			strList2.add(getResources().getString(R.string.order_changjianwenti_text2));
			strList2.add(getResources().getString(R.string.order_changjianwenti_text3));
			ArrayList<Integer> ivList= new ArrayList<Integer>();// 图标
			ivList.add(R.drawable.icon_question);
			ivList.add(R.drawable.icon_question);
			ivList.add(R.drawable.icon_question);
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < strList1.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("textcontent", strList1.get(i));
				map.put("textcontent2", strList2.get(i));
				map.put("ivdrawable", ivList.get(i));
				listItem.add(map);
			}
			// The keys in from map position by position onto the view ids below: ivdrawable goes
			// to imageview1, textcontent goes to textcontent, and textcontent2 goes to
			// textcontent2.
			String[] from={ "ivdrawable","textcontent", "textcontent2" };
			  mSimpleAdapter = new SimpleAdapter(this,
					  listItem, 
					R.layout.item_text_and_img_changjian,
					from, 
					new int[] {R.id.imageview1, R.id.textcontent, R.id.textcontent2 }) {
				// Delegates unchanged to SimpleAdapter, so each row is bound only through the
				// key-to-id mapping above.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}
			};
		    
			lv.setAdapter(mSimpleAdapter);
			mSimpleAdapter.notifyDataSetChanged();

		    //设置选项事件监听
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					

					default:
						break;
					}

				}});
	}
	
}
