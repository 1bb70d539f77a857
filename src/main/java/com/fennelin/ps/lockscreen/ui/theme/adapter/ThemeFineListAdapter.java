/*
 * Feeds a list of theme thumbnails laid out three per row, followed by one footer row, through the
 * banner-ad base adapter, and builds the banner views that base class asks for. calculateCount
 * turns the entity list of the current ThemeType into a row count and hands it to setCount.
 * getNormalItemViewType then marks the last row as the footer and every other row as a grid row.
 * Each grid row binds entities position*3 to position*3+2 through setThemeItem, and tapping any
 * cell opens a DownloadLock dialog.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeType;
import com.fennelin.ps.lockscreen.ui.ad.view.AdView;
import com.fennelin.ps.lockscreen.ui.base.adapter.BannerADAdapter;
import com.fennelin.ps.lockscreen.ui.easouad.listener.FennelinAdClickListener;
import com.fennelin.ps.lockscreen.ui.theme.widget.DownloadLock;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeFineGridItemView;
import com.fennelin.util.log.LogUtil;

public class ThemeFineListAdapter extends BannerADAdapter<ThemeEntity> implements View.OnClickListener {

    private LayoutInflater mInfalter;
    private ThemeType themeType;
    private Context ctx;

    /**
     * Row count including the footer; calculateCount resets it from both the constructor and
     * refreshData, so the initial 1 is never read.
     */
    private int count = 1;

    public ThemeFineListAdapter(Context ctx, ThemeType themeType, AdClient.AdType adType) {
        super(ctx, themeType.themeEntities, adType);
        this.ctx = ctx;
        this.themeType = themeType;
        this.mInfalter = LayoutInflater.from(ctx);
        calculateCount();
    }

    public void refreshData(ThemeType newThemeType) {
        this.themeType = newThemeType;
        calculateCount();
        notifyDataSetChanged();
    }

    /**
     * The number of theme rows for N entities is (N-1)/3+1, the integer ceiling of N/3, plus one
     * footer row; 7 entities give 6/3+1+1 = 4, with rows 0-2 holding themes and row 3 the footer.
     * For a null or empty list count stays 0 and setCount is not called.
     */
    private void calculateCount() {
        count = 0;
        if (themeType.themeEntities != null && !themeType.themeEntities.isEmpty()) {
            count = (themeType.themeEntities.size() - 1) / 3 + 1 + 1;
            LogUtil.d(LOG_TAG, "count=" + themeType.themeEntities);
            setCount(count);
            LogUtil.d(LOG_TAG, "设置得count = " + count + " 最终得count = " + getCount());
        }
    }

    /**
     * Type 0 is the footer and only the last row gets it; type 1 is a three-cell grid row. Both
     * values stay below getNormalViewTypeCount, as list views require when they sort recycled
     * views by type.
     */
    @Override
    public int getNormalItemViewType(int position) {
        return position == count - 1 ? 0 : 1;
    }

    @Override
    public int getNormalViewTypeCount() {
        return 2;
    }

    @Override
    protected View getNormalView(int position, View convertView, ViewGroup parent) {

        int viewType = getNormalItemViewType(position);
        // A recycled convertView arrives with the same type as the position, so its tag is always
        // the holder class created in the matching branch and the casts hold.
        if (viewType == 0) {
            FootViewHolder holder = null;
            if (convertView == null) {
                holder = new FootViewHolder();
                convertView = mInfalter.inflate(R.layout.ls_theme_list_footer, null);
                holder.footView = convertView;
                convertView.setTag(holder);
            } else {
                holder = ((FootViewHolder) convertView.getTag());
            }
        } else if (viewType == 1) {
            NormalViewHolder holder = null;
            if (convertView == null) {
                holder = new NormalViewHolder();
                convertView = mInfalter.inflate(R.layout.ls_theme_fine_item, null);
                holder.fine_tag_bar = convertView.findViewById(R.id.fine_tag_bar);
                holder.gridItemView1 = (ThemeFineGridItemView) convertView.findViewById(R.id.fine_item1);
                holder.gridItemView1.setOnClickListener(this);
                holder.gridItemView2 = (ThemeFineGridItemView) convertView.findViewById(R.id.fine_item2);
                holder.gridItemView2.setOnClickListener(this);
                holder.gridItemView3 = (ThemeFineGridItemView) convertView.findViewById(R.id.fine_item3);
                holder.gridItemView3.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = ((NormalViewHolder) convertView.getTag());
            }

            // Only the first grid row shows the tag bar; rows are recycled, so visibility is set
            // on every bind and not only at inflation.
            holder.fine_tag_bar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Row 2, for example, binds entities 6, 7 and 8.
            final int themeIndex = position * 3;
            setThemeItem(themeIndex, holder.gridItemView1);
            setThemeItem(themeIndex + 1, holder.gridItemView2);
            setThemeItem(themeIndex + 2, holder.gridItemView3);

        }
        return convertView;
    }

    /**
     * Indexes past the end, as in a partial last row, hide the cell with INVISIBLE rather than
     * GONE so the remaining cells keep their column positions; for 7 entities row 2 shows index 6
     * and hides 7 and 8.
     */
    private void setThemeItem(int themeIndex, ThemeFineGridItemView gridItemView) {
        if (themeIndex < themeType.themeEntities.size()) {
            gridItemView.setTag(themeIndex);
            gridItemView.setVisibility(View.VISIBLE);
            gridItemView.setThemeEntity(themeType.themeEntities.get(themeIndex));
        } else {
            gridItemView.setVisibility(View.INVISIBLE);
        }
    }

    public class FootViewHolder {
        public View footView;
    }

    private class NormalViewHolder {
        public ThemeFineGridItemView gridItemView1;
        public ThemeFineGridItemView gridItemView2;
        public ThemeFineGridItemView gridItemView3;
        public View fine_tag_bar;
    }

    /**
     * All three cells of every row share this listener, so any tap shows the same DownloadLock
     * dialog whichever theme was tapped.
     */
    @Override
    public void onClick(View v) {
        DownloadLock downloadLock = new DownloadLock(ctx);
        downloadLock.show();
    }

    @Override
    protected View getBannerView(Context ctx, boolean isBaiduBanner) {
        FrameLayout container = new FrameLayout(ctx);
        // One params object serves both the ad and the overlay image added last, so the overlay
        // has the same margins and height and draws on top of the ad.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ctx.getResources().getDimensionPixelSize(R.dimen.theme_fine_marginL);
        params.rightMargin = params.leftMargin;
        params.topMargin = ctx.getResources().getDimensionPixelSize(R.dimen.theme_fine_marginT);
        if (!isBaiduBanner) {
            AdView adView = new AdView(ctx);
            // 46dp converted to pixels for this screen; at a density of 2.0 that is 92 px.
            int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, ctx.getResources().getDisplayMetrics());
            params.height = newHeight;
            adView.setLayoutParams(params);
            container.addView(adView);
        } else {
            // Requires ctx to be an Activity; any other Context fails this cast with
            // ClassCastException.
            AdSwitchLayout bannerAd = new AdSwitchLayout((Activity) ctx, AdSwitchLayout.AdType.BANNER, "YOUR_BANNER_AD_ID");
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.setAdSwitchListener(new FennelinAdClickListener("theme"));
            // getAdSize returns width then height, and only the height at index 1 is applied to
            // the frame.
            int[] size = bannerAd.getAdSize();
            params.height = size[1];
            bannerAd.setLayoutParams(params);
            container.addView(bannerAd);
        }
        // add round image
        ImageView roundImageView = new ImageView(ctx);
        roundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        roundImageView.setImageResource(R.drawable.ls_theme_fine_round_image);
        roundImageView.setLayoutParams(params);
        container.addView(roundImageView);
        return container;
    }
}
