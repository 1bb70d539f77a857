/*
 * Keeps the process-wide registry of APK downloads. openOrDownload launches a package that is
 * already installed, or hands the Apk to DownloadService. Tasks are added, given a notification
 * id, and removed through addTask, getNotificationId and removeTask, and are unique by download
 * URI. A separate list holds "package&adId" strings for finished downloads awaiting install,
 * looked up by package name.
 */
package com.fennelin.ecom.mads.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennelin.ecom.mads.service.DownloadService;
import com.fennelin.ecom.mads.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 定义下载任务的管理
 * 
 */
public class DownloadManager {

    /** 下载管理类实例对象 */
    private static DownloadManager instance;
    
    /**
     * Guards tasks and notificationIds in addTask, removeTask and getNotificationId; getSize and
     * the pending-install list are used without it.
     */
    private Lock lock = new ReentrantLock();

    /** 下载任务列表 */
    private ArrayList<DownloadTask2> tasks;
    
    private Context context;
    
    /** 下载任务Notification Id对应表 */
    private Map<String, Integer> notificationIds = new HashMap<String, Integer>();
    
    /** 列表类数据变量，等待安装列表 */
    private ArrayList<String> pendingInstalls;

    /**
     * 定义DownloadManager构造函数
     */
    private DownloadManager(Context context) {
        // Held for the singleton's lifetime; it is the context of the first getInstance call.
        this.context = context;
        this.tasks = new ArrayList<DownloadTask2>();
        
        pendingInstalls = new ArrayList<String>();
    }
    
    /**
     * 返回当前DownloadManager实例
     * 
     * @return The common instance
     */
    public synchronized static DownloadManager getInstance(Context context) {
		// Later calls return the same instance and ignore their context argument.
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}
    
    public void openOrDownload(Apk apk){
    	// Launches the app instead of downloading when a launch intent exists for the package
    	// name.
    	if(apk != null && !TextUtils.isEmpty(apk.getPkgName())){
    		Intent intent = context.getPackageManager().getLaunchIntentForPackage(apk.getPkgName());
    		if(intent != null){
    			context.startActivity(intent);
    			return;
    		}
    	}
    	
      	Intent addDownload = new Intent(context, DownloadService.class);
      	addDownload.setAction("add_to_download");
      	addDownload.putExtra("apk", apk);
      	context.startService(addDownload);  
    }
    

    /**
     * 添加下载任务
     * 
     * @param task 待添加任务
     * @return true：启动下载，false：不启动下载
     */
    public boolean addTask(DownloadTask2 task) {
        boolean result = true;
        
        lock.lock();
        try {
            for(DownloadTask2 tmp: tasks) {
                // A task whose URI is already queued is rejected, and the caller gets false.
                if(tmp.getApk().getUri().equals(task.getApk().getUri())) {
                    result = false;
                    return result;
                }
            }
            
            tasks.add(task);

            // The id is 668668 plus the new list size, so the first task on an empty list gets
            // 668669.
            notificationIds.put(task.getApk().getUri(), 668668 + tasks.size());
        } finally {
            lock.unlock();
        }
        
        return result;
    }

    /**
     * 删除下载任务
     * 
     * @param task 待删除任务
     */
    public void removeTask(DownloadTask2 task) {
       lock.lock();
       try {
           tasks.remove(task);
           notificationIds.remove(task.getApk().getUri());
       } finally {
            lock.unlock();
       }
    }
    
    public int getNotificationId(DownloadTask2 task) {
        int id = -1;

        lock.lock();
        try {
            // The task must be registered: an unknown URI gives a null Integer, and unboxing it
            // throws NullPointerException.
            id = notificationIds.get(task.getApk().getUri());
        } finally {
            lock.unlock();
        }

        return id;
    }
    
    public int getSize() {
        return tasks.size();
    }
    
    public void addPendingInstall(String name) {
        if(LogUtils.isDebug()) {
            LogUtils.d("AdBroadcastReceiver", "add " + name);
        }

        // Only strings with '&' are kept, because the lookups below cut each entry at its first
        // '&'.
        if(!TextUtils.isEmpty(name) && name.contains("&")) {
            pendingInstalls.add(name);
        }
    }

    public void removePendingInstall(String name) {
        if(!TextUtils.isEmpty(name)) {
            Iterator<String> it = pendingInstalls.iterator();
            String tmp;
            while(it.hasNext()) {
                tmp = it.next();
                // Example: entry "com.x.game&42" matches name "com.x.game"; only the first match
                // is removed.
                if(tmp.substring(0, tmp.indexOf("&")).equals(name)) {
                    it.remove();
                    if(LogUtils.isDebug()) {
                        LogUtils.d("AdBroadcastReceiver", "remove " + name);
                    }
                    return;
                }
            }
        }
    }

    public String findPendingInstall(String name) {
       if(!TextUtils.isEmpty(name)) {
            Iterator<String> it = pendingInstalls.iterator();
            String tmp;
            while(it.hasNext()) {
                tmp = it.next();
                if(LogUtils.isDebug()) {
                    LogUtils.d("AdBroadcastReceiver", "find  " + tmp + " /// " + tmp.substring(0, tmp.indexOf("&")));
                }
                if(tmp.substring(0, tmp.indexOf("&")).equals(name)) {
                    // The whole entry is returned so the caller can read the ad id after the '&'.
                    return tmp;
                }
            }
        }

       return null;
    }
       
}
