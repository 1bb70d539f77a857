/*
 * Supplies one pager page for each given class, creating a fresh fragment by class name with no
 * arguments whenever getItem is called.
 */
package com.fennelin.ps.lockscreen.ui.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPaperAdapter extends FragmentStatePagerAdapter {
	   private final Class<?>[] fragments;
	   private Context mContext;
	   
    public TabPaperAdapter(Context context, FragmentManager fm, Class<?>[] fragments) {
        super(fm);
        this.mContext = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate needs each class to be a Fragment with a public no-argument
        // constructor.
        return Fragment.instantiate(mContext, fragments[position].getName(), null);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
    
}
