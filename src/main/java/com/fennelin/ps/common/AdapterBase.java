package com.fennelin.ps.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter的基类,持有上下文和数据列表
 * 
 * @param <T> 列表项类型
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected final Context mContext;
	private List<T> mList;

	public AdapterBase(Context context, List<T> list) {
		mContext = context;
		mList = list != null ? list : new ArrayList<T>();
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		mList = list != null ? list : new ArrayList<T>();
	}

	/**
	 * 替换数据并刷新列表
	 */
	public void refresh(List<T> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void showToastShort(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
