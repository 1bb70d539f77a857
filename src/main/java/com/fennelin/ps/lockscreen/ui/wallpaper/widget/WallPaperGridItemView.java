/*
 * Grid cell for one wallpaper. setWallPaperOneImg binds an item by type (1003 local file, 1005
 * add-item tile, anything else a network image) and records what a later click needs. A click on
 * the add tile is forwarded to the listener set by setStartListener; any other click opens
 * ViewManyLargeImageAct at this cell's index and class. Network loads share one loadingListener,
 * which retries NETWORK_DENIED failures while againCount is below AGAIN_MAX and reports the time
 * elapsed since the last bind. setWallPaperOneImg must run before a non-add click, because
 * activity is only set there.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.ViewManyLargeImageAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.listener.StartActResultListener;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WallPaperGridItemView extends RelativeLayout implements View.OnClickListener, StartActResultListener {

	private StartActResultListener actResultListener;
	private ImageView mCoverView;
	private ImageView mAddView;
	private DisplayImageOptions options;
	private DisplayImageOptions localOptions;
	/**
	 * index, classId and eventId are copied from the last bound item and handed to the large-image
	 * screen on click.
	 */
	private int index;
	private int classId;
	private String eventId;
	private static final String TAG = "wallpaper";
	// 图片类型
	private int type;
	/**
	 * Counts load starts and retries for the current bind; onLoadingStarted and the retry branch
	 * both increment it, and setWallPaperOneImg resets it to 0.
	 */
	private int againCount = 0;
	private Activity activity;
	private static final int AGAIN_MAX = 3;
	/**
	 * Start of the current bind; load times are measured from here, so retries add to the reported
	 * time.
	 */
	private long startTime = System.currentTimeMillis();

	public WallPaperGridItemView(Context context) {
		super(context);
		init();
	}

	public WallPaperGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WallPaperGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onClick(View v) {
		// 1005: 添加项
		if (type == 1005) {
			startIntentResult();
		} else {
			// Any type other than 1005 opens the pager at this cell's index; the click event is
			// logged only when eventId is set.
			ViewManyLargeImageAct.startViewManyLargeImageAct(this.getContext(), classId, index, type);
			if (eventId != null) {
				FennelinClickAgent.onEvent(getContext(), eventId);
			}
			// The zoom animation is applied to the Activity saved at bind time.
			activity.overridePendingTransition(R.anim.large_img_zoom_out, 0);
		}

	}

	public void setImageResource(int resId) {
		mCoverView.setImageResource(resId);
	}

	public void setWallPaperOneImg(Activity activity, int index, String eventId, WallpaperOneImage wallpaperOneImage) {
		// The counter and timer are reset on each bind because the single loadingListener serves
		// every image this view loads.
		againCount = 0;
		startTime = System.currentTimeMillis();
		// 1003: 本地图片，1005: 添加项，其余为网络图片
		if (wallpaperOneImage.type == 1003) {
			this.mCoverView.setVisibility(VISIBLE);
			this.mAddView.setVisibility(GONE);
			// Local images load with localOptions, which skip the memory cache used for network
			// images.
			ImageFactory.getUniversalImpl().displayLocalImage(wallpaperOneImage.localPath, this.mCoverView, localOptions);
		} else if (wallpaperOneImage.type == 1005) {
			// The add tile keeps the cover INVISIBLE rather than GONE, so the cover still takes up
			// its fixed height in the layout.
			this.mCoverView.setVisibility(INVISIBLE);
			this.mAddView.setVisibility(VISIBLE);
		} else {
			this.mCoverView.setVisibility(VISIBLE);
			this.mAddView.setVisibility(GONE);
			String url = wallpaperOneImage.smallImageUrl;
			// The thumbnail URL is preferred; the full imageUrl is the fallback when it is null or
			// empty.
			if (TextUtils.isEmpty(url)) {
				url = wallpaperOneImage.imageUrl;
			}
			ImageFactory.getUniversalImpl().getImg(url, mCoverView, loadingListener, options);
		}
		// These values feed onClick and the analytics calls in loadingListener.
		type = wallpaperOneImage.type;
		this.index = index;
		this.classId = wallpaperOneImage.classId;
		this.eventId = eventId;
		this.activity = activity;
	}

	private void init() {
		View mContainer = LayoutInflater.from(getContext()).inflate(R.layout.ls_wall_paper_grid_item, this);
		mCoverView = (ImageView) mContainer.findViewById(R.id.theme_item_cover);
		mAddView = (ImageView) mContainer.findViewById(R.id.wallpaper_local_add_phone);
		// The cover gets a fixed height from ThemeHelper.getListItemH, so every cell has the same
		// height whatever the image size.
		RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeHelper.getListItemH(getContext()));
		mCoverView.setLayoutParams(coverLayoutParams);
		setOnClickListener(this);
		// 网络图片与本地图片的显示配置
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.wall_paper_detail_classify_img).showImageOnFail(R.drawable.wall_paper_detail_classify_img).showImageOnLoading(R.drawable.wall_paper_detail_classify_img).cacheInMemory(true).cacheOnDisk(true).decodingOptions(ImageLoaderImpl.getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565).build();
		localOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.wall_paper_detail_classify_img).showImageOnFail(R.drawable.wall_paper_detail_classify_img).showImageOnLoading(R.drawable.wall_paper_detail_classify_img).cacheOnDisk(true).decodingOptions(ImageLoaderImpl.getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setStartListener(StartActResultListener listener) {
		this.actResultListener = listener;
	}

	@Override
	public void startIntentResult() {
		// Without a registered listener, the add tile's click is ignored.
		if (actResultListener != null)
			actResultListener.startIntentResult();
	}

	/**
	 * This is an instance field so retries can pass the same listener back to getImg, and the
	 * count keeps running on the same againCount.
	 */
	ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			LogUtil.d(TAG, "开始获取图片  Uri:" + imageUri);
			againCount++;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			LogUtil.d(TAG, "获取图片失败  Uri:" + imageUri);
			// Only NETWORK_DENIED failures are retried, with the failed URI and the network
			// options. Any other failure, or a denial once againCount reaches AGAIN_MAX (3), is
			// reported as a failed load.
			if (failReason.getType() == FailReason.FailType.NETWORK_DENIED && againCount < AGAIN_MAX) {
				againCount++;
				LogUtil.d(TAG, "第" + againCount + "次重新开始获取图片 Uri:" + imageUri);
				ImageFactory.getUniversalImpl().getImg(imageUri, (ImageView) view, loadingListener, options);
			} else {
				// Elapsed milliseconds since the bind, cast to int; zero or negative times are not
				// reported.
				int loadTime = (int) (System.currentTimeMillis() - startTime);
				if (loadTime > 0) {
					FennelinClickAgent.onEventWpLoad(activity, true, false, loadTime);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			LogUtil.d(TAG, "获取图片成功  Uri:" + imageUri);
			// Success is reported with the same timing rule; only the third argument differs from
			// the failure call.
			int loadTime = (int) (System.currentTimeMillis() - startTime);
			if (loadTime > 0) {
				FennelinClickAgent.onEventWpLoad(activity, true, true, loadTime);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			LogUtil.d(TAG, "获取图片取消  Uri:" + imageUri);
		}
	};
}
