/*
 * Feeds notices to a ListView, one row per GongGaoData showing its title and content. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.my.daguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.GongGaoData;

import java.util.ArrayList;

/**
 * 公告列表, 每行一个 GongGaoData 的标题和内容
 */
public class MyMineGongGaoAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Starts empty and only grows; nothing in this adapter removes or replaces entries.
	 */
	ArrayList<GongGaoData> list = new ArrayList<GongGaoData>();

	public MyMineGongGaoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 追加公告
	 */
	public void addData(ArrayList<GongGaoData> infos) {
		// Appends to what is already there without refreshing the list, so the caller must call
		// notifyDataSetChanged afterwards. Passing the same page twice shows it twice.
		this.list.addAll(infos);
	}

	public int getCount() {
		return list.size();
	}

	public GongGaoData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GongGaoData store = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout params from item_gonggao are not
			// applied.
			convertView = inflater.inflate(R.layout.item_gonggao, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvGongGaoTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvGongGaoContent);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, which saves repeating the findViewById
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(store.getTitle());
		holder.tvContent.setText(store.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
	}
}
