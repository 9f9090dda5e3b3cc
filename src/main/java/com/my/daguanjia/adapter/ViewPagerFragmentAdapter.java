/*
 * Supplies one IndexPageFragment page per Bundle to a pager, passing each page its position and
 * its bundle.
 */
package com.my.daguanjia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.my.daguanjia.fragment.IndexPageFragment;

import java.util.ArrayList;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
	ArrayList<Bundle> bundles;

	public ViewPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Must be called before the pager asks for the count, since getCount and getItem read the list
	 * with no null check; the reference is stored, not copied.
	 */
	public void setBundles(ArrayList<Bundle> bundles) {
		this.bundles = bundles;
	}

	@Override
	public Fragment getItem(int position) {
		return IndexPageFragment.newInstance(position, bundles.get(position));
	}

	@Override
	public int getCount() {
		return bundles.size();
	}

	// Pages are never detached, so their fragments stay alive
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

}
