/*
 * Base for list adapters that can splice a banner view into the rows at a fixed interval, read
 * from stored JSON settings for an ad type. When banners are on, getCount, getItemViewType and
 * getView translate list positions so that every mInsertRow-th row is the banner and the other
 * rows map to real items. Subclasses supply the banner view and the normal rows, and the last view
 * type is reserved for the banner. With showAds false, counts and positions pass through
 * unchanged.
 */
package com.fennelin.ps.lockscreen.ui.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient.AdType;
import com.fennelin.ps.lockscreen.service.data.response.ad.AdDataResponse.PositionInfo;
import com.fennelin.ps.lockscreen.ui.ad.view.AdView;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.google.gson.Gson;

import java.util.List;

public abstract class BannerADAdapter<T> extends AdapterBase<T> {
	protected final String LOG_TAG = BannerADAdapter.class.getSimpleName();

	private View mBannerView;

	private int mInsertRow = -1; // 从哪个位置插入广告位 默认不显示广告

	private boolean showAds = false;

	public BannerADAdapter(Context ctx, List<T> list, AdType adType) {
		super(ctx, list);

		String pos = ProcessSPUtil.getString(adType.name());
		LogUtil.d(LOG_TAG, "" + pos);
		if (!TextUtils.isEmpty(pos)) {
			PositionInfo info = new Gson().fromJson(pos, PositionInfo.class);
			LogUtil.d(LOG_TAG, adType.name() + " || " + info.position);
			showAds = info.position >= 3;
			showAds = false;//不显示广告
			if (!showAds) {
				return;
			}
			mInsertRow = info.position;
			mBannerView = getBannerView(ctx, info.isViewBaidu == 0);
			if (mBannerView != null) {
				AdView adView = searchAdView(mBannerView);
				if (adView != null) {
					adView.setAdType(adType);
					showAds = adView.hasAds(); // bannerview中判断是否有广告
				}
			}
		}
		LogUtil.d(LOG_TAG, "getCount = " + getCount());
	}

	/**
	 * Depth-first search that returns the first AdView found in the view tree, or null if there is
	 * none.
	 */
	private AdView searchAdView(View v) {
		if (v instanceof AdView) {
			return (AdView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				AdView adView = searchAdView(vg.getChildAt(i));
				if (adView != null) {
					return adView;
				}
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		int realCount = getRealCount();
		if (showAds) {
			// Adds one banner for every mInsertRow - 1 real items: with mInsertRow 4 and 10 items,
			// 10 + 10 / 3 = 13 rows.
			realCount += (realCount / (mInsertRow - 1));
		}
		return realCount;
	}

	/**
	 * -1 means the base adapter's count is used; setCount overrides it.
	 */
	private int count = -1;;

	private final int getRealCount() {
		return count == -1 ? super.getCount() : count;
	};

	public void setCount(int count) {
		this.count = count;
	}

	private final int getRealPosition(int position) {
		// Subtracts the banners that come before this row: with mInsertRow 4, row 7 maps to item 7
		// - 1 = 6.
		return position - position / (mInsertRow);
	}

	@Override
	public final int getItemViewType(int position) {
		int realPosition = getRealPosition(position);
		// Rows whose 1-based index is a multiple of mInsertRow are banners, so with mInsertRow 4
		// those are rows 3, 7 and 11.
		return showAds && (position + 1) % mInsertRow == 0 ? getViewTypeCount() - 1
				: getNormalItemViewType(showAds ? realPosition : position);
	}

	@Override
	public final int getViewTypeCount() {
		return getNormalViewTypeCount() + 1;
	}

	@Override
	public final View getView(final int pos, View convertView, ViewGroup parent) {
		LogUtil.d(LOG_TAG, "带Banner的 = " + pos + " 不带Banner的 = " + getRealPosition(pos));
		// A banner row always returns the same view and ignores convertView.
		return getItemViewType(pos) == (getViewTypeCount() - 1) ? mBannerView : getNormalView(showAds ? getRealPosition(pos) : pos, convertView,
				parent);
	}

	public int getNormalItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public int getNormalViewTypeCount() {
		return super.getViewTypeCount();
	}

	/**
	 * 获取banner的广告view
	 * 
	 * @param ctx
	 * @param isBaidu
	 * @return
	 */
	protected abstract View getBannerView(Context ctx, boolean isBaidu);

	protected abstract View getNormalView(int position, View convertView, ViewGroup parent);
}
