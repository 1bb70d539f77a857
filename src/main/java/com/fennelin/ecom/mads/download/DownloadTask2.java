/*
 * Tracks one APK download: its Apk, save path, total and downloaded sizes, and an integer percent.
 * start hands this object to a new DownloadAsyncTask and executes it. The notify methods and
 * updateDownloadedSize forward events to the single DownloadListener2, if one is set.
 */
package com.fennelin.ecom.mads.download;

/**
 * 定义APK下载任务类
 * 
 */
public class DownloadTask2 {

    /** 下载的apk文件 */
    private Apk apk;

    /** 目标文件总大小 */
    private long totalSize;

    /** 已下载的内容大小 */
    private long downloadedSize;

    /** 下载应用的保存路径 */
    private String savePath;

    /** 下载任务 */
    private DownloadAsyncTask task;

    /** 下载监听器 */
    private DownloadListener2 listener;

    /** 下载完成的百分比 */
    private int progress;

    /**
     * 定义DownloadTask2构造函数
     * 
     * @param apk 目标下载文件
     * @param savePath 文件保存路径
     */
    public DownloadTask2(Apk apk, String savePath) {
        this.apk = apk;
        this.savePath = savePath;
        this.progress = 0;
    }

    /**
     * 返回下载的文件
     * 
     * @return Apk
     */
    public Apk getApk() {
        return apk;
    }

    /**
     * 返回下载的文件保存路径
     * 
     * @return 文件保存路径
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * 返回下载完成百分比
     * 
     * @return int
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置apk文件总大小
     * 
     * @param totalSize apk文件总大小
     */
    public void setTotalSize(int totalSize) {
        // Must be set to a non-zero value before updateDownloadedSize, which divides by it.
        this.totalSize = totalSize;
    }

    /**
     * 返回已下载内容的大小
     * 
     * @return long
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 更新下载内容的大小
     * 
     * @param downloadedSize 更新值
     */
    public void updateDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
        int tmp = this.progress;
        // Example: 512 of 2048 bytes gives 25. The listener hears only when the whole percent
        // changes, not on every chunk.
        this.progress = (int)(100 * downloadedSize / this.totalSize);
        if(this.progress != tmp) {
            notifyProgress();
        }
    }

    /**
     * 添加下载监听器
     * 
     * @param listener 下载监听接口
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 启动下载任务
     */
    public void start() {
        // notifyCompleted and notifyProgress read task, so they need start to have run first.
        task = new DownloadAsyncTask(this);
        task.execute();
    }

    /**
     * 通知下载开始
     */
    public void notifyStart() {
        if(this.listener != null) {
            // The listener sees the previous progress; it is zeroed afterward.
            listener.onStart(this);
        }
        this.progress = 0;
    }

    /**
     * 通知下载失败
     */
    public void notifyFailed() {
        if(this.listener != null) {
            listener.onFailed(this);
        }
        // Reset after the listener runs, so onFailed still sees the percent reached.
        this.progress = 0;
    }

    /**
     * 通知下载完成
     */
    public void notifyCompleted() {
        // A cancelled task gets no completion callback and keeps its progress.
        if(!task.isCancelled()) {
            if(this.listener != null) {
                listener.onCompleted(this);
            }
            this.progress = 100;
        }
    }

    /**
     * 通知下载文件大小改变
     */
    public void notifyProgress() {
        if(!task.isCancelled() &&
                this.listener != null) {
            listener.onProgress(this);
        }
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality follows the Apk, which compares only its URI; DownloadManager.removeTask
		// depends on this.
		result = prime * result + ((apk == null) ? 0 : apk.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadTask2 other = (DownloadTask2) obj;
		if (apk == null) {
			if (other.apk != null)
				return false;
		} else if (!apk.equals(other.apk))
			return false;
		return true;
	}

}
