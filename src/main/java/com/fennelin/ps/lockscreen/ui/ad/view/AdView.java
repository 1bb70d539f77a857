/*
 * Shows cached banner ads as pages of a vertically auto-scrolling pager that advances every 20
 * seconds. setAdType fills the ad list for one ad type and hides the view when none are cached.
 * Tapping a page goes through onItemClick, which opens the advertised app if it is installed.
 * Otherwise it installs the downloaded APK if that file is valid, or else broadcasts a download
 * request carrying the ad.
 */
package com.fennelin.ps.lockscreen.ui.ad.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.ps.lockscreen.ui.base.adapter.BasePagerAdapter;
import com.fennelin.ps.lockscreen.ui.theme.widget.AutoScrollViewPager;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告控件
 */
public final class AdView extends AutoScrollViewPager implements AdapterView.OnItemClickListener {

    /**
     * Handed to the adapter at construction; setAdType clears and refills this same list instead
     * of replacing it.
     */
    private List<BannerAd> mAds = new ArrayList<BannerAd>();
    private final String LOG_TAG = getClass().getSimpleName();
    private static final long SCROLL_INTERVAL = 20000L;

    public AdView(Context context) {
        super(context);
        initConfiguration();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfiguration();
    }

    private void initConfiguration() {
        setScrollInterval(SCROLL_INTERVAL);
        // 1: vertical scrolling
        setOrientation(1);
        setAdapter(new AdAdapter(mAds));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BannerAd ad = mAds.get(position);
        if (Utils.isInstalled(ad.getPkgName())) {
            try {
                Utils.openApplication(ad.getPkgName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Utils.apkIsVaild(getContext(), ad.getLocalFile().getAbsolutePath())) {
                Utils.installApk(ad.getLocalFile());
            } else {
                // The ad travels as the dl_extra extra for whatever receiver handles the AD_DL
                // action.
                Intent dlIntent = new Intent("com.fennelin.ps.lockscreen.AD_DL");
                dlIntent.putExtra("dl_extra", mAds.get(position));
                getContext().sendBroadcast(dlIntent);
            }
        }
    }

    public void setAdType(AdClient.AdType adType) {
        mAds.clear();
        mAds.addAll(AdDao.getInstance().getCachedBannerAds(adType));
        // Must follow the refill so the pager recounts its pages from the new list.
        getAdapter().notifyDataSetChanged();
        LogUtil.d(LOG_TAG, "要显示的广告数据类型= " + mAds);
        setVisibility((mAds == null || mAds.isEmpty()) ? GONE : VISIBLE);
    }

    public boolean hasAds() {
        return !mAds.isEmpty();
    }

    final class AdAdapter extends BasePagerAdapter<BannerAd> implements View.OnClickListener {
        public AdAdapter(List<BannerAd> list) {
            super(list);
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(View view, int i) {
            // Each page is a container wrapping one stretched image. The container is both the
            // child added to the pager and the returned key, which isViewFromObject and
            // destroyItem rely on.
            FrameLayout flContainer = new FrameLayout(getContext());
            ImageView ivIcon = new ImageView(getContext());
            ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The page index is stored as a boxed Integer so onClick can cast it back to a
            // position.
            ivIcon.setTag(i);
            ivIcon.setOnClickListener(this);
            flContainer.addView(ivIcon);
            ((ViewPager) view).addView(flContainer);
            BannerAd ad = getList().get(i);
            ImageFactory.getUniversalImpl().getImg(ad.getBannerUrl(), ivIcon, null, ImageLoaderImpl.options);
            return flContainer;
        }

        @Override
        public void destroyItem(View view, int i, Object o) {
            ((ViewPager) view).removeView((View) o);
        }

        @Override
        public void onClick(View view) {
            // Forwards the tapped index to the outer view, so for example tag 2 selects
            // mAds.get(2).
            AdView.this.onItemClick(null,view,(Integer)view.getTag(), 0);
        }
    }

}
