/*
 * Shows wallpaper images two per row inside an adapter base that mixes in banner ads.
 * calculateCount hands the row count to the base via setCount, and getNormalView fills row p with
 * items 2p and 2p+1. getBannerView builds the ad row, either an AdView or an AdSwitchLayout,
 * depending on the flag the base passes. refreshData replaces the list only when it is non-empty,
 * then recounts before notifying.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.ad.view.AdView;
import com.fennelin.ps.lockscreen.ui.base.adapter.BannerADAdapter;
import com.fennelin.ps.lockscreen.ui.easouad.listener.FennelinAdClickListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperGridItemView;

import java.util.List;

public class WallPaperDetailClassifiesAdapter extends BannerADAdapter<WallpaperOneImage> {
    /**
     * Row count, not item count; the base receives it through setCount.
     */
    private int count;

    /**
     *
     * @param context ACT 上下文
     * @param list 图片集合
     * @param adType 广告类型
     */
    public WallPaperDetailClassifiesAdapter(Context context, List<WallpaperOneImage> list,
                                            AdClient.AdType adType) {
        super(context, list, adType);
        calculateCount();
    }

    private void calculateCount() {
        count = 0;
        if (getList() != null && !getList().isEmpty()) {
            // Rounds up to whole rows: 7 images give (7 - 1) / 2 + 1 = 4 rows.
            count += (getList().size() - 1) / 2 + 1;
        }
        setCount(count);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<WallpaperOneImage> datas) {
        // An empty list is ignored, leaving the current images displayed.
        if (!datas.isEmpty()) {
            setList(datas);
            calculateCount();
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated rather than casting a missing tag.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.wall_paper_detail_classify_item, null);
            viewHolder.gridItemView1 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item1);
            viewHolder.gridItemView2 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item2);
            convertView.setTag(viewHolder);
        }
        int position1, position2;
        position1 = (position * 2);
        position2 = position1 + 1;
        setThemeItem(position1, viewHolder.gridItemView1);
        setThemeItem(position2, viewHolder.gridItemView2);
        return convertView;
    }

    private void setThemeItem(int position, WallPaperGridItemView gridItemView) {
        int size = getList().size();
        if (position < size) {
            gridItemView.setVisibility(View.VISIBLE);
            // getContext must be an Activity for this cast. The item's own list index is passed,
            // with no event label.
            gridItemView.setWallPaperOneImg((Activity) getContext(), position,
                    null, getList().get(position));
        } else {
            gridItemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View getBannerView(Context context, boolean isBaiduBanner) {
        // Both margins are 10dp converted by screen density, e.g. 20px each at density 2.0. Both
        // ad kinds share these params.
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // 顶部距上一个控件底部
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        // 底部距下一个控件顶部
        params.bottomMargin = params.topMargin;
        // The AdView branch sets a fixed height of 46dp, e.g. 92px at density 2.0.
        if (!isBaiduBanner) {
            AdView adView = new AdView(context);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                    context.getResources().getDisplayMetrics());
            params.height = h;
            adView.setLayoutParams(params);
            layout.addView(adView);
        } else {
            AdSwitchLayout adSwitchLayout = new AdSwitchLayout((Activity) context,
                    AdSwitchLayout.AdType.BANNER, "YOUR_BANNER_AD_ID");
            adSwitchLayout.setVisibility(View.VISIBLE);
            adSwitchLayout.setAdSwitchListener(new FennelinAdClickListener("wallpaper_classfy"));
            // The second element of the switch layout's reported size becomes the layout height in
            // pixels.
            int[] size = adSwitchLayout.getAdSize();
            params.height = size[1];
            adSwitchLayout.setLayoutParams(params);
            layout.addView(adSwitchLayout);
        }
        return layout;
    }

    private class ViewHolder {
        public WallPaperGridItemView gridItemView1, gridItemView2;
    }
}
