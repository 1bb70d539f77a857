package com.fennelin.ps.lockscreen.service.data.theme.download;

/**
 * 下载回调
 */
public interface DownloadCallBack {
	/** 下载启动后的回调  */
	void onDownloadStart();

	/** 下载成功的回调  */
	void downloadSuccess();

	/** 下载失败的回调 */
	void downloadError(String errorMsg);

	/**
	 * 下载进度的回调
	 * @param downloadedSize 已经下载的文件大小
	 * @param totalSize   文件总大小
	 * @param percent 下载百分比
	 */
	void downloadProgress(long downloadedSize, long totalSize, int percent);

}
