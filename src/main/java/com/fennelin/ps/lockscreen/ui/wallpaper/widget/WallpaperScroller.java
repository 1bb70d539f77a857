/*
 * Pans a wallpaper that is wider than the screen sideways inside this FrameLayout. It bounces the
 * image back and forth on its own, steers it by accelerometer tilt, lets the user drag and fling
 * it, and shows the whole image after a pinch. atomicStatus is the mode: wait until
 * loadBitmapSuccess sets normal; a tap in normal enters watchBig, which stops auto-scroll and
 * allows drag and fling; a tap in watchBig returns to normal. A pinch-in in watchBig enters
 * watchAll, and a tap or pinch there animates back to normal. computeScroll drives mFlingScroller
 * while fling is set, otherwise mScroller, whose end reverses the bounce.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallpaperAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperScrollerListener;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 能滚动并且缩放的壁纸
 * 
 */
public class WallpaperScroller extends FrameLayout {

	private static final String TAG = "WallpaperScroller";

	/**
	 * Touch states decide, in onInterceptTouchEvent, whether events are taken from children; SCALE
	 * marks a second finger.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_SCALE = 2;

	/**
	 * Fling threshold in pixels per second; slower releases in watchBig leave the image where it
	 * was dropped.
	 */
	private static final int SNAP_VELOCITX = 600;

	private Scroller mScroller;
	private Scroller mFlingScroller;
	private float mLastMotionX;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;

	private VelocityTracker mVelocityTracker;

	/**
	 * Milliseconds per pixel for a full edge-to-edge pass. It is static, so the first instance's
	 * density fixes it for all; -1 means not yet computed.
	 */
	private static float snapDuration = -1;// 滚动一个单位的时间(屏幕一共的时间以及滚动单位)
	private final float snapFactor = 20;
	private boolean autoMoved;
	private boolean autoMoveToRight;// 自动滚动方向，向右true
	private DisplayMetrics displayMetrics;
	private boolean isDebug = false && LogUtil.isOpen;

	/**
	 * Wallpaper width in pixels, passed to loadBitmapSuccess.
	 */
	int bw;
	private boolean loadedBitmap;
	/**
	 * Largest scrollX, the image width minus the screen width; it stays 0 unless the image is
	 * wider than the screen.
	 */
	private int slideDiss;// 滑动的距离

	/**
	 * Floor on the per-pixel time of an auto-scroll, so short remaining distances do not move too
	 * fast.
	 */
	private float minDuration = 5;
	/**
	 * Cap on fling speed in thousands of pixels per second; the fling moves speed/factor of the
	 * way to the edge.
	 */
	private final int factor = 4;
	private boolean fling = true;

	/**
	 * Builds mScroller with a linear interpolator, so auto-scrolls run at constant speed, and
	 * mFlingScroller with the default easing.
	 */
	private void init(Context context) {
		mScroller = new Scroller(context, new LinearInterpolator());
		mFlingScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		displayMetrics = context.getResources().getDisplayMetrics();
		// Low-density devices report a tiny slop; it is replaced by 24 scaled units, e.g. 12 px at
		// density 1.5.
		if (mTouchSlop < 8) {// dpi 低的计算
			mTouchSlop = Math.round(getDimenSize(24));
		}
		LogUtil.d(TAG, "mTouchSlop=" + mTouchSlop);

		tx = getDimenSize(50);
		ty = getDimenSize(100);

		getDuration();

	}

	/**
	 * Scales a size given for a density-3 screen to this device: size * density / 3, e.g. 50 at
	 * density 2 gives 33.3 px.
	 */
	private float getDimenSize(float size) {
		return size * displayMetrics.density / 3;
	}

	public WallpaperScroller(Context context) {
		super(context);
		init(context);
	}

	public WallpaperScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public WallpaperScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int lastSensorX;
	private boolean bySensor;
	


