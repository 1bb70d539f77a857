package com.fennelin.ps.lockscreen.util;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.util.file.IoUtils;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载一个文件到目标文件，支持断点续传。由{@link DownloadClient}执行，回调在主线程
 */
public class DownloadTask implements Runnable {
	private static final String TAG = "DownloadTask";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 35 * 1000;

	/**
	 * 下载监听
	 */
	public interface DownloadListener {
		void onDownloadStart();

		/**
		 * @param length
		 *            文件总大小
		 * @param progress
		 *            已下载大小
		 * @param percent
		 *            百分比
		 */
		void onProgress(long length, long progress, int percent);

		void onDownloadError();

		void onDownloadSuccuss();

		/** 下载结束(成功或失败)后调用 */
		void onDownloadComplete();
	}

	protected final int mTaskId;
	protected final URL mUrl;
	protected final File mTargetFile;
	/** 是否断点续传 */
	protected boolean mResumeDownload;
	private volatile DownloadListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param taskId
	 *            任务id
	 * @param url
	 *            下载地址
	 * @param targetFile
	 *            保存的文件
	 * @param resumeDownload
	 *            已有部分文件时是否续传
	 * @param listener
	 *            下载监听
	 */
	public DownloadTask(int taskId, String url, File targetFile, boolean resumeDownload, DownloadListener listener)
			throws MalformedURLException, FileNotFoundException {
		mTaskId = taskId;
		mUrl = new URL(url);
		mTargetFile = targetFile;
		File parent = targetFile.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new FileNotFoundException(parent.getAbsolutePath());
		}
		mResumeDownload = resumeDownload;
		mListener = listener;
	}

	public int getTaskId() {
		return mTaskId;
	}

	public File getTargetFile() {
		return mTargetFile;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	public DownloadListener getListener() {
		return mListener;
	}

	/**
	 * 目标文件已下载了一部分时需要续传
	 */
	protected boolean needResumeDownload() {
		return mTargetFile.exists() && mTargetFile.length() > 0;
	}

	@Override
	public void run() {
		postStart();
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile raf = null;
		boolean success = false;
		try {
			long start = 0;
			if (mResumeDownload && mTargetFile.exists()) {
				start = mTargetFile.length();
			} else if (mTargetFile.exists()) {
				mTargetFile.delete();
			}
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("response code " + code);
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// 服务器不支持续传，从头下载
				start = 0;
			}
			long length = conn.getContentLength();
			if (length > 0) {
				length += start;
			}
			raf = new RandomAccessFile(mTargetFile, "rw");
			raf.setLength(start);
			raf.seek(start);
			in = conn.getInputStream();
			byte[] buffer = new byte[8 * 1024];
			long progress = start;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				progress += len;
				int percent = length > 0 ? (int) (progress * 100 / length) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					postProgress(length, progress, percent);
				}
			}
			success = length <= 0 || progress >= length;
		} catch (Exception e) {
			LogUtil.e(TAG, "download " + mUrl + " failed: " + e);
		} finally {
			IoUtils.closeSilently(in);
			IoUtils.closeSilently(raf);
			if (conn != null) {
				conn.disconnect();
			}
		}
		postEnd(success);
	}

	private void postStart() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener = mListener;
				if (listener != null) {
					listener.onDownloadStart();
				}
			}
		});
	}

	private void postProgress(final long length, final long progress, final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener = mListener;
				if (listener != null) {
					listener.onProgress(length, progress, percent);
				}
			}
		});
	}

	private void postEnd(final boolean success) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener = mListener;
				if (listener != null) {
					if (success) {
						listener.onDownloadSuccuss();
					} else {
						listener.onDownloadError();
					}
				}
				listener = mListener;
				if (listener != null) {
					listener.onDownloadComplete();
				}
			}
		});
	}
}
