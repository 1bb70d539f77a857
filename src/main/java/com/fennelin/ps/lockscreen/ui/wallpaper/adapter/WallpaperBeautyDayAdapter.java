/*
 * Shows a scrolling list of daily wallpaper cards and lets the user like or unlike each card, with
 * banner ads mixed in. `BannerADAdapter` decides which rows use `getNormalView` and which use
 * `getBannerView`. Each card shows an image sized to the screen width at a 0.61 aspect ratio, with
 * the day, month and weekday taken from the entity's time, plus its text and praise count. Tapping
 * the support view flips the entity's `isSupported` flag and `praiseNum` in memory and saves them
 * through `WallpaperClient.updateWallpaper`. It then redraws the list and sends a +1 or -1
 * `doSupport` request that has no callback.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.ui.ad.view.AdView;
import com.fennelin.ps.lockscreen.ui.base.adapter.BannerADAdapter;
import com.fennelin.ps.lockscreen.ui.easouad.listener.FennelinAdClickListener;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.util.AdapterImageViewAware;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ToastUtil;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 美好一天
 */
public class WallpaperBeautyDayAdapter extends BannerADAdapter<WallpaperEntity> implements View.OnClickListener {

	/**
	 * Shared by every card image: the same default drawable covers an empty URI, a failed load and
	 * loading in progress. `RGB_565` uses 2 bytes per pixel instead of the 4 of `ARGB_8888`.
	 */
	private DisplayImageOptions options;

	/** 日期format */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
	/**
	 * Month and weekday use `Locale.ENGLISH`, so names such as "Mar" and "Monday" stay English
	 * whatever the device language is. The day of month uses the default locale.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
	private SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

	public WallpaperBeautyDayAdapter(Context context, List<WallpaperEntity> list, AdClient.AdType adType) {
		super(context, list, adType);

		// The image spans the full screen width, and its height is 0.61 of that width. For
		// example, 1080 px wide gives `(int) 658.8 = 658` px high.
		imgWidth = context.getResources().getDisplayMetrics().widthPixels;
		imgHeight = (int) (imgWidth * 0.61f);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.wall_paper_beauty_day_def)
			.showImageOnFail(R.drawable.wall_paper_beauty_day_def).showImageOnLoading(R.drawable.wall_paper_beauty_day_def)
			.cacheInMemory(true).cacheOnDisk(true).decodingOptions(ImageLoaderImpl.getBitmapOptions())
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Catching `OutOfMemoryError` lets the adapter still be built. `background` then stays
		// null, and `getNormalView` skips setting it, so the layout keeps its own background.
		try {
			background = context.getResources().getDrawable(R.drawable.wall_paper_beauty_day_top);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private int imgWidth;
	private int imgHeight;
	private Drawable background;

	/**
	 * One-time setup (background, image height, click listener) runs only when a new view is
	 * inflated. Recycled views get only the per-item binding below, done through the `ViewHolder`
	 * stored in the tag.
	 */
	@Override protected View getNormalView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ls_wallpaper_beauty_day_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			if (background != null) {
				convertView.findViewById(R.id.container).setBackgroundDrawable(background);
			}
			viewHolder.wallpaperImg = (ImageView) convertView.findViewById(R.id.wallpaperImg);
			ViewGroup.LayoutParams layoutParams = viewHolder.wallpaperImg.getLayoutParams();
			// Forcing the height to `imgHeight` reserves the image area before the bitmap arrives,
			// so rows do not change height as images load.
			layoutParams.height = imgHeight;
			viewHolder.wallpaperImg.setLayoutParams(layoutParams);

			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.week = (TextView) convertView.findViewById(R.id.week);

			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.supportNum = (TextView) convertView.findViewById(R.id.supportNum);

			viewHolder.support = convertView.findViewById(R.id.support);
			viewHolder.support.setOnClickListener(this);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WallpaperEntity wallpaperEntity = getItem(position);
		// A recycled row keeps its listener but gets a new item, so the tag is reset on every
		// bind. `onClick` reads the entity from this tag.
		viewHolder.support.setTag(wallpaperEntity);