	/**
	 * 传感器发过来的，
	 * 
	 * @param accelX
	 */
	public void scrollBySensor(float accelX) {
		// Sensor input counts only in normal mode. A tilt of at most 1.8 hands control back to the
		// automatic bounce; a larger tilt scrolls toward the edge it points to.
		if (atomicStatus.get() == status_normal) {
			if (Math.abs(accelX) <= 1.8f) {
				if (isDebug) {
					LogUtil.d(TAG, "继续滚动");
				}
				bySensor = false;
				// Turning bounce direction at an edge first keeps resumeScroll from starting a
				// zero-length scroll.
				autoMoved = true;
				if (!mScroller.isFinished())// 停止业务滚动播放
					mScroller.forceFinished(true);
				int scrollX = getScrollX();
				if (autoMoveToRight) {
					if (scrollX >= slideDiss) {
						autoMoveToRight = false;
					}
				} else {
					if (scrollX <= 0) {
						autoMoveToRight = true;
					}
				}
				resumeScroll();
			} else {
				int deltaX = Math.round(accelX);
				if (isDebug) {
					LogUtil.d(TAG, "sensor.....deltaX=" + deltaX);
				}
				// Rounding to whole units and restarting only on a change avoids restarting the
				// scroll on every sensor event.
				if (lastSensorX != deltaX) {
					// bySensor stops computeScroll from reversing at the edge, so the image rests
					// there while the device stays tilted.
					bySensor = true;
					int scrollX = getScrollX();
					// Stronger tilt means fewer milliseconds per pixel: accelX 2.6 rounds to 3,
					// giving 13/3 ≈ 4.3 ms per pixel. deltaX is at least 2 in size here, so it is
					// never zero.
					float duration = Math.abs(13f / deltaX);
					if (deltaX > 0) {
						if (scrollX != slideDiss) {
							if (!mScroller.isFinished())// 停止业务滚动播放
								mScroller.forceFinished(true);
							autoMoveToRight = true;
							int delta = slideDiss - getScrollX();
							if (isDebug) {
								LogUtil.d(TAG, "Sensor  向右滚动...duration=" + duration + ",delta=" + delta);
							}

							mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
							postInvalidate();
						}
					} else {
						if (scrollX != 0) {
							if (!mScroller.isFinished())// 停止业务滚动播放
								mScroller.forceFinished(true);
							autoMoveToRight = false;
							int delta = -getScrollX();
							if (isDebug) {
								LogUtil.d(TAG, "Sensor  向左滚动...duration=" + duration + ",delta=" + delta);
							}
							mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
							postInvalidate();
						}
					}

					lastSensorX = deltaX;
				}
			}
		}
	}

	/**
	 * 自动向右滚动
	 */
	public void autoScrollToRight() {
		// autoMoved is set even outside normal mode, so a later loadBitmapSuccess starts the
		// bounce.
		autoMoved = true;
		if (atomicStatus.get() == status_normal) {
			autoMoveToRight = true;
			int delta = slideDiss - getScrollX();
			if (delta != 0) {
				if (snapDuration <= 0)
					snapDuration = snapFactor;
				// Per-pixel time shrinks with the share of the path left. For slideDiss 600 and
				// snapDuration 20, a full pass takes 20 ms per pixel (12 s); from the middle, 10
				// ms per pixel over 300 px (3 s).
				float duration = Math.abs(snapDuration * delta / slideDiss);
				if (duration < minDuration)
					duration = minDuration;
				if (isDebug) {
					LogUtil.d(TAG, "autoScrollToRight=true,delta=" + delta + ",getScrollX()=" + getScrollX()
							+ ",duration=" + duration);
				}
				mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
				postInvalidate();
			}
		}

	}

