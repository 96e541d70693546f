package com.garrenia.myadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments that the caller owns and may refill. After a refill and
 * notifyDataSetChanged every page is built again from the list, so new fragments show.
 */
public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are never kept across a refill, because the list holds new fragments each time.
		return POSITION_NONE;
	}
}