		// `smallImageUrl` is preferred, and `imageUrl` is used when it is null or empty.
		String imgUrl = wallpaperEntity.smallImageUrl;
		if (TextUtils.isEmpty(imgUrl)) {
			imgUrl = wallpaperEntity.imageUrl;
		}
		AdapterImageViewAware viewAware = new AdapterImageViewAware(viewHolder.wallpaperImg, imgWidth, imgHeight);
		ImageLoader.getInstance().displayImage(imgUrl, viewAware, options);

		Calendar calendar = Calendar.getInstance();
		// `time` is read as epoch milliseconds and formatted in the device's default time zone.
		calendar.setTimeInMillis(wallpaperEntity.time);
		Date date = calendar.getTime();
		viewHolder.date.setText(dateFormat.format(date));
		viewHolder.month.setText(monthFormat.format(date));
		viewHolder.week.setText(weekFormat.format(date));

		viewHolder.content.setText(wallpaperEntity.getShowContent());

		// Appending `""` turns the count into text. `TextView.setText(int)` would instead treat
		// the number as a resource id.
		viewHolder.supportNum.setText(wallpaperEntity.praiseNum + "");

		viewHolder.support.setSelected(wallpaperEntity.isSupported);
		return convertView;
	}

	static class ViewHolder {
		public ImageView wallpaperImg;
		public TextView date;
		public TextView month;
		public TextView week;
		public TextView content;
		public View support;
		public TextView supportNum;
	}

	/**
	 * Without a network, only a toast is shown and nothing changes. Otherwise the local state is
	 * updated first, then the request is sent.
	 */
	@Override public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.support) {
			if (!NetworkUtil.isNetworkAvailable(getContext())) {
				ToastUtil.showToastShort(R.string.network_not_available, getContext());
			} else {
				WallpaperEntity curWallpaper = (WallpaperEntity) view.getTag();
				// `supportType` is computed before the flag flips: -1 when removing a like and 1
				// when adding one.
				int supportType = curWallpaper.isSupported ? -1: 1;
				if (curWallpaper.isSupported) {
					//取消赞
					curWallpaper.isSupported = false;
					curWallpaper.praiseNum--;
					FennelinClickAgent.onEvent(getContext(), "wp_unsupport");
				} else {
					//点赞
					curWallpaper.isSupported = true;
					curWallpaper.praiseNum++;
					FennelinClickAgent.onEvent(getContext(), "wp_support");
				}
				// The saved entity and the redrawn list come before the request. Because
				// `doSupport` gets a null callback, the local count and flag stay as set here
				// whatever the server replies.
				WallpaperClient.updateWallpaper(curWallpaper);
				notifyDataSetChanged();
				WallpaperClient.doSupport(VolleryRequestQueue.getRequestQueue(), curWallpaper.id, supportType, null);
				//木有回调监听
				FennelinClickAgent.onEvent(getContext(), "mei_zan");
			}
		}
	}

	/**
	 * Every banner sits in a `FrameLayout`, full width, with 10dp top and bottom margins. The ad's
	 * height is fixed differently for each of the two ad types.
	 */
	@Override protected View getBannerView(Context ctx, boolean isBaiduBanner) {
		ViewGroup container = new FrameLayout(ctx);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The dip value is converted to pixels. At density 3.0, 10dp becomes 30 px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ctx.getResources().getDisplayMetrics());
		layoutParams.topMargin = margin;
		layoutParams.bottomMargin = margin;
		if (!isBaiduBanner) {
			AdView adView = new AdView(ctx);
			// The app's own `AdView` gets a fixed 46dp height (138 px at density 3.0).
			int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, ctx.getResources().getDisplayMetrics());
			layoutParams.height = adHeight;
			adView.setLayoutParams(layoutParams);
			container.addView(adView);
		} else {
			// `ctx` is cast to `Activity`, so this branch needs an Activity context or it throws
			// `ClassCastException`.
			com.fennelin.ecom.mads.AdSwitchLayout adView = new com.fennelin.ecom.mads.AdSwitchLayout((Activity)ctx, com.fennelin.ecom.mads.AdSwitchLayout.AdType.BANNER, "12397_2124");
			adView.setVisibility(View.VISIBLE);
			adView.setAdSwitchListener(new FennelinAdClickListener("wallpaper_beatufy"));
			// The height comes from the second element of `getAdSize()`.
			int[] size = adView.getAdSize();
			layoutParams.height = size[1];
			adView.setLayoutParams(layoutParams);
			container.addView(adView);
		}
		return container;
	}
}
