package com.haarman.listviewanimations;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.haarman.listviewanimations.ArrayAdapter (ListViewAnimations): a BaseAdapter over a
 * list of items kept in {@link #mItems}.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected List<T> mItems;

	public ArrayAdapter() {
		this(null);
	}

	public ArrayAdapter(List<T> items) {
		mItems = items != null ? items : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public T remove(int position) {
		T item = mItems.remove(position);
		notifyDataSetChanged();
		return item;
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}
}