	/**
	 * 自动向左滚动
	 */
	public void autoScrollToLeft() {
		// Mirror of autoScrollToRight with the left edge, scrollX 0, as target.
		autoMoved = true;
		if (atomicStatus.get() == status_normal) {
			autoMoveToRight = false;
			int delta = -getScrollX();
			if (delta != 0) {
				if (snapDuration <= 0)
					snapDuration = snapFactor;
				float duration = Math.abs(snapDuration * delta / slideDiss);
				if (duration < minDuration)
					duration = minDuration;
				if (isDebug) {
					LogUtil.d(TAG, "autoScrollToRight=false,delta=" + delta + ",getScrollX()=" + getScrollX()
							+ ",duration=" + duration);
				}
				mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
				postInvalidate();
			}

		}
	}

	/**
	 * 向左滑动
	 */
	private void flingToLeft(int velocityX) {
		// Positive velocity, finger moving right, lowers scrollX. Integer division by 1000, capped
		// at factor, sets the share of the way to 0: 2500 px/s gives 2, half the way. Speeds under
		// 1000 px/s give 0 and no movement.
		fling = true;
		velocityX = velocityX / 1000;
		if (velocityX > factor) {
			velocityX = factor;
		}
		int delta = -getScrollX();
		delta = (int) (delta * (velocityX * 1f / factor));
		float duration = 1;
		// One millisecond per pixel moved.
		mFlingScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
		postInvalidate();
	}

