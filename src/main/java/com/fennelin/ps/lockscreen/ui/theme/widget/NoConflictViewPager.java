/*
 * Lets a page swipe keep the touch while a vertical drag goes back to the parent. A press to the
 * right of the left margin stops the parent from intercepting. The first movement beyond a small
 * distance sets the direction. Horizontal keeps the block, while vertical lifts it for the rest of
 * the gesture. The fields carry this state between events and are reset on up or cancel.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.fennelin.util.log.LogUtil;

/**
 * <font color=red><b>功能描述</b></font>: 事件分发不冲突的ViewPager
 */
public class NoConflictViewPager extends ViewPager {

    /**
     * Width in dp of the left strip where a press is not claimed; only the two-argument
     * constructor converts it into mMarginThreshold.
     */
    private static final float MARGIN_THRESHOLD = 48f; // dp
    private int mMarginThreshold;                       // px

    private boolean isTouch = false;

    private State state = State.NONE;

    private float touchX;
    private float touchY;
    /**
     * Minimum travel in pixels (5dp) before a direction is chosen; at a density of 2 it is 10px,
     * so a move of 12px across and 3px down becomes SWIPE_HORIZONTAL.
     */
    private float offset;

    private boolean isFirstMove = true;

    private enum State {
        NONE,
        SWIPE_HORIZONTAL,
        SWIPE_VERTICAL
    }

    public NoConflictViewPager(Context context) {
        super(context);
    }

    public NoConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mMarginThreshold = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_THRESHOLD, dm));
        offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, dm);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press inside the left margin leaves isTouch false, so its moves are never
                // classified and the parent keeps normal interception.
                if (x > mMarginThreshold) {
                    LogUtil.e("JRSEN", "dispatchTouchEvent ====>>>>> ACTION_DOWN");
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isTouch = true;
                    touchX = x;
                    touchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.e("JRSEN", "dispatchTouchEvent ====>>>>> ACTION_UP");
                // Lifting the flag and resetting state, isTouch and isFirstMove prepares the next
                // gesture, however this one ended.
                getParent().requestDisallowInterceptTouchEvent(false);
                state = State.NONE;
                isTouch = false;
                isFirstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouch && isFirstMove) {
                    if (state == State.NONE) { // 判断滑动方向
                        float moveX = Math.abs(x - touchX);
                        float moveY = Math.abs(y - touchY);
                        if (moveX > moveY && moveX > offset) {
                            state = State.SWIPE_HORIZONTAL;
                        } else if (moveY > moveX && moveY > offset) {
                            state = State.SWIPE_VERTICAL;
                        }
                    }

                    LogUtil.e("JRSEN", "dispatchTouchEvent ====>>>>> ACTION_MOVE " + state);

                    if (state == State.SWIPE_HORIZONTAL){ // ViewPager自身处理左右滑动
                    } else if (state == State.SWIPE_VERTICAL) { // 上下滑动交由父View处理
                        // Clearing isTouch skips every later move of this gesture, and lifting the
                        // flag lets the parent take the vertical drag.
                        isTouch = false;
                        LogUtil.e("JRSEN", "ViewPager在上滑事件交由上层处理");
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // While travel stays under offset the state remains NONE, so the next move
                    // tries again from the same down point.
                    if (state != State.NONE) {
                        isFirstMove = false;
                    }
                }
            default:
                break;
        }

        // The ViewPager still receives every event; only the parent's permission to intercept
        // changes.
        return super.dispatchTouchEvent(ev);
    }
}
