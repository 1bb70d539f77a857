/*
 * Fetches the wallpaper list from the server and uses only its first entry. When that entry's
 * image URL differs from ThemePluginLoader.beautyUrl, the image is downloaded to a temporary file,
 * then copied to the daily file and recorded. downLoad issues the request and creates the Handler.
 * The download's success callback posts saveBeauty to that Handler, so saveBeauty runs on the
 * looper of the thread that called downLoad. saveBeauty sets ThemePluginLoader's static beautyDay
 * and beautyUrl and stores the entry through BeautySp.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.lock.BeautyDownlaod;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.BeautySp;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperResponse;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.loader.ThemePluginLoader;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.util.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.List;

public class WallpaperBeautyDownload {

	private WallpaperRequest wallpaperRequest;
	private Handler handle;
	
	private int downloadCount = 1;

	public WallpaperBeautyDownload() {
		super();
	}
	
	public void setDownloadCount(int downloadCount){
		this.downloadCount = downloadCount;
	}

	public void downLoad() {
		// Passes 1 and 1 to doGetWallpapers; only the first entry of the reply is used.
		wallpaperRequest = WallpaperClient.doGetWallpapers(VolleryRequestQueue.getRequestQueue(), 1, 1, callBack);
		handle = new Handler();
	}

	VolleyCallBack callBack = new VolleyCallBack() {
		@Override
		public void success(Object data) {
			if (data != null) {
				WallpaperResponse response = (WallpaperResponse) data;
				if (response != null && response.status) {
					
					List<WallpaperEntity> wallPaperList = response.wallpaperList;
					if (wallPaperList != null && !wallPaperList.isEmpty()) {
						if(wallPaperList.size() > 0){
							WallpaperEntity wallpaper = wallPaperList.get(0);
							//check url
							final WallpaperEntity item = wallpaper;
							String urlString = ThemePluginLoader.beautyUrl;
							// A URL equal to the one already held means there is nothing new to
							// fetch, so no download starts.
							if(!urlString.equals(item.imageUrl)){
								final File targetFile;
								BeautyDownlaod dlTask;
								try {
									targetFile = FileUtils.creatBeautyFile("beautry_day_temp.jpg");
									dlTask = new BeautyDownlaod(item.imageUrl.hashCode(), item.imageUrl, targetFile,
											new DownloadTask.DownloadListener() {
												@Override
												public void onDownloadStart() {
												}
												@Override
												public void onDownloadSuccuss() {
													// The copy and the static updates are posted to the
													// Handler instead of running on the download
													// callback's thread.
													handle.post(new Runnable() {
														@Override
														public void run() {
															saveBeauty(item);
														}
													});
												}
												@Override
												public void onDownloadComplete() {
												}
												@Override
												public void onDownloadError() {
												}
												@Override
												public void onProgress(long total, long downloaded, int progress) {
												}
											});

									DownloadClient.getInstance().executeTask(dlTask);
									
								} catch (MalformedURLException e) {
									// A malformed URL or an unavailable target file only logs the
									// stack trace; no download starts and nothing is retried.
									e.printStackTrace();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		// Request failures are ignored; nothing changes until downLoad is called again.
		@Override
		public void fail(VolleyError error) {
		}
	};

	private void saveBeauty(WallpaperEntity item) {
		final File srcFile = FileUtils.creatBeautyFile("beautry_day_temp.jpg");
		final File targetFile = FileUtils.creatBeautyFile("beautry_day.jpg");
		// The temporary file is deleted, and the statics and stored entry are updated, only when
		// the copy succeeds.
		boolean b = FileUtil.copyFile(srcFile, targetFile);
		if(b){
			srcFile.delete();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(item.time);
			// beautyDay is the day of the year (1 to 366) of the entry's time, taken in the
			// device's default time zone.
			ThemePluginLoader.beautyDay = calendar.get(Calendar.DAY_OF_YEAR);
			ThemePluginLoader.beautyUrl = item.imageUrl;
			//save sp
			BeautySp sp = new BeautySp();
			// The stored path is the daily file's absolute path, not the path of the temporary
			// file.
			sp.setBeauty(item.id, item.imageUrl, item.content, item.userContent, targetFile.getAbsolutePath(),item.time);
		}
	}
}
