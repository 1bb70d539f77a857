package com.fennelin.ecom.mads.download;

/**
 * 定义DownloadListener2接口
 * 
 */
public interface DownloadListener2 {

    /**
     * 定义下载任务完成后回调的抽象方法
     * 
     * @param task 完成的下载任务
     */
    public void onCompleted(DownloadTask2 task);

    /**
     * 定义下载任务开始回调的抽象方法
     * 
     * @param task 开始的下载任务
     */
    public void onStart(DownloadTask2 task);
    
    /**
     * 定义下载任务失败回调的抽象方法
     * 
     * @param task 失败的下载任务
     */
    public void onFailed(DownloadTask2 task);
    
    /**
     * 定义下载任务进度更新回调的抽象方法
     * 
     * @param task 进度更新的下载任务
     */
    public void onProgress(DownloadTask2 task);

}
