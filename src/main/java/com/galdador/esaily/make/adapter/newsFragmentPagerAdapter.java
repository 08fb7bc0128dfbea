/*
 * Pages news fragments for a ViewPager, one per entry whose text after the first comma is an
 * integer id, built up front by the three-argument constructor. Because getItemPosition always
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager drop and re-add all pages,
 * which lets setFragments swap the set.
 */
package com.galdador.esaily.make.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.galdador.easily.make.listener.ShareListener;
import com.galdador.esaily.make.fragment.newsFragment;

import java.util.ArrayList;

public class newsFragmentPagerAdapter extends FragmentPagerAdapter {

	private String[] arrays;
	private ArrayList<newsFragment> fragments;
	
	private FragmentManager fm;

	public newsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}
	public newsFragmentPagerAdapter(FragmentManager fm,String[] arrays,ShareListener shareListener) {
		super(fm);
		this.fm = fm;
		this.arrays = arrays;
		this.fragments = new ArrayList<newsFragment>();
		for (int i = 0; i < this.arrays.length; i++) {
			int index = arrays[i].indexOf(",");
			// E.g. "a,7" yields id 7; a non-integer tail throws NumberFormatException.
			int id = Integer.parseInt(arrays[i].substring(index+1));
			newsFragment fragment = newsFragment.newInstance(id,shareListener);
			fragments.add(fragment);
		}	
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public newsFragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}	

	public void setFragments(ArrayList<newsFragment> fragments) {
        if (this.fragments != null){
            // The removal runs at once, so the old fragments are gone before the pager rebuilds
            // from the new list.
            FragmentTransaction ft = fm.beginTransaction();
            for (newsFragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds rather than the listed
        // one; when setId reports true, it replaces the list entry so getItem and refreshData
        // reach the fragment shown.
        newsFragment fragment = (newsFragment) super.instantiateItem(container, position);
		int index = arrays[position].indexOf(",");
		int id = Integer.parseInt(arrays[position].substring(index+1));
        //对取出的fragment数据进行更新，并覆盖原列表数据
        if (fragment.setId(id)){
            fragments.set(position, fragment);
        }
        return fragment;
    }
	public void refreshData(int position){
		getItem(position).refreshData();
	}
}
