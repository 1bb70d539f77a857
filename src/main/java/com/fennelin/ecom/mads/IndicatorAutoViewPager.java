/*
 * Shows a carousel: an auto-scrolling ViewPager fills this RelativeLayout, and a row of dots
 * overlays its bottom edge. The adapter is expected to wrap its real pages with a copy at each
 * end: the pager starts on item 1, jumps off an end copy when scrolling stops, and shows count - 2
 * dots. A Handler message loop advances one page per interval. Touch, visibility, window focus,
 * attach/detach and screen lock/unlock callbacks stop the loop and, where playback should
 * continue, restart it. ViewPager's private scroller is swapped by reflection so page animations
 * use durations chosen here.
 */
package com.fennelin.ecom.mads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.fennelin.ecom.mads.util.LockScreenMonitor;

import java.lang.reflect.Field;

/**
 * 轮播图组件
 *
 */
public class IndicatorAutoViewPager extends RelativeLayout implements ScreenLockListener {

    /**
     * Created in initViews by every constructor, so it is non-null once construction finishes.
     */
    private AutoScrollViewPager viewPager;
    private CircleFlowIndicator indicator;
    private LockScreenMonitor screenMonitor;

    public IndicatorAutoViewPager(Context context) {
        super(context);
        initViews(context);
    }

    public IndicatorAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IndicatorAutoViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setAutoLoop(boolean autoLoop) {
        if (viewPager!=null) viewPager.setAutoLoop(autoLoop);
    }

    /**
     * The argument is in seconds and is stored in milliseconds, e.g. 3 becomes 3000. The target
     * field is static, so the interval applies to every carousel instance.
     */
    public void setSwithcInterval(int swithcInterval) {
        viewPager.setSwithcInterval(swithcInterval);
    }

    private void initViews(Context context) {
        // This view is passed in as the ScreenLockListener, so lock and unlock events arrive at
        // onScreenLocked/onScreenUnLocked; it is registered on attach and unregistered on detach.
        screenMonitor= new LockScreenMonitor(context,this);
        /**
         * 自动滚动 ViewPager
         */
        viewPager = new AutoScrollViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    }

    /**
     * The pager's setAdapter moves to item 1 first, then updatePlayback restarts the timer so the
     * first tick waits a full interval. The previous indicator is removed before a new one is
     * built, so repeated calls don't stack dot rows.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        updatePlayback(true);


        // With the limit equal to the page count, every page stays instantiated, including both
        // wrap copies.
        viewPager.setOffscreenPageLimit(adapter.getCount()); // 设置离屏幕缓存数量
        // 设置指示器位置（底部）
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.FILL_PARENT, 20);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        removeView(indicator); // 去掉上次设置的指示器
        indicator = new CircleFlowIndicator(getContext());
        // The two wrap copies get no dot: 5 adapter pages give 3 dots, while 1 page gives 1 and 0
        // pages give 0.
        indicator.setCount(adapter.getCount() > 1 ? adapter.getCount() - 2 : adapter.getCount());
        indicator.setSelectedIndex(0);
        // Handed to the pager so its page listener can move the selected dot on each page change.
        viewPager.setIndicator(indicator);

        addView(indicator, indicatorParams);
    }

    /**
     * The listener is chained behind the internal looping listener rather than replacing it, so
     * wrap-around and dot updates keep working.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
        viewPager.setOnPageChangeListener(listener);
    }

    /**
     * 自动滚动 ViewPager，采用 Handler 延时消息方式.
     */
    private static class AutoScrollViewPager extends ViewPager {

        // 页面切换动画时长
        private static int scrollDuration = 1500;
        // 自动滚动间隔时间
        private static int switchInterval = 5000;
        // 用于消息自动滚动的消息类型
        private static int scrollMessage = 256;

        // true表示自动滚动，false表示停止
        private boolean autoLoop = true;
        private FixedDurationScroller scroller;
        /**
         * Always registered directly with ViewPager; outside listeners are forwarded through it.
         */
        private ScrollPageListener pageListener;
        private CircleFlowIndicator indicator;

