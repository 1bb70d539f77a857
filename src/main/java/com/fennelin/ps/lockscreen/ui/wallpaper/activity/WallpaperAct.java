/*
 * Runs a full-screen pager of wallpapers that can be closed by a rightward swipe and offers a tool
 * bar to like, save, set as the system wallpaper or share the current picture. The pager is first
 * filled from the locally stored list, then a paged server request refreshes it through the shared
 * callBack, whose result is reread from local storage. Save and set read the image bytes from the
 * Volley cache keyed by the image URL and run in AsyncTasks guarded by the isSaveing and
 * isSettingWallpaper flags. Save, set and share each store a usage log and post a Handler message
 * that sends all unsent logs. Resources are released from finish() rather than onDestroy().
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.WallpaperDirectionalViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.widget.GesRelativeLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallPaperLog;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperSupportRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperResponse;
import com.fennelin.ps.lockscreen.ui.theme.helper.BitmapCache;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallpaperAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ProgressHelper;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperGuide;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperGuideBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperImageLoader;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperOperateListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperShareReport;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;
import com.fennelin.ps.lockscreen200.helper.ShareHelper;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperAct extends BaseActivity implements View.OnClickListener, WallpaperOperateListener, OnEventListener,
		PlatformActionListener {
	/**
	 * Bundle keys written by startAct and read back in init; both sides must use the same
	 * constants.
	 */
	private static final String LOAD_WALLPAPER = "loadWallpaper";
	private static final String SHOW_POS = "showPos";
	/**
	 * Static, so it is shared by every instance; this class only ever resets it to false, in
	 * release and onResume.
	 */
	public static boolean shareNeedFoward = false;
	// 壁纸控制层
	private View floatingBar;
	private TextView tv_support;
	private TextView tv_save;
	private TextView tv_setWallpaper;
	private ThemeLoadingBar loadingBar;
	/**
	 * True only when the local list was empty at start, so the loading bar is the only thing on
	 * screen and should report loading, network and reload states; it is cleared once a server
	 * response succeeds.
	 */
	private boolean showLoadingBar;

	// 滑动关闭
	protected boolean slide2Close = true;

	private ProgressHelper progressHelper;
	/**
	 * Also set by SetWallpaperTask on its background thread while it saves a missing file, so a
	 * tap on save during that time returns early.
	 */
	private boolean isSaveing;
	private boolean isSettingWallpaper;

	private FloatingBarAnim floatingBarAnim;

	private BitmapCache imageCache;
	private RequestQueue imgRequestQueue;

	private WallpaperGuideBar guideBar;

	private WallpaperDirectionalViewPager viewPager;

	protected WallpaperAdapter adapter;

	private WallpaperRequest wallpaperRequest;
	private WallpaperSupportRequest supportRequest;
	/**
	 * Guards loadServerWallpapers against a second request while one is in flight; both callback
	 * branches reset it.
	 */
	private boolean isLoad;
	/**
	 * refreshAdapter keeps only entries whose model is at most this value.
	 */
	private final int maxModel = 23;
	/**
	 * The page number advances only when a response returns a full page, for example 100 or more
	 * entries with pageSize 100; a shorter page leaves page unchanged, so the next load asks for
	 * the same page again.
	 */
	private int page = 1;
	private int pageSize = 100;

	/**
	 * init falls back to loading and to no initial position (true and -1) when these extras are
	 * absent.
	 */
	public static void startAct(boolean loadWallpaper, int showPos, Context context) {
		Intent intent = new Intent(context, WallpaperAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt(SHOW_POS, showPos);
		bundle.putBoolean(LOAD_WALLPAPER, loadWallpaper);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ls_wallpaper_main;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void init(Bundle savedInstanceState) {
		WallpaperGuide.updateLockScreenGuideTime();

		imgRequestQueue = Volley.newRequestQueue(getApplicationContext());
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Sizes the bitmap cache to a fifth of the app memory class in bytes; for a memClass of 64
		// this gives 1024 * 1024 * 64 / 5 = 13421772 bytes.
		int memClass = manager.getMemoryClass();
		int cacheSize = 1024 * 1024 * memClass / 5;
		imageCache = new BitmapCache(cacheSize);
		WallpaperImageLoader mImageLoader = new WallpaperImageLoader(imgRequestQueue, imageCache);

		floatingBarAnim = new FloatingBarAnim();

		// 解除禁止fling操作
		WallpaperUtil.mFlingEnabled = true;

		// onFling closes the page when the finger moves right by more than slide pixels while
		// drifting vertically less than 1.5 * slide; with slide = 40 a swipe needs dx > 40 and
		// |dy| < 60, otherwise the default handling applies.
		final int slide = getResources().getDimensionPixelSize(R.dimen.ls_slide_pageMargin);
		GesRelativeLayout gesRelativeLayout = (GesRelativeLayout) findViewById(R.id.container);
		gesRelativeLayout.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {

			/**
			 * 页面关闭
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean handle;
				if (slide2Close && WallpaperUtil.mFlingEnabled && e2.getX() - e1.getX() > slide
						&& Math.abs(e2.getY() - e1.getY()) < 1.5 * slide) {
					close();
					handle = true;
				} else {
					handle = super.onFling(e1, e2, velocityX, velocityY);
				}

				return handle;
			}
		});

		// 初始化控制层
		viewPager = (WallpaperDirectionalViewPager) findViewById(R.id.wallpaper);
		// The offscreen limit keeps up to five pages on each side of the current one attached, so
		// nearby images stay loaded while paging.
		viewPager.setOrientation(1);
		viewPager.setOffscreenPageLimit(5);

		adapter = new WallpaperAdapter(this, new ArrayList<WallpaperEntity>(), viewPager);
		adapter.setOperateListener(this);
		adapter.setImageLoader(mImageLoader);
		viewPager.setAdapter(adapter);

		floatingBar = findViewById(R.id.floatingbar);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_weixin_friend).setOnClickListener(this);
		findViewById(R.id.share_qqspace).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);

		tv_support = (TextView) findViewById(R.id.operatebar_support);
		tv_support.setOnClickListener(this);

		tv_save = (TextView) findViewById(R.id.operatebar_save);
		tv_save.setOnClickListener(this);

		tv_setWallpaper = (TextView) findViewById(R.id.operatebar_setwallpaper);
		tv_setWallpaper.setOnClickListener(this);

		loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
		loadingBar.setOnClickListener(this);

		progressHelper = new ProgressHelper(findViewById(R.id.progressbar), R.id.progress, R.id.progress_txt);

		// The adapter must be filled before the showPos extra is checked, because the position is
		// accepted only if it is below adapter.getCount().
		refreshAdapter();

		boolean load = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			load = bundle.getBoolean(LOAD_WALLPAPER, true);
			int showPos = bundle.getInt(SHOW_POS, -1);
			if (showPos >= 0 && showPos < adapter.getCount()) {
				viewPager.setCurrentItem(showPos);
				adapter.setAutoScrollPage(showPos);
			}
		}

		// The server request runs after the local data is shown, so its callback may replace that
		// data with refreshAdapter.
		if (load) {
			loadServerWallpapers();
		}

		guideBar = new WallpaperGuideBar(this);
		registerEvent();
	}

	/**
	 * The registration is removed in release, so events stop arriving once the page is finished.
	 */
	private void registerEvent() {
		EventManager.getInstance().registEvent(33, this);
	}

	private void unRegisterEvent() {
		EventManager.getInstance().unregistEvent(33, this);
	}

	/**
	 * Cleanup runs here instead of in onDestroy, so requests and caches are stopped as soon as the
	 * page starts closing.
	 */
	@Override
	public void finish() {
		super.finish();
		release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 清除画面资源回收
	protected void release() {
		// Stops both image and data requests and drops the callBack reference, so a late response
		// for wallpaperRequest no longer reaches this page through this field.
		unRegisterEvent();
		shareNeedFoward = false;
		adapter.release();
		progressHelper.stopProgress();
		if (imageCache != null) {
			imageCache.release();
		}
		imgRequestQueue.stop();
		VolleryRequestQueue.stopRequest(wallpaperRequest);
		VolleryRequestQueue.stopRequest(supportRequest);
		callBack = null;
		loadingBar.release();
	}

	/**
	 * Back first dismisses an open tool guide, then hides a visible tool bar, and only closes the
	 * page when neither is showing.
	 */
	public void onBackPressed() {
		if (guideBar.isToolGuideShow()) {
			guideBar.updateToolGuideShow();
		} else {
			if (floatingBar.getVisibility() == View.VISIBLE) {
				floatingBarAnim.hide();
			} else {
				close();
			}
		}
	}

	/**
	 * Also invoked by the swipe handler and the adapter; overrides the exit animation after finish
	 * so the page shrinks away.
	 */
	@Override
	public void close() {
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.large_img_zoom_in);
	}

	@Override
	public void onClick(View v) {
		// Each share button logs its own click event and passes a distinct code, which only
		// reaches adapter.getShareContent to build the share text.
		int id = v.getId();
		if (id == R.id.loadingbar) {
			if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
				loadServerWallpapers();
			}
		} else if (id == R.id.floatingBar_bg) {
			floatingBarAnim.hide();
		} else if (id == R.id.operatebar_support) {
			doSupport();
		} else if (id == R.id.operatebar_save) {
			saveWallpaper();
		} else if (id == R.id.operatebar_setwallpaper) {
			setCurWallpaper();
		} else if (id == R.id.share_weixin) {
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_wx_click");
			share(Wechat.NAME, true, 1003);
		} else if (id == R.id.share_weixin_friend) {
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_wx_pyq_click");
			share(WechatMoments.NAME, true, 1004);
		} else if (id == R.id.share_qqspace) {
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_qzone_click");
			share(QZone.NAME, true, 1002);
		} else if (id == R.id.share_sina) {
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_sina_click");
			share(SinaWeibo.NAME,true, 1001);
		}
	}

	/**
	 * Without a network nothing is prepared or logged; otherwise the content is built first,
	 * because share2Platform sends whatever ShareHelper currently holds, and then a log of type 3
	 * is recorded.
	 */
	private void share(String weixin,boolean toPicFile, int share) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToastShort(R.string.network_not_available);
		} else {
			ready2ShareContent(weixin, toPicFile, share);
			ShareHelper.getInstance(this).share2Platform(weixin, this);
			recordWallPaperLog(adapter.getCurWallpaper(), 3);
		}
	}

	/**
	 * reset() clears the previous share before the builder calls fill in the bitmap, title, text
	 * and link for the current wallpaper.
	 */
	private void ready2ShareContent(String weixin,boolean toPicFile, int share) {
		ShareHelper.getInstance(this).reset().setShareType(ShareHelper.ShareContentType.WALLPAPER)
				.setShareBitmap(adapter.getShareBitmap(), toPicFile)
				.setShareTitle("美一天——【无敌锁屏】")
				.setShareContent(adapter.getShareContent(share))
				.setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fennelin.ps.lockscreen200");
		// Stored in a static field so the share report can tell which wallpaper was shared after
		// control leaves this page.
		WallpaperShareReport.id = adapter.getCurWallpaper().id;
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		showToastShort("取消分享");
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		showToastShort("分享成功");
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable throwable) {
		showToastShort("分享失败");
	}

	/**
	 * Decodes the raw bytes that Volley cached for the current image URL and returns null when
	 * nothing is cached. With scale set, the bitmap is resized by WallpaperUtil.scaleBitmapBySH,
	 * and a resized copy is also stored in the in-memory cache under the same key.
	 */
	private Bitmap getCacheBitmap(boolean scale) {
		WallpaperEntity curWallpaper = adapter.getCurWallpaper();
		String cacheKey = curWallpaper.imageUrl;
		Bitmap bitmap = null;
		if (bitmap == null) {
			Cache.Entry entry = imgRequestQueue.getCache().get(cacheKey);
			if (entry != null) bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
		}

		if (bitmap == null) {
			return null;
		}

		if (scale) {
			Bitmap newBitmap = WallpaperUtil.scaleBitmapBySH(bitmap);
			if (newBitmap != bitmap)
				imageCache.putBitmap(cacheKey, newBitmap);

			bitmap = newBitmap;
		}

		return bitmap;
	}

	/**
	 * 设置壁纸
	 */
	private void setCurWallpaper() {
		// A second tap while a set is running is ignored; both save and set buttons stay disabled
		// until SetWallpaperTask.onPostExecute enables them again.
		if (isSettingWallpaper) {
			return;
		}

		FennelinClickAgent.onEvent(getApplicationContext(), "wp_set");
		progressHelper.showProgress("壁纸设置中...");

		isSettingWallpaper = true;
		tv_save.setEnabled(false);
		tv_setWallpaper.setEnabled(false);

		new SetWallpaperTask().execute();
	}

	private void saveWallpaper() {
		// When a non-empty copy already exists in the external photo folder, the user is told it
		// is saved and no task starts.
		File file = getSavedFile();
		if (file == null || !file.exists() || file.length() <= 0) {
		} else {
			showToastShort("壁纸已保存");
			return;
		}

		// Only the set button is disabled during a save; the save button stays active and repeat
		// taps are dropped by this flag.
		if (isSaveing) {
			return;
		}

		FennelinClickAgent.onEvent(getApplicationContext(), "wp_save");
		progressHelper.showProgress("壁纸保存中...");

		isSaveing = true;
		tv_setWallpaper.setEnabled(false);
		new SaveWallpaperTask().execute();
	}

	/**
	 * Builds the target file in the external photo folder as name_id.jpg, creating the folder if
	 * needed; fileInDir returns null when the resulting path is not inside that folder.
	 */
	private File getSavedFile() {
		File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ Constant.PHOTO_DIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}

		WallpaperEntity curWallpaper = adapter.getCurWallpaper();
		String fileName = curWallpaper.name + "_" + curWallpaper.id + ".jpg";
		File file = fileInDir(appDir, fileName);

		return file;
	}

	/**
	 * Compares canonical paths, so a name containing path separators or .. that resolves outside
	 * dir yields null; an IOException while resolving also yields null.
	 */
	private static File fileInDir(File dir, String fileName) {
		File file = new File(dir, fileName);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(base)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	/**
	 * Same naming as getSavedFile but inside the app files folder, used when external storage is
	 * not available.
	 */
	private File getSavedFileIn() {
		File appDir = new File(LockScreenContext.getContext().getFilesDir().getAbsolutePath() + File.separator
				+ Constant.PHOTO_DIR);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}

		WallpaperEntity curWallpaper = adapter.getCurWallpaper();
		String fileName = curWallpaper.name + "_" + curWallpaper.id + ".jpg";
		File file = fileInDir(appDir, fileName);

		return file;
	}

	/**
	 * Writes the cached image bytes unchanged to disk and returns false when the image is not
	 * cached yet or any step throws. On failure the partly written file is deleted; on success a
	 * log of type 1 is recorded.
	 */
	private boolean saveWallpaperIn() {
		WallpaperEntity curWallpaper = adapter.getCurWallpaper();
		String cacheKey = curWallpaper.imageUrl;

		Cache.Entry entry = imgRequestQueue.getCache().get(cacheKey);
		boolean ret = entry != null;
		if (entry != null) {
			ContentResolver cr = getContentResolver();
			File file = null;

			// Without external storage the image goes only to private app storage and is not
			// inserted into the media store.
			if (!SDUtil.isSDValiable()) {
				try {
					file = getSavedFileIn();
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(entry.data, 0, entry.data.length);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}
					ret = false;
				}

				if (ret) {
					recordWallPaperLog(curWallpaper, 1);
				}
			} else {
				try {
					file = getSavedFile();
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(entry.data, 0, entry.data.length);
						fos.flush();
					} finally {
						fos.close();
					}

					// Registers the written file with the media store so it appears in the
					// gallery; the log is recorded even if insert returns null.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.Images.ImageColumns.TITLE, "无敌锁屏壁纸[" + file.getName() + "]");
					values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
					values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "无敌锁屏壁纸");
					values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
					Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					recordWallPaperLog(curWallpaper, 1);
					LogUtil.d("wallpaper", "已保存至本地相册->" + (uri != null ? uri.toString() : null));
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}
					ret = false;
					LogUtil.d("wallpaper", "图片保存失败");
				}
			}
		}

		return ret;
	}

	@Override
	public void doSupport() {
		// The like state is changed locally before any network call, and the server result is only
		// logged, so a failed request leaves the local count changed.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToastShort(R.string.network_not_available);
			return;
		}

		WallpaperEntity wallpaper = adapter.getCurWallpaper();

		// The value sent to the server is -1 to withdraw a like and 1 to add one; for example an
		// unliked wallpaper with praiseNum 10 shows 11 and sends 1.
		int support = -1;
		if (wallpaper.isSupported) {
			support = -1;
		} else {
			support = 1;
		}

		if (wallpaper.isSupported) {
			wallpaper.isSupported = false;
			wallpaper.praiseNum--;
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_unsupport");
		} else {
			wallpaper.isSupported = true;
			wallpaper.praiseNum++;
			FennelinClickAgent.onEvent(getApplicationContext(), "wp_support");
		}

		tv_support.setSelected(wallpaper.isSupported);
		tv_support.setText(String.valueOf(wallpaper.praiseNum));
		adapter.updateSupportView();

		// Persists the changed like state locally before the request, so the new count survives a
		// reload of the local list.
		WallpaperClient.updateWallpaper(wallpaper);
		supportRequest = WallpaperClient.doSupport(VolleryRequestQueue.getRequestQueue(), wallpaper.id, support,
				new VolleyCallBack() {
					@Override
					public void success(Object response) {
						if (response != null) {
							WallpaperResponse mResponse = (WallpaperResponse) response;
							if (mResponse.status) {
								LogUtil.d("wallpaper", "点赞成功");
							} else {
								LogUtil.d("wallpaper", "点赞失败");
							}
						} else {
							LogUtil.d("wallpaper", "点赞失败");
						}
					}

					@Override
					public void fail(VolleyError error) {
						LogUtil.d("wallpaper", "点赞失败");
					}
				});
	}

	/**
	 * Reloads the stored list instead of using response data directly, keeping the adapter
	 * filtered by maxModel.
	 */
	private void refreshAdapter() {
		List<WallpaperEntity> wallList = WallpaperClient.getLocalWallpapers();
		List<WallpaperEntity> tempList = new ArrayList<WallpaperEntity>();

		for (int i = 0; i < wallList.size(); i++) {
			WallpaperEntity wallpaperEntity = wallList.get(i);
			if(wallpaperEntity.model<=maxModel){
				tempList.add(wallpaperEntity);
			}
		}
		adapter.refreshData(tempList);
		// An empty result keeps the loading bar on screen and lets later load states be shown on
		// it; otherwise the bar is hidden.
		if(tempList.isEmpty()){
			showLoadingBar = true;
		}else{
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only shows the reload state when the loading bar is in use, so a failed refresh over
	 * existing wallpapers stays silent.
	 */
	private void refreshError() {
		if (showLoadingBar) {
			loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
		}
	}
	
	/**
	 * Without a network no request is made and isLoad stays false, so a later tap on the loading
	 * bar can retry.
	 */
	private void loadServerWallpapers() {
		if (!isLoad) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				if (showLoadingBar) {
					loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
				}
			} else {
				isLoad = true;
				if (showLoadingBar) {
					loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
				}
				wallpaperRequest = WallpaperClient.doGetWallpapers(VolleryRequestQueue.getRequestQueue(), page, pageSize,
						callBack);
			}
		}
	}

	/**
	 * Shared by every page request and cleared in release; each branch resets isLoad first so a
	 * new load can start even after an error.
	 */
	VolleyCallBack callBack = new VolleyCallBack() {

		@Override
		public void success(Object response) {
			isLoad = false;
			if (response == null) {
				refreshError();
				return;
			}

			WallpaperResponse mResponse = (WallpaperResponse) response;
			// A successful status hides the loading bar even when the list is empty, but the
			// adapter is refreshed only when the response carries wallpapers.
			if (mResponse.status) {
				showLoadingBar = false;
				loadingBar.setVisibility(View.GONE);
				if (mResponse.wallpaperList != null && !mResponse.wallpaperList.isEmpty()) {
					refreshAdapter();
					if (mResponse.wallpaperList.size() >= pageSize)
						page++;
				}
			} else {
				refreshError();
			}
		}

		@Override
		public void fail(VolleyError error) {
			isLoad = false;
			refreshError();
		}
	};

	/**
	 * The bar is filled with the current like count and state before it animates in, so it matches
	 * the visible page.
	 */
	@Override
	public void showFloatingBar() {
		FennelinClickAgent.onEvent(getApplicationContext(), "wp_tool");
		WallpaperEntity wallpaper = adapter.getCurWallpaper();
		tv_support.setText(String.valueOf(wallpaper.praiseNum));
		tv_support.setSelected(wallpaper.isSupported);

		floatingBar.setVisibility(View.VISIBLE);
		floatingBarAnim.show();
	}

	@Override
	public void checkShowSlideGuide() {
		guideBar.checkShowGuideBar();
	}

	@Override
	public void checkShowScaleGuide() {
		guideBar.checkShowScaleBar();
	}

	/**
	 * Scrolling is paused before the comment page opens; onResume resumes it when the adapter
	 * reports a requested pause.
	 */
	@Override
	public void showCommentList() {
		WallpaperEntity curWallpaper = adapter.getCurWallpaper();
		Class<WallpaperCommentAct> clazz = WallpaperCommentAct.class;
		WallpaperCommentAct.startAct(this, clazz, curWallpaper);
		adapter.pauseScroll();
	}

	/**
	 * Resets the static share flag each time the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter.isReqPauseScroll()) {
			adapter.resumeScroll();
		}
		shareNeedFoward = false;
	}

	/**
	 * Animates the tool bar in and out and ignores show or hide calls while an animation runs. Its
	 * field initializers look up views, so it can only be built once findViewById finds them, as
	 * init does.
	 */
	private class FloatingBarAnim implements Animation.AnimationListener {
		private boolean isAnim;
		private boolean show;

		private long duration = 300;
		private View floatingBg = findViewById(R.id.floatingBar_bg);
		private View floatingContent = findViewById(R.id.floatingBar_content);

		private Animation bottomInAnim;
		private Animation bottomOutAnim;
		private Animation fadeOut;
		private Animation fadeIn;

		public FloatingBarAnim() {
			floatingBg.setOnClickListener(WallpaperAct.this);
			bottomInAnim = AnimationUtils.loadAnimation(WallpaperAct.this, R.anim.border_anim_bottom_in);
			bottomOutAnim = AnimationUtils.loadAnimation(WallpaperAct.this, R.anim.border_anim_bottom_out);
			fadeOut = AnimationUtils.loadAnimation(WallpaperAct.this, R.anim.plugin_fade_out);
			fadeIn = AnimationUtils.loadAnimation(WallpaperAct.this, R.anim.plugin_fade_in);

			bottomInAnim.setDuration(duration);
			bottomInAnim.setAnimationListener(this);
			bottomOutAnim.setDuration(duration);
			bottomOutAnim.setAnimationListener(this);
			fadeOut.setDuration(duration);
			fadeOut.setAnimationListener(this);
			fadeIn.setDuration(duration);
			fadeIn.setAnimationListener(this);
		}

		/**
		 * Fades the background with fadeOut while the content slides in from the bottom; hide runs
		 * the reverse pair.
		 */
		public void show() {
			if (!isAnim) {
				show = true;
				floatingBg.startAnimation(fadeOut);
				floatingContent.startAnimation(bottomInAnim);
			}
		}

		public void hide() {
			if (!isAnim) {
				show = false;
				floatingBg.startAnimation(fadeIn);
				floatingContent.startAnimation(bottomOutAnim);
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Each show or hide starts two animations with this listener, so this runs once per
		 * animation; showing pauses page scrolling and checks the tool guide, hiding resumes
		 * scrolling and removes the bar.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			isAnim = false;
			if (show) {
				adapter.pauseScroll();
				floatingBar.setVisibility(View.VISIBLE);
				guideBar.checkShowToolGuide();
			} else {
				adapter.resumeScroll();
				floatingBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Event 33 carries a WallpaperEntity; its comment text is copied only when it belongs to the
	 * wallpaper currently shown.
	 */
	@Override
	public void onEvent(Event event) {
		switch (event.getAction()) {
		case 33:
			WallpaperEntity comment = (WallpaperEntity) event.getData();
			WallpaperEntity curWallpaper = adapter.getCurWallpaper();
			if (comment.id == curWallpaper.id) {
				curWallpaper.userContent = comment.userContent;
				adapter.updateConentView();
			}
			break;
		}
	}
	
	/**
	 * Created with the activity, so messages are handled on the main thread even when
	 * recordWallPaperLog runs inside SetWallpaperTask; each message sends every unsent log, not
	 * just the newest, with no callback.
	 */
	private Handler wallPaperLogHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_WALL_PAPER_LOG:
				List<WallPaperLog> wallPaperLogs;
				if((wallPaperLogs = WallpaperClient.getUnSendWallPaperLogs())!=null
						&&!wallPaperLogs.isEmpty()){
					for(WallPaperLog wallPaperLog:wallPaperLogs){
						WallpaperClient.doRecordWallPaperLog(VolleryRequestQueue.getRequestQueue(), null, wallPaperLog);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	private static final int WHAT_WALL_PAPER_LOG = 0x1002;
	
	/**
	 * Stores the log locally before posting the send message, so a log that fails to send stays in
	 * the unsent list for the next message; type is 1 after save, 2 after set and 3 after share,
	 * and a null wallpaper records nothing.
	 */
	private void recordWallPaperLog(WallpaperEntity curWallPaper,int type){
		if(curWallPaper!=null){
			WallPaperLog wallPaperLog = new WallPaperLog();
			wallPaperLog.wallPaperId = curWallPaper.id;
			wallPaperLog.type = type;
			wallPaperLog.sourceType = WallPaperLog.BEAUTYDAY_SOURCE;
			WallpaperClient.saveWallPaperLog(wallPaperLog);
			wallPaperLogHandler.sendEmptyMessage(WHAT_WALL_PAPER_LOG);
		}
	}
	
	/**
	 * The file write runs off the main thread; onPostExecute clears the flag, stops the progress
	 * and enables the set button again.
	 */
	private class SaveWallpaperTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			return saveWallpaperIn();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			isSaveing = false;
			progressHelper.stopProgress();
			tv_setWallpaper.setEnabled(true);
			if (result) {
				showToastShort("已保存至本地相册");
			} else {
				showToastShort("保存失败");
			}
		}
	}

	/**
	 * Saves a missing copy first, then sets the system wallpaper from the scaled cached bitmap; it
	 * fails if the image is not cached.
	 */
	private class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			WallpaperManager wpManger = WallpaperManager.getInstance(WallpaperAct.this);
			boolean ret = false;
			try {
				File file = getSavedFile();
				// The save is skipped when a save task is already running, and setting continues
				// from the cache either way.
				if (file == null || !file.exists() || file.length() <= 0) {
					if (!isSaveing) {
						isSaveing = true;
						saveWallpaperIn();
						isSaveing = false;
					}
				}

				Bitmap bitmap = getCacheBitmap(true);
				LogUtil.d("WallpaperAct", "setWallpaper..bitmap=" + bitmap);
				if (bitmap != null) {
					wpManger.setBitmap(bitmap);
					ret = true;
				}

				// A type 2 log is recorded even when no bitmap was found, but not when setBitmap
				// throws.
				WallpaperEntity curWallpaper = adapter.getCurWallpaper();
				recordWallPaperLog(curWallpaper, 2);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread, so the toast and the re-enabled buttons are safe to touch
			// here.
			boolean ret = result;
			showToastShort(ret ? "设置成功,请切换到桌面查看" : "设置失败");

			isSettingWallpaper = false;
			progressHelper.stopProgress();
			tv_save.setEnabled(true);
			tv_setWallpaper.setEnabled(true);
		}
	}
}
