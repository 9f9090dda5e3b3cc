/*
 * Shows the personal menu as a single ListView. All rows and their taps come from
 * MyMinePagerAdapter, which is built with the host activity.
 */
package com.my.daguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.my.daguanjia.R;
import com.my.daguanjia.adapter.MyMinePagerAdapter;

/**
 * 我的模块：优惠券、积分、分享、意见反馈、常见问题、联系客服的菜单
 */
public class MyMineFragmentPage extends Fragment {

	private ListView lvMine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		lvMine = (ListView) rootView.findViewById(R.id.lvMine);
		// 菜单是适配器的一行，点击由适配器处理
		lvMine.setAdapter(new MyMinePagerAdapter(getActivity()));
		return rootView;
	}
}