        /**
         * 自动滚动的任务
         * <p/>
         * 如果设为可以自动滚动，就在switchInterval时间后，发送一次消息。
         * 可以在外部停止自动滚动消息
         */
        private Handler mHandler = new Handler() {

            // Each tick advances one item with the default 1500 ms animation and posts the next
            // tick, so the loop runs until stopAutoScroll removes the pending message. If autoLoop
            // is off, the message is dropped and nothing is rescheduled.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == scrollMessage && autoLoop) {
                    // With fewer than two pages there is nothing to rotate, and returning here
                    // also ends the loop.
                    if (getAdapter() == null || getAdapter().getCount() <= 1) {
                        return;
                    }
                    // 设置为新的滚动时间
                    scroller.setDuration(scrollDuration);
                    int index = getCurrentItem();
                    // From the last real page this lands on the trailing copy; the page listener
                    // then jumps to item 1 once scrolling is idle.
                    setCurrentItem(index + 1, true);
                    // 重新开始自动滚动
                    sendEmptyMessageDelayed(scrollMessage, switchInterval);
                }
            }
        };

        public AutoScrollViewPager(Context context) {
            super(context);
            init(context);
        }

        public AutoScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        /**
         * Replacing ViewPager's private mScroller makes every page animation go through
         * FixedDurationScroller. A reflection failure is only printed, and construction continues.
         */
        private void init(Context context) {
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                scroller = new FixedDurationScroller(context,
                        new AccelerateDecelerateInterpolator());
                scroller.setDuration(scrollDuration);
                mScroller.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageListener = new ScrollPageListener(scroller, this);
            setOnPageChangeListener(pageListener);
        }

        private void setIndicator(CircleFlowIndicator indicator) {
            this.indicator = indicator;
        }

        private CircleFlowIndicator getIndicator() {
            return this.indicator;
        }

        private void setSwithcInterval(int swithcInterval) {
            switchInterval = swithcInterval * 1000;
        }

        @Override
        public void setAdapter(PagerAdapter adapter) {
            super.setAdapter(adapter);
            // Item 0 is the leading copy, so item 1 is the first real page; with zero or one page
            // the pager stays on 0.
            setCurrentItem(adapter.getCount() <= 1 ? 0 : 1, false);
        }

        @Override
        public void setOnPageChangeListener(OnPageChangeListener listener) {
            if (listener instanceof ScrollPageListener) {
                super.setOnPageChangeListener(listener);
            } else {
                if (pageListener != null) {
                    pageListener.setOnPageChangeListener(listener);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // A finger down pauses rotation; up or cancel resumes it, which restarts a full
            // interval instead of firing a tick that was already pending.
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setAutoLoop(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setAutoLoop(true);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        /**
         * 可以控制停止与开始自动滚动
         */
        public void setAutoLoop(boolean onOrOff) {
            // The flag is set before starting because startAutoScroll checks it.
            this.autoLoop = onOrOff;
            if (onOrOff) {
                startAutoScroll();
            } else {
                stopAutoScroll();
            }
        }

        /**
         * 在View detached的时候停止自动滚动。
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            setOnTouchListener(null);
            setOnPageChangeListener(null);
            stopAutoScroll();
        }

        /**
         * 开始自动滚动
         */
        private void startAutoScroll() {
            // Auto-scroll needs the view shown, autoLoop on and at least two pages. Removing any
            // pending tick first keeps at most one queued.
            if (isShown() && autoLoop && getAdapter() != null && getAdapter().getCount() > 1) {
                mHandler.removeMessages(scrollMessage);
                mHandler.sendEmptyMessageDelayed(scrollMessage, switchInterval);
            }
        }

        /**
         * 停止自动滚动
         */
        private void stopAutoScroll() {
            mHandler.removeMessages(scrollMessage);
        }

        /**
         * 忽略传入的时长，使用设定的滚动时长
         */
        private static class FixedDurationScroller extends Scroller {

            /**
             * Starts at the 1500 ms default until the handler or page listener changes it.
             */
            private int duration = scrollDuration;

            private FixedDurationScroller(Context context, Interpolator interpolator) {
                super(context, interpolator);
            }

            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                super.startScroll(startX, startY, dx, dy, this.duration);
            }

            @Override
            public void startScroll(int startX, int startY, int dx, int dy) {
                super.startScroll(startX, startY, dx, dy, duration);
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }

        /**
         * 监听页面的切换，实现两端的循环切换：
         * 当滚动到首尾的辅助页以后，重新跳到正数第一页或者倒数第一页。
         * 拖动时根据偏移量调整切换时长。
         */
        private static class ScrollPageListener implements OnPageChangeListener {

            /**
             * -1 matches none of ViewPager's scroll states, so drag-based timing stays off until
             * the first state change arrives.
             */
            private int scrollState = -1;
            private int duration;
            private FixedDurationScroller scroller;
            private OnPageChangeListener userListener;// 用户监听
            private AutoScrollViewPager pager;

            private ScrollPageListener(FixedDurationScroller scroller, AutoScrollViewPager pager) {
                this.scroller = scroller;
                this.pager = pager;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 拖动时根据偏移量调节切换时长
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {// 拖动状态才处理图片切换快慢
                    if (positionOffset < 0.5) {// 超过0.5算下页，不超过算本页
                        duration = (int) (600.0F * positionOffset);
                    } else {
                        duration = (int) ((1 - positionOffset) * 600.0F);
                    }
                    scroller.setDuration(duration);
                }
                if (userListener != null) {
                    userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pager.getIndicator() != null) {
                    pager.getIndicator().setSelectedIndex(position - 1);
                }
                if (userListener != null) {
                    userListener.onPageSelected(position);
                }
                scroller.setDuration(scrollDuration);// 恢复默认切换时长
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 页面停滞的时候再处理切换
                if (pager.getAdapter().getCount() > 1) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        int page = pager.getCurrentItem();
                        if (page == pager.getAdapter().getCount() - 1) {
                            pager.setCurrentItem(1, false);
                        } else if (page == 0) {
                            pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
                        }
                    }
                }
                // Stored after the wrap check so later onPageScrolled calls see the current state.
                this.scrollState = state;
                if (userListener != null) {
                    userListener.onPageScrollStateChanged(state);
                }
            }

            public void setOnPageChangeListener(OnPageChangeListener listener) {
                this.userListener = listener;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lock events are only received while the view is attached.
        this.screenMonitor.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.screenMonitor.unregister();
        // Drops both the pager and the indicator from this layout after the monitor is released.
        this.removeAllViews();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each visibility or focus change recomputes playback; startAutoScroll still applies its
        // own visibility and page-count checks.
        updatePlayback(visibility == View.VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updatePlayback(visibility == View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updatePlayback(hasWindowFocus);
    }

    @Override
    public void onScreenLocked() {
        updatePlayback(false);
    }

    @Override
    public void onScreenUnLocked() {

        updatePlayback(true);
    }

    /**
     * Always stops first, so a call while showing restarts the full interval and never leaves two
     * ticks queued.
     */
    private synchronized void updatePlayback(boolean showing) {
        stopAutoScroll();
        if (showing) {
            startAutoScroll();
        }
    }

    private void stopAutoScroll() {
        // Guards against visibility callbacks that arrive before initViews has assigned the pager.
        if (this.viewPager != null) {
            this.viewPager.stopAutoScroll();
        }
    }

    private void startAutoScroll() {
        if (this.viewPager != null) {
            this.viewPager.startAutoScroll();
        }
    }

    /**
     * 类介绍：CircleViewPager的圆点指示器
     *
     */
    private static class CircleFlowIndicator extends View {

        private Paint paint;
        /** 圆的半径 */
        private float dotRadius = 4f;

        private float dotSpacing;
        private float dotTop;
        private float startX;
        /** 圆点数量 */
        private int count = 0;
        /** 当前选中的圆点 */
        private int selectedIndex = 0;
        /** 选中时小圆圈颜色 */
        private int selectedColor;
        /** 没被选中时小圆圈颜色 */
        private int unselectedColor;

        public CircleFlowIndicator(Context context) {
            super(context);
            // Colours are set only in this constructor.
            selectedColor = Color.parseColor("#0199EF");
            unselectedColor = Color.parseColor("#9f9f9f");
            init();
        }

        public CircleFlowIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CircleFlowIndicator(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        private void init() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public void setCount(int count) {
            this.count = count;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (count > 1) {

                dotRadius = (getHeight() - 2) / 2;
                dotSpacing = dotRadius * 2 + dotRadius;
                if (dotTop == 0) {
                    dotTop = (getLayoutParams().height - dotRadius * 2) / 2;
                }
                float drawingWidth = (dotSpacing) * (count - 1) + dotRadius * 2;
                startX = (getWidth() - drawingWidth) / 2;

                for (int i = 0; i < count; i++) {
                    if (selectedIndex == i) {
                        paint.setColor(selectedColor);
                    } else {
                        paint.setColor(unselectedColor);

                    }

                    // startX is truncated to an int before the dot centres are added.
                    int startXInt = ((int) startX);
                    canvas.drawCircle(startXInt + dotRadius + i * dotSpacing, dotTop + dotRadius, dotRadius, paint);
                }
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            // invalidate makes the next onDraw repaint with the new selection.
            this.selectedIndex = selectedIndex;
            invalidate();
        }

    }

}