	/**
	 * 向右滑动
	 */
	private void flingToRight(int velocityX) {
		// Velocity here is negative. Capping at -factor and then taking the absolute value yields
		// a positive distance toward slideDiss.
		fling = true;
		velocityX = velocityX / 1000;
		if (velocityX < -factor) {
			velocityX = -factor;
		}
		int delta = slideDiss - getScrollX();
		delta = Math.abs((int) (delta * (velocityX * 1f / factor)));
		float duration = 1;
		mFlingScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * duration));
		postInvalidate();
	}

	/**
	 * Set when a second finger lands more than touch slop away. It suppresses single-finger drag
	 * and tap handling until the next ACTION_DOWN.
	 */
	private boolean pointerTouch;// 判断是否是多点触摸

	/**
	 * Down position, used to tell a tap from a drag by touch slop.
	 */
	float downX;
	float downY;
	float tx;
	float ty;

	/**
	 * Returns to the left edge with the bounce stopped. Normal mode is restored only once a bitmap
	 * has loaded; otherwise the mode stays as it was.
	 */
	public void reset() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
		autoMoveToRight = true;
		autoMoved = false;
		fling = false;
		scrollable = true;
		if (loadedBitmap) {
			atomicStatus.set(status_normal);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the raw width as its spec. With no mode bits this is
		// MeasureSpec.UNSPECIFIED, so the image child can measure wider than this view.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.measure(width, heightMeasureSpec);
		}
	}

	/**
	 * 加载壁纸成功后调用，参数壁纸的宽度
	 * 
	 * @param width
	 */
	public void loadBitmapSuccess(int width) {
		// Only an image wider than the screen enables normal mode: 1620 px on a 1080 px screen
		// gives slideDiss 540.
		this.loadedBitmap = true;
		bw = width;
		int diss = bw - displayMetrics.widthPixels;
		if (diss > 0) {
			atomicStatus.set(status_normal);
			slideDiss = diss;
			if (autoMoved) {
				autoScrollToRight();
			}
		}
	}

	/**
	 * Computed once: 20 * 3 / density, e.g. 20 at density 3, 30 at density 2.
	 */
	private void getDuration() {
		if (snapDuration == -1)
			snapDuration = snapFactor * 3 / displayMetrics.density;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mScroller.abortAnimation();
	}

	/**
	 * Called while drawing; each postInvalidate asks for the next frame until the active scroller
	 * ends.
	 */
	public void computeScroll() {
		if (fling) {
			if (mFlingScroller.computeScrollOffset()) {
				scrollTo(mFlingScroller.getCurrX(), mFlingScroller.getCurrY());
				postInvalidate();
			} else {
				fling = false;
			}
		} else {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postInvalidate();
			} else {

				// When an auto-scroll ends, the bounce reverses unless a pause was asked for or
				// the sensor holds the image at an edge.
				if (!reqPauseScroll && !bySensor) {
					// 滚动完毕，没有停留，自动滚动
					if (autoMoved) {
						if (autoMoveToRight) {
							autoMoveToRight = false;
							autoScrollToLeft();
						} else {
							autoMoveToRight = true;
							autoScrollToRight();
						}
					}
				}
			}
		}

	}

	/**
	 * Told to hide the content bar and fling status when entering watchBig, and to show them again
	 * on return to normal.
	 */
	private WallpaperScrollerListener tempListener;

	public void setTempListener(WallpaperScrollerListener toutuListener) {
		this.tempListener = toutuListener;
	}

	/**
	 * 放大查看时，停止自动滚动
	 */
	private void absortScroll() {
		// Only in watchBig. Clearing autoMoved keeps computeScroll from restarting the bounce;
		// updateStatusToNormal sets it again through autoScroll.
		if (atomicStatus.get() == status_watchBig) {
			autoMoved = false;
			if (!mScroller.isFinished())// 停止业务滚动播放
				mScroller.forceFinished(true);
			if (fling) {
				if (!mFlingScroller.isFinished())// 停止自由落体
					mFlingScroller.forceFinished(true);
				fling = false;
			}
		}
	}

	/**
	 * 自动继续滚动
	 */
	public void resumeScroll() {
		if (atomicStatus.get() == status_normal && autoMoved) {
			reqPauseScroll = false;
			if (autoMoveToRight) {
				autoScrollToRight();
			} else {
				autoScrollToLeft();
			}
		}
	}

	/**
	 * 主动暂停滚动
	 */
	public boolean pauseScroll() {
		// Returns true only if a running auto-scroll was actually stopped. reqPauseScroll blocks
		// the reversal in computeScroll until resumeScroll clears it.
		if (isScrolling()) {
			reqPauseScroll = true;
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				return true;
			}
		}
		return false;
	}

	public boolean isScrolling() {
		return atomicStatus.get() == status_normal && autoMoved && !mScroller.isFinished();
	}

	private boolean reqPauseScroll;

	/**
	 * When false, both touch handlers return false and leave events to others.
	 */
	private boolean scrollable = true;// 判断时候可以滚动

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// In wait mode the event is not consumed. While the zoom animation runs, every event is
		// consumed and ignored.
		if (atomicStatus.get() == status_wait) {
			return false;
		}
		if (!scrollable) {
			return false;
		}
		if (isAnim) {
			return true;
		}
		final int action = ev.getAction();
		final float x = ev.getX();

		// Created lazily; it is recycled only after a drag that ends in watchBig.
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);// acquire speed once roll over screen

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pointerTouch = false;
			isMove = false;
			mLastMotionX = x;
			downX = x;
			downY = ev.getY();
			absortScroll();
			if (isDebug) {
				LogUtil.d(TAG, "###############单点触摸  DOWN###############");
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isMove = false;
			mLastMotionX = x;
			downX = x;
			downY = ev.getY();
			absortScroll();
			oldDist = spacing(ev);
			if (oldDist > mTouchSlop) {
				pointerTouch = true;
			}
			if (isDebug) {
				LogUtil.d(TAG, "###############多点触摸  DOWN###############");
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging pans only in watchBig and clamps to [0, slideDiss]. At scrollX 500 with
			// slideDiss 540, a 60 px step is cut to 40 and the later bounce heads left.
			if (!pointerTouch) {
				if (!isMove) {
					if (Math.abs(x - downX) > mTouchSlop) {
						isMove = true;
					}
				}

				switch (atomicStatus.get()) {
				case status_watchBig:
					// A finger moving left gives a positive delta and a higher scrollX.
					// mLastMotionX advances only when the view scrolled.
					int deltaX = (int) (mLastMotionX - x);
					if (deltaX != 0) {
						int currentScrollX = getScrollX();
						int scrollDest = currentScrollX + deltaX;

						if (deltaX > 0) {// 向右拖动
							if (currentScrollX != slideDiss) {
								if (scrollDest > slideDiss) {// 超过右边界,滚动到边界,自动向左滚
									deltaX = slideDiss - currentScrollX;
									autoMoveToRight = false;
								} else {
									autoMoveToRight = true;
								}
								mLastMotionX = x;
								scrollBy(deltaX, 0);
							}
						} else {// 向左拖动
							if (currentScrollX != 0) {
								if (scrollDest < 0) {// 超过左边界,滚动到边界，自动向右滚
									deltaX = 0 - currentScrollX;
									autoMoveToRight = true;
								} else {
									autoMoveToRight = false;
								}
								mLastMotionX = x;
								scrollBy(deltaX, 0);
							}
						}

					}
					break;
				}

			}

			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
			if (!pointerTouch) {
				if (isDebug) {
					LogUtil.d(TAG, "###############单点触摸  UP###############");
				}
				// With no move past slop the gesture is a tap, which switches mode.
				if (!isMove) {
					if (atomicStatus.get() == status_normal) {
						atomicStatus.set(status_watchBig);
						if (isDebug) {
							LogUtil.d(TAG, "单点触摸  up...isMove=false..status =status_watchBig");
						}
						if (tempListener != null) {
							tempListener.showContentBar(false);
							tempListener.updateFlingStatus(false);
						}
						absortScroll();
						FennelinClickAgent.onEvent(getContext(), "wp_watch_big");

					} else if (atomicStatus.get() == status_watchBig) {
						if (isDebug) {
							LogUtil.d(TAG, "单点触摸  UP...isMove=false..status = status_normal");
						}
						updateStatusToNormal();

					} else if (atomicStatus.get() == status_watchAll) {
						startImageViewAnim(true);
					}

				} else {
					if (atomicStatus.get() != status_normal) {
						if (atomicStatus.get() == status_watchBig) {
							mVelocityTracker.computeCurrentVelocity(1000);// 1s为单位
							int velocityX = (int) mVelocityTracker.getXVelocity();
							if (isDebug) {
								LogUtil.d(TAG, "单点触摸  UP...isMove=true..status==status_watchBig...velocityX=" + velocityX);
							}
							// Positive velocity is a finger moving right, so the fling heads
							// toward the left edge, scrollX 0.
							if (velocityX > SNAP_VELOCITX) {// 向左侧拉
								flingToLeft(velocityX);
							} else if (velocityX < -SNAP_VELOCITX) {// 向右侧拉
								flingToRight(velocityX);
							}
							if (mVelocityTracker != null) {
								mVelocityTracker.recycle();
								mVelocityTracker = null;
							}
						}

					}
				}
			}

			isMove = false;
			mTouchState = TOUCH_STATE_REST;

			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (isDebug) {
				LogUtil.d(TAG, "###############多点触摸  UP###############");
			}
			if (pointerTouch) {
				if (atomicStatus.get() == status_watchAll) {
					startImageViewAnim(true);
				} else if (atomicStatus.get() == status_watchBig) {
					float newDist = spacing(ev);
					// A ratio below 1 means the fingers closed, a pinch-in, which zooms out to
					// show the whole image.
					if (newDist > mTouchSlop && newDist / oldDist < 1) {
						atomicStatus.set(status_watchAll);
						startImageViewAnim(false);
						FennelinClickAgent.onEvent(getContext(), "wp_watch_whole");
					}

				}

			}

			isMove = false;
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}

	/**
	 * Values stored in atomicStatus, which starts at wait until loadBitmapSuccess.
	 */
	private int status_wait = 1;// 等待状态，暂不可拖拽
	private final int status_normal = 2;// 界面初始状态，可拖拽
	private final int status_watchBig = 3;// 界面放大到全屏
	private final int status_watchAll = 4;// 界面全都被看到
	// 初始化界面状态
	private AtomicInteger atomicStatus = new AtomicInteger(status_wait);

	/**
	 * Takes events from children once a horizontal move passes touch slop, a second finger lands,
	 * or a scroll is still running at ACTION_DOWN.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (atomicStatus.get() == status_wait) {

			return false;
		}
		if (!scrollable) {
			return false;
		}

		if (isAnim) {
			return true;
		}

		final int action = ev.getAction();
		// Once a gesture is taken, later moves stay here without re-measuring.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST))
			return true;
		final float x = ev.getX();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE: {
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		}

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			mTouchState = TOUCH_STATE_SCALE;

			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * Reset on every down and up. It is set by horizontal travel past slop.
	 */
	private volatile boolean isMove;// 是否移动过,判断是点击事件还是拖动事件

	/**
	 * Set and cleared by the listener around the zoom animation; it blocks touch input meanwhile.
	 */
	private boolean isAnim;// 是否处于动画中
	// 校正多点触摸的距离

	float oldDist = 1;

	/**
	 * 放大和缩小imageView
	 */
	private float scaleX = 1;
	/**
	 * Zoom-out scale and shift, kept so the restore animation can start from them.
	 */
	private float scaleY = 1;
	private float translateX;

	/**
	 * At an edge the bounce direction points away from it; elsewhere it keeps its previous
	 * direction.
	 */
	private void updateStatusToNormal() {
		atomicStatus.set(status_normal);
		if (tempListener != null) {
			tempListener.showContentBar(true);
			tempListener.updateFlingStatus(true);
		}
		if (getScrollX() == slideDiss) {
			autoMoveToRight = false;
		}
		if (getScrollX() == 0) {
			autoMoveToRight = true;
		}
		if (autoMoveToRight) {
			autoScrollToRight();
		} else {
			autoScrollToLeft();
		}
	}

	/**
	 * Only the restore animation ends by returning to normal; the zoom-out ends in watchAll.
	 */
	Animator.AnimatorListener animation = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator arg0) {
			isAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {

		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			isAnim = false;
			if (scaleUp) {// 还原
				updateStatusToNormal();
			}
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
			isAnim = false;
		}
	};
	private boolean scaleUp;

	/**
	 * 第一个图形的属性动画
	 * 
	 * @param up
	 *            true是放大
	 */
	private void startImageViewAnim(boolean up) {
		// Zooming out scales child 0 about its centre to screen width, e.g. 1080/1620 ≈ 0.667. The
		// shift scrollX - slideDiss/2 re-centres it: at scrollX 0 and slideDiss 540 it is -270,
		// moving the scaled span 270..1350 to 0..1080.
		this.scaleUp = up;
		View childAt = getChildAt(0);
		if (up) {// 还原
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(childAt, "translationX", translateX, 0), ObjectAnimator.ofFloat(
					childAt, "scaleX", scaleX, 1), ObjectAnimator.ofFloat(childAt, "scaleY", scaleY, 1));
			set.addListener(animation);
			set.setDuration(500);
			set.start();
		} else {// 缩小到能看到全部
			scaleX = 1f * displayMetrics.widthPixels / childAt.getWidth();
			scaleY = scaleX;// 按照宽度缩放(可以看到全部)
			translateX = slideDiss / 2f - getScrollX();
			translateX = -translateX;
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(childAt, "translationX", 0, translateX), ObjectAnimator.ofFloat(
					childAt, "scaleX", 1, scaleX), ObjectAnimator.ofFloat(childAt, "scaleY", 1, scaleY));
			set.addListener(animation);
			set.setDuration(500);
			set.start();
		}
	}

	/**
	 * The context must be a WallpaperAct, or the cast throws ClassCastException.
	 */
	void closeAct() {
		if (isDebug) {
			LogUtil.d(TAG, "关闭页面");
		}

		WallpaperAct sicActivity = (WallpaperAct) getContext();
		sicActivity.close();
	}

	private final int time = 500;//动画时间
	
	/**
	 * Determine the distance between two fingers
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
