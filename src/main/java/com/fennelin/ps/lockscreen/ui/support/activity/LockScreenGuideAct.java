/*
 * Shows a swipe guide over the lock screen and then either returns or moves on to the guided page.
 * onCreate picks a Guide implementation from the intent action. That Guide inflates its own
 * layout, loops a hint animation on the hand view and turns horizontal swipes on its guidebar into
 * updateGuideState calls. updateGuideState calls the guide's helper (WallpaperGuide or ToolsGuide)
 * to update guide state, stops the animation and finishes this activity, and in the opening
 * direction it also starts the target page. The back key and onDestroy reuse the same guide and
 * hand view, and onPause sends a pause broadcast when the top task is not LockScreenAct.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.tools.activity.ToolsBoxActivity;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallpaperAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ToolsGuide;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperGuide;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;

import java.util.List;

/**
 * 主屏使用引导界面:
 * 各引导界面动画基本一致，但是xml的设计有差异，所以用不同的Guide实现来控制不同页面
 */
public class LockScreenGuideAct extends BaseActivity {
	/**
	 * The activity itself, used by the inner guides to inflate their layouts.
	 */
	private Context ctx;
	/**
	 * Assigned once in onCreate and used later by onBackPressed.
	 */
	private Guide guide;// 当前引导页对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// The action selects the guide, and that guide's root view becomes the content view, so
		// the ids looked up below come from the guide's layout.
		String action = getIntent().getAction();
		LogUtil.e("JRSEN", "引导接受的action=" + action);
		if (action.equals("com.fennelin.ps.lockscreen.action.WALLPAPER_GUIDE")) {// 主屏壁纸引导
			guide = new WallPaperGuideUtil();
			setContentView(guide.getView());
		} else if (action.equals("com.fennelin.ps.lockscreen.action.TOOLS_GUIDE")) {// 工具箱引导
			guide = new ToolsGuideUtil();
			setContentView(guide.getView());
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Only on screens with density 1 or lower is the tip image's bottom margin forced to 100dp
		// in pixels; density 0.75 gives 75 px and density 1 gives 100 px.
		if (dm.density <= 1) {
			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.tip_img)
					.getLayoutParams();
			layoutParams.bottomMargin = (int) margin;
		}
	}

	@Override
	public int getLayoutId() {
		// No layout id is supplied here; the content view comes from the guide in onCreate.
		return -1;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void close() {

	}

	@Override
	protected void popupUpgradeDialog(Version version) {
	}

	@Override
	public void onBackPressed() {
		// Back works like a dismissing swipe, and super is not called, so the guide's own finish
		// and exit transition are used.
		guide.updateGuideState(false);// 按返回键
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The hand animations restart each other from their end listeners, so clearing the
		// animation here stops that loop when the activity goes away.
		View handView = findViewById(R.id.guide_hand);
		if (handView != null) {
			handView.clearAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is needed, because its top activity shows whether the lock screen
			// is still in front.
			List<ActivityManager.RunningTaskInfo> aList = am.getRunningTasks(1);
			if (aList != null && !aList.isEmpty()) {
				ActivityManager.RunningTaskInfo ti = aList.get(0);
				String shortClassName = ti.topActivity.getClassName();
				// Class.forName throws for a class this process cannot load, such as another app's
				// activity; the catch below swallows it and no broadcast is sent.
				Class<?> className = Class.forName(shortClassName);
				if (className != LockScreenAct.class) { // 是否在主屏页面
					// Sent only when the top activity is a class other than LockScreenAct.
					Intent intent = new Intent("com.fennelin.ps.lockscreen200.notify_canvas_pause");
					sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 引导基类，定义所有引导的共性操作
	private abstract class Guide implements View.OnTouchListener {
		abstract View getView();

		abstract View findViewById(int id);

		/**
		 * openPage true means go on to the guided page and false means just close the guide; each
		 * implementation maps swipe direction to this flag.
		 */
		abstract void updateGuideState(boolean openPage);
	}

	// 主屏壁纸引导策略
	private final class WallPaperGuideUtil extends Guide {
		/**
		 * X of the ACTION_DOWN, kept until the matching ACTION_UP so the swipe distance can be
		 * measured.
		 */
		private float downX;
		/**
		 * Swipe threshold in pixels from the ls_slide_pageMargin dimension; a move must exceed it
		 * to count.
		 */
		private int slide = getResources().getDimensionPixelSize(R.dimen.ls_slide_pageMargin);

		private View rootView;
		private View handView;

		public WallPaperGuideUtil() {
			super();
			// Inflated without a parent because it is passed to setContentView later; only the
			// guidebar inside it reacts to touch.
			rootView = LayoutInflater.from(ctx).inflate(R.layout.lockscreen_guide_wallpaper, null);
			findViewById(R.id.guidebar).setOnTouchListener(this);
			handView = findViewById(R.id.guide_hand);
			// Starts the endless hint loop: slide, then fade, then slide again.
			startTranslateAnim();
		}

		// 开始移动动画
		private void startTranslateAnim() {
			// Slides the hand from one own width to the right back to its laid-out position, over
			// 1000 ms at constant speed.
			TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnim.setDuration(1000);
			translateAnim.setInterpolator(new LinearInterpolator());
			// fillAfter keeps the hand in its end state until the next animation replaces it.
			translateAnim.setFillAfter(true);
			translateAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Chaining from the end listener makes each slide be followed by a fade.
					startAlphaAnim();
				}
			});
			handView.startAnimation(translateAnim);
		}

		// 开始透明动画
		private void startAlphaAnim() {
			// After a 300 ms offset, fades the hand from opaque to invisible over 500 ms with
			// acceleration; one slide plus fade takes 1000 + 300 + 500 = 1800 ms.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setInterpolator(new AccelerateInterpolator());
			alphaAnimation.setStartOffset(300);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Loops back to the slide; only clearAnimation breaks this cycle.
					startTranslateAnim();
				}
			});
			handView.startAnimation(alphaAnimation);
		}

		@Override
		View findViewById(int id) {
			return rootView.findViewById(id);
		}

		@Override
		View getView() {
			return rootView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// x is relative to the guidebar, which is enough because only the difference from
			// downX matters.
			float x = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				break;
			case MotionEvent.ACTION_UP:
				// A right swipe beyond slide closes the guide and a left swipe opens the wallpaper
				// page; with slide 40 px, down at 300 and up at 200 the distance is -100, so the
				// page opens. Moves within plus or minus slide do nothing.
				if (x - downX > slide) {
					updateGuideState(false);
				} else if (x - downX < -slide) {
					updateGuideState(true);
				}
				break;
			}
			// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
			// coming to this listener.
			return true;
		}

		@Override
		void updateGuideState(boolean openPage) {
			// Guide state is updated on both paths before leaving.
			WallpaperGuide.updateLockScreenGuide();
			handView.clearAnimation();
			if (openPage) {
				// Only the opening path logs the wp_slide event and stores the guide time.
				FennelinClickAgent.onEvent(getApplicationContext(), "wp_slide");
				WallpaperGuide.updateLockScreenGuideTime();
				Intent intent = new Intent(LockScreenGuideAct.this, WallpaperAct.class);
				startActivity(intent);
				finish();
				// overridePendingTransition comes right after startActivity and finish so that it
				// applies to this switch.
				overridePendingTransition(R.anim.plugin_anim_parent_right_in, R.anim.homekey_guide_fade_in);
			} else {
				finish();
				overridePendingTransition(R.anim.plugin_anim_none, R.anim.homekey_guide_fade_in);
			}
		}

	}

	// 工具箱引导策略
	private final class ToolsGuideUtil extends Guide {
		private float downX;
		private int slide = getResources().getDimensionPixelSize(R.dimen.ls_slide_pageMargin);

		private View rootView;
		private View handView;

		public ToolsGuideUtil() {
			super();
			rootView = LayoutInflater.from(ctx).inflate(R.layout.lockscreen_guide_tools, null);
			findViewById(R.id.guidebar).setOnTouchListener(this);
			handView = findViewById(R.id.guide_hand);
			startTranslateAnim();
		}

		// 开始移动动画
		private void startTranslateAnim() {
			// Mirror of the wallpaper hint: the hand starts 0.8 of its width to the left and
			// slides right to its place.
			TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.8f,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnim.setDuration(1000);
			translateAnim.setInterpolator(new LinearInterpolator());
			translateAnim.setFillAfter(true);
			translateAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startAplahAnim();
				}
			});
			handView.startAnimation(translateAnim);
		}

		// 开始透明动画
		private void startAplahAnim() {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setInterpolator(new AccelerateInterpolator());
			alphaAnimation.setStartOffset(300);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startTranslateAnim();
				}
			});
			handView.startAnimation(alphaAnimation);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				break;
			case MotionEvent.ACTION_UP:
				// Directions are the reverse of the wallpaper guide: a right swipe beyond slide
				// opens the tools page, and a left swipe only closes.
				if (x - downX > slide) {
					updateGuideState(true);
				} else if (x - downX < -slide) {
					updateGuideState(false);
				}
				break;
			}
			return true;
		}

		@Override
		View findViewById(int id) {
			return rootView.findViewById(id);
		}

		@Override
		View getView() {
			return rootView;
		}

		@Override
		void updateGuideState(boolean openPage) {
			ToolsGuide.updateToolsGuideState();
			handView.clearAnimation();
			// finish runs first on both paths, ToolsBoxActivity is handed to startAct afterwards,
			// and both paths use the same exit transition.
			finish();
			if (openPage) {
				startAct(ToolsBoxActivity.class);
				overridePendingTransition(R.anim.plugin_anim_none, R.anim.homekey_guide_fade_in);
			} else {
				overridePendingTransition(R.anim.plugin_anim_none, R.anim.homekey_guide_fade_in);
			}
		}
	}
}
