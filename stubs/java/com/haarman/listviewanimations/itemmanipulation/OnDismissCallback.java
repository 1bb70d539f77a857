package com.haarman.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * Stand-in for com.haarman.listviewanimations.itemmanipulation.OnDismissCallback (ListViewAnimations):
 * told which list positions were swiped away, highest first.
 */
public interface OnDismissCallback {

	void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
