/*
 * Keeps a snapshot copy of the caller's list alongside the live list, so checkNeedUpdate can tell
 * whether the caller has changed the list since the last snapshot.
 */
package com.fennelin.ps.lockscreen.ui.base.adapter;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<E> extends PagerAdapter {
	protected List<E> oldlist;
	private List<E> newlist;

	public BasePagerAdapter(List<E> data) {
		oldlist = new ArrayList<E>(data);
		newlist = data;
	}

	public List<E> getList() {
		return oldlist;
	}

	/**
	 * 检测是否需要更新，如果需要则更新数据，不需要更新则不更新
	 * 
	 * @return
	 */
	public boolean checkNeedUpdate() {
		// On a difference the snapshot is refreshed, so a second call with no further changes
		// returns false.
		if (oldlist.size() != newlist.size() || !oldlist.equals(newlist)) {
			oldlist = new ArrayList<E>(newlist);
			return true;
		}
		return false;
	}
}
