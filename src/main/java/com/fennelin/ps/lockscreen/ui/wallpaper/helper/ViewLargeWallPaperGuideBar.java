/*
 * Controls three one-time hint overlays on a wallpaper viewing screen: a slide hint, a scale hint
 * and a tool hint. Each show* flag from WallpaperGuide is true once that hint has been dismissed.
 * The check methods show an overlay only while its flag is false. A tap on an overlay hides it,
 * sets its flag and records the change through WallpaperGuide, so the hint stays dismissed on
 * later visits. The activity must already contain the three overlay views and the hand view.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.fennelin.ps.lockscreen.library.R;

public class ViewLargeWallPaperGuideBar implements View.OnClickListener {

	private View slideGuideBar;
	private View scaleGuideBar;
	private View toolGuideBar;
	private View handView;

	private boolean showSlideVertical;
	private boolean showScaleGuide;
	private boolean showToolGuide;

	public ViewLargeWallPaperGuideBar(Activity act) {
		slideGuideBar = act.findViewById(R.id.slide_guidebar);
		slideGuideBar.setOnClickListener(this);
		handView = act.findViewById(R.id.guidebar_hand);
		showSlideVertical = WallpaperGuide.showViewLargeSlideVertical();

		scaleGuideBar = act.findViewById(R.id.scale_guidebar);
		scaleGuideBar.setOnClickListener(this);
		showScaleGuide = WallpaperGuide.showViewLargeScaleGuide();
		
		toolGuideBar = act.findViewById(R.id.tool_guidebar);
		showToolGuide = WallpaperGuide.showViewLargeToolGuide();
		toolGuideBar.setOnClickListener(this);
	}

	public void checkShowGuideBar() {
		if (!showSlideVertical) {
			slideGuideBar.setVisibility(View.VISIBLE);
			slideGuideBar.setClickable(true);

			// Moves the hand from 80% of its own height below its place back up to its place over
			// 1 s, starting after 100 ms.
			final TranslateAnimation left = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 
					0, 
					Animation.RELATIVE_TO_SELF,
					0, 
					Animation.RELATIVE_TO_SELF, 
					0.8f,
					Animation.RELATIVE_TO_SELF, 
					0);
			left.setDuration(1000);
			left.setStartOffset(100);
			left.setInterpolator(new LinearInterpolator());
			left.setFillAfter(true);

			// Fades the hand out over 500 ms after a 300 ms offset. Fill-after keeps the hand at
			// its end state until the next run starts.
			final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setInterpolator(new AccelerateInterpolator());
			alphaAnimation.setStartOffset(300);
			alphaAnimation.setFillAfter(true);
			
			// Each animation starts the other when it ends, so slide and fade repeat for as long
			// as handView keeps running them.
			left.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					handView.startAnimation(alphaAnimation);
				}
			});
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					handView.startAnimation(left);
				}
			});
			handView.startAnimation(left);
		} else {
			slideGuideBar.setVisibility(View.GONE);
		}
	}

	public void checkShowScaleBar() {
		if (!showScaleGuide) {
			scaleGuideBar.setVisibility(View.VISIBLE);
			slideGuideBar.setClickable(true);
		} else {
			scaleGuideBar.setVisibility(View.GONE);
		}
	}
	
	public void checkShowToolGuide(){
		if(!showToolGuide){
			toolGuideBar.setVisibility(View.VISIBLE);
			toolGuideBar.setClickable(true);
		}else{
			toolGuideBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.slide_guidebar) {
			showSlideVertical = true;
			WallpaperGuide.updateViewLargeSlideVerticalGuide();
			slideGuideBar.setVisibility(View.GONE);
		} else if (id == R.id.scale_guidebar) {
			showScaleGuide = true;
			WallpaperGuide.updateViewLargeScaleGuide();
			scaleGuideBar.setVisibility(View.GONE);
		} else if (id == R.id.tool_guidebar) {
			updateToolGuideShow();
		}
	}
	
	public boolean isToolGuideShow(){
		return toolGuideBar.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Also reached from onClick for the tool overlay. isToolGuideShow tells whether the overlay is
	 * still visible before this hides it.
	 */
	public void updateToolGuideShow(){
		toolGuideBar.setVisibility(View.GONE);
		showToolGuide= true;
		WallpaperGuide.updateViewLargeToolGuide();
	}
}
