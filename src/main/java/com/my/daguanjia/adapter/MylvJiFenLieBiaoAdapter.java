/*
 * Binds point-history records to fr_jifen_item rows showing the action, its time and the point
 * change. Records are appended with addData and cleared with clearData, and a holder kept in the
 * view's tag is reused for recycled rows.
 */
package com.my.daguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.JiFenDate;

import java.util.ArrayList;

public class MylvJiFenLieBiaoAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<JiFenDate> list = new ArrayList<JiFenDate>();

	public MylvJiFenLieBiaoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void addData(ArrayList<JiFenDate> infos) {
		this.list.addAll(infos);
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * No range check: an out-of-range position throws from ArrayList.get.
	 */
	public JiFenDate getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		JiFenDate store = getItem(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fr_jifen_item, null);
			holder.tvCreditAction = (TextView) convertView
					.findViewById(R.id.tvCreditAction);
			holder.tvActionTime = (TextView) convertView
					.findViewById(R.id.tvActionTime);
			holder.tvCreditChange = (TextView) convertView
					.findViewById(R.id.tvCreditChange);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each getter result goes through toString, so a null field throws NullPointerException
		// here instead of showing empty text.
		holder.tvCreditAction.setText(store.getCredit_action().toString());
		holder.tvActionTime.setText(store.getAction_time().toString());
		holder.tvCreditChange.setText(store.getCredit_change().toString());
		// The tag is set after binding, on new and recycled views alike, so the else branch can
		// read the holder back the next time this view is reused.
		convertView.setTag(holder);
		return convertView;
	}

	public void clearData() {
		list.clear();
	}

	private class ViewHolder {
		TextView tvCreditAction;
		TextView tvActionTime;
		TextView tvCreditChange;
		TextView tvNowCredit;
		TextView tvOldCredit;
	}
}
