package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Stand-in for com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter
 * (ListViewAnimations): wraps an adapter and lets each row that appears for the first time swing in from
 * the bottom of the list, fading in.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private final BaseAdapter mDecoratedBaseAdapter;
	private final long mAnimationDelayMillis;
	private final long mAnimationDurationMillis;
	private AbsListView mAbsListView;
	private int mLastAnimatedPosition = -1;
	private long mAnimationStartMillis = -1;
	private int mBatchIndex;

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter, long animationDelayMillis, long animationDurationMillis) {
		mDecoratedBaseAdapter = baseAdapter;
		mAnimationDelayMillis = animationDelayMillis;
		mAnimationDurationMillis = animationDurationMillis;
	}

	public void setAbsListView(AbsListView listView) {
		mAbsListView = listView;
	}

	public AbsListView getAbsListView() {
		return mAbsListView;
	}

	public BaseAdapter getDecoratedBaseAdapter() {
		return mDecoratedBaseAdapter;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mDecoratedBaseAdapter.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			convertView.animate().cancel();
		}
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		if (position > mLastAnimatedPosition) {
			animateView(position, view, parent);
			mLastAnimatedPosition = position;
		}
		return view;
	}

	private void animateView(int position, View view, ViewGroup parent) {
		long now = System.currentTimeMillis();
		if (mAnimationStartMillis == -1 || now - mAnimationStartMillis > mAnimationDurationMillis + mAnimationDelayMillis) {
			mAnimationStartMillis = now;
			mBatchIndex = 0;
		}
		ViewGroup list = mAbsListView != null ? mAbsListView : parent;
		float from = list != null && list.getHeight() > 0 ? list.getHeight() : 500;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationY", from, 0), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
		// 同一批出现的行依次延迟
		set.setStartDelay(mAnimationDelayMillis * mBatchIndex++);
		set.setDuration(mAnimationDurationMillis);
		set.start();
	}
}
