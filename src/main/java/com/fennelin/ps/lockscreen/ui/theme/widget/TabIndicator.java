package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;

import java.util.List;

/**
 * The tab views come from the inflated layout. A bound pager may not have more pages than there
 * are tabs.
 */
public class TabIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private TransformerViewPager mViewPager;
    private LinearLayout mTabs;
    private ImageView tabDot;
    private ViewPager.OnPageChangeListener mListener;

    public TabIndicator(Context context) {
        super(context);
        init(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflate the layout resource that defines the UI for the tabs.
        View.inflate(context, R.layout.ls_theme_tab_indicator2, this);

        tabDot = (ImageView) findViewById(R.id.tabDot);
        mTabs = (LinearLayout) findViewById(R.id.tabs);
        int childCount = mTabs.getChildCount();
        // The first tab is marked selected before any pager is bound.
        switchRadioStatus(0);
        for (int index = 0; index < childCount; index++) {
            final int _index = index;
            TextView tabChild = (TextView) mTabs.getChildAt(index);
            tabChild.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab click throws IllegalStateException until setViewPager has succeeded.
                    setCurrentItem(_index, false);
                }
            });
        }
    }

    public void setTabLabel(List<String> labels) {
        if (mTabs != null) {
            // The dot is shown only when there are exactly two labels.
            tabDot.setVisibility(labels.size() == 2 ? VISIBLE : GONE);
            int childCount = mTabs.getChildCount();
            for (int index = 0; index < childCount; index++) {
                TextView tabChild = (TextView) mTabs.getChildAt(index);
                // Tabs without a label are hidden. Labels beyond the tab count are ignored.
                if (index < labels.size()) {
                    tabChild.setVisibility(View.VISIBLE);
                    tabChild.setText(labels.get(index));
                } else {
                    tabChild.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setLabelColor(ColorStateList colorStateList) {
        if (mTabs != null) {
            int childCount = mTabs.getChildCount();
            for (int index = 0; index < childCount; index++) {
                TextView tabChild = (TextView) mTabs.getChildAt(index);
                tabChild.setTextColor(colorStateList);
            }
        }
    }

    /**
     * Binds a ViewPager to the TabIndicator.
     * </p>
     * Note that the ViewPager's adapter must be set before this method is
     * called. Note also that only one ViewPager can be bound to the instance at
     * any given time.
     */
    public void setViewPager(TransformerViewPager viewPager) {
        // Rebinding the same pager does nothing.
        if (mViewPager != viewPager) {
            // If we already have a ViewPager instance, detach our listener.
            if (mViewPager != null) {
                // The old pager's listener is detached even if the new pager is then rejected.
                mViewPager.setOnPageChangeListener(null);
            }

            PagerAdapter adapter = viewPager.getAdapter();

            // Throw an exception if the ViewPager has no adapter or more pages than tabs.
            if (adapter != null) {
                // More pages than tabs also throws IllegalStateException.
                if (adapter.getCount() <= mTabs.getChildCount()) {
                    // Register our ViewPager.OnPageChangeListener
                    mViewPager = viewPager;
                    mViewPager.setOnPageChangeListener(this);
                } else {
                    throw new IllegalStateException("ViewPager does not have adapter instance.");
                }
            } else {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
        }
    }

    /**
     * Sets the current tab.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        // The flag only selects the slower factor of 3 for a jump to another page. The
        // one-argument ViewPager call decides whether to animate.
        if (item != mViewPager.getCurrentItem() && smoothScroll) {
            mViewPager.setScrollDurationFactor(3d);
        }
        mViewPager.setCurrentItem(item);
    }

    /**
     * Marks the tab at the given index as selected and the others as not selected.
     * */
    private void switchRadioStatus(int index) {
        int childCount = mTabs.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View _child = mTabs.getChildAt(i);
            _child.setSelected(index == i);
        }
    }

    /**
     * Forwards the request to the tab listener.
     * */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Forwards the request to the tab listener.
     * */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Forwards the request to the tab listener.
     * */
    @Override
    public void onPageSelected(int position) {
        // Resetting to 1.5 on every selection limits the slower factor to a single jump.
        mViewPager.setScrollDurationFactor(1.5d);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
        // The tab highlight is updated after the external listener runs.
        switchRadioStatus(position);
    }

    /**
     * This is a separate slot, because this class uses the pager's own page-change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
