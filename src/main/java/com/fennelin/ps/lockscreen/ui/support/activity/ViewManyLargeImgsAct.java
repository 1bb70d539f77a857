/*
 * Shows a list of images full screen in a ViewPager, starting at a given position, and closes on a
 * single tap. init pads the list for looped paging and shifts the start index to match. It then
 * hands the list and the pager to ViewManyLargeImgsAdapter, which is also set as the page change
 * listener.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.widget.GesRelativeLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.support.adapter.ViewManyLargeImgsAdapter;
import com.fennelin.ps.util.FennelinClickAgent;

import java.util.ArrayList;

public class ViewManyLargeImgsAct extends BaseActivity {
	public static final String POS = "POS";
	public static final String IMGS = "IMGS";
	private ViewPager imgViewPaper;
	private ViewManyLargeImgsAdapter adapter;

	/**
	 * Sends the list as a Serializable extra; the zoom-out enter animation is applied only when
	 * the context is an Activity, since overridePendingTransition needs one.
	 */
	public static void startAct(ArrayList<ImgResponse.OneImg> props, Context context, int pos) {
		Intent intent = new Intent(context, ViewManyLargeImgsAct.class);
		intent.putExtra(POS, pos);
		intent.putExtra(IMGS, props);
		context.startActivity(intent);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.large_img_zoom_out, 0);
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ArrayList<ImgResponse.OneImg> imgDataList = (ArrayList<ImgResponse.OneImg>) getIntent().getSerializableExtra(IMGS);
		int pos = getIntent().getIntExtra(POS, 0);
		imgViewPaper = (ViewPager) findViewById(R.id.imgViewPaper);
		// 首尾各补一张，用于循环滑动
		if (imgDataList.size() > 0) {
			ImgResponse.OneImg firstImg = imgDataList.get(0);
			// For [A, B, C] this gives [C, A, B, C, A]: a copy of the last image goes in front and
			// a copy of the first goes at the end.
			imgDataList.add(0, imgDataList.get(imgDataList.size() - 1));
			imgDataList.add(firstImg);
		}
		// Indices shift by one after padding, so pos 0 now points at A at index 1.
		pos++;
		// A pos past the end is clamped to the last index; a requested 6 becomes 7 and, with 5
		// entries, is clamped to 4.
		if (pos >= imgDataList.size()) {
			pos = imgDataList.size() - 1;
		}
		adapter = new ViewManyLargeImgsAdapter(imgDataList, this, imgViewPaper);
		imgViewPaper.setAdapter(adapter);
		imgViewPaper.setCurrentItem(pos);
		// The adapter also receives page changes.
		imgViewPaper.setOnPageChangeListener(adapter);
		GesRelativeLayout gesRelativeLayout = (GesRelativeLayout) findViewById(R.id.gesRelativeLayout);
		gesRelativeLayout.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Any single tap on the layout closes the viewer.
				close();
				return true;
			}
		});
		FennelinClickAgent.onEvent(LockScreenContext.getContext(), "ls_view_big");
	}

	@Override
	public int getLayoutId() {
		return R.layout.ls_support_view_many_imgs_act;
	}

	@Override
	public void close() {
		finish();
		// The zoom-in exit animation must follow finish to apply to this close.
		overridePendingTransition(0, R.anim.large_img_zoom_in);
	}
}
