/*
 * Handles adding, deleting, setting and cancelling lock-screen images, and starts asynchronous
 * queries through GetImgTask. Most operations first ask hasMatch(). When it is true, the work goes
 * to the optional ImgManagerPlugin, which is created once for the class from LockScreenConfig.
 * Otherwise the method writes to ImgDB and posts an Event carrying an ImgResult. Database rows are
 * keyed by user id, which is the login phone while matched and "" otherwise. Default images are
 * copied from assets into the internal picture directory and registered under "".
 */
package com.fennelin.ps.lockscreen.service.data.img;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ls.common.module.common.image.ImgDB;
import com.fennelin.ls.common.module.common.image.ImgDefault.DefaultImg;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImgManager {
	
	/**
	 * Database handle for the unmatched paths; several methods open their own ImgDB instead of
	 * using this one.
	 */
	public ImgDB dao = new ImgDB(LockScreenContext.getContext());
	public static final String TAG = "imgMan";
	
	/**
	 * Shared by all instances; it stays null if no plugin class is configured or instantiation
	 * throws, and hasMatch() is then false.
	 */
	static ImgManagerPlugin imgManagerPlugin;
	
	static{
		try {
			if(LockScreenConfig.imgManagerPlugin != null){
				// Needs an accessible no-argument constructor; any failure is only printed, so the
				// manager runs without a plugin.
				imgManagerPlugin = LockScreenConfig.imgManagerPlugin.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ImgManager() {
		if(imgManagerPlugin != null){
			// Each new ImgManager registers itself, so the plugin keeps the most recently
			// constructed instance.
			imgManagerPlugin.setImgManager(this);
		}
	}
	
	/** 本地上传图片 */
	public void addByLocal(String imgFilePath) {
		File targFileDir = SDUtil.getInternalPicFileDir(LockScreenContext.getContext());
		if(!targFileDir.exists()){
			Event event = new Event(16, ImgResult.getFailResult(new OneImg()));
			EventManager.getInstance().sendEvent(event);
		}
		try {
			// The name is the current time in milliseconds plus .jpg, so copies made in different
			// milliseconds get distinct files.
			File targFile = new File(targFileDir, System.currentTimeMillis() + ".jpg");
			targFile.createNewFile();
			FileUtil.copyFile(new File(imgFilePath), targFile);
			// The row is built from the copy in internal storage, not from the caller's source
			// path.
			addByLocalImpl(targFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			Event event = new Event(16, ImgResult.getFailResult(new OneImg()));
			EventManager.getInstance().sendEvent(event);
		}
	}
	/** 本地上传图片 */
	private void addByLocalImpl(String imgFilePath) {
		LogUtil.d(TAG, "addByLocalImpl imgFilePath " + imgFilePath);
		
		if(hasMatch()){
			if(imgManagerPlugin != null){
				imgManagerPlugin.addByLocalImpl(imgFilePath);
			}
		}else{
			//不匹配
			OneImg bean = new OneImg();
			bean.file = imgFilePath;
			bean.downloadState = ImgDB.DOWNLOAD_FINISH;
			bean.imgType = 0;
			bean.userId = getCurrentUserId();
			// The id returned by the insert is stored on the bean, so listeners receiving the
			// event can later delete or update the row by id.
			bean.id = dao.addImg(bean, bean.userId);
			Event event = new Event(16, ImgResult.getSuccessResult(bean));
			EventManager.getInstance().sendEvent(event);
		}
	}
	
	/** 网络上传图片 */
	public void addByRemote(String url, String serverId, long createTime) {
		LogUtil.d(TAG, "addByRemote url " + url);
		if(imgManagerPlugin != null){
			imgManagerPlugin.addByRemote(url, serverId, createTime);
		}
	}
	
	
	/** 本地删除图片 */
	public void deleteByLocal(OneImg img){
		LogUtil.d(TAG, "deleteByLocal img " + img);
		boolean match = hasMatch();
		if(match){
			if(img.isLockImg(match)){
				//如果是锁屏图片，本地不删除，修改字段
				ImgDB db = new ImgDB();
				// Refreshes the object's fields from its stored row before the plugin receives it.
				db.updateObjFieldByDbData(img);
				
				if(imgManagerPlugin != null){
					imgManagerPlugin.deleteByLocal(img);
				}
			}else{
				//非锁屏图片，直接删除
				if(TextUtils.isEmpty(img.url)){
					//本地图片，没有网络链接，删除
					dao.deleteImgById(img.getId());
				}else{
					//按url和当前用户从本地删除
					dao.deleteByUrl(img.url, getCurrentUserId());
				}
				Event event = new Event(17, ImgResult.getSuccessResult(img));
				EventManager.getInstance().sendEvent(event);
				LogUtil.d(TAG, "deleteByLocal success " + img.url);
			}
		}else{
			//不匹配，直接从数据库中删除
			dao.deleteImgById(img.getId());
			//通知界面更新
			Event event = new Event(17, ImgResult.getSuccessResult(img));
			EventManager.getInstance().sendEvent(event);
		}
	}
	
	/** 网络删除图片 */
	public void deleteByRemote(String serverId) {
		LogUtil.d(TAG, "deleteByRemote serverId " + serverId);
		OneImg img = dao.getByServerId(serverId);
		if(img != null){
			// Listeners get the row read from the database before it is deleted.
			EventManager.getInstance().sendEvent(new Event(2, img));
			dao.deleteImgById(img.getId());
		}
	}
	
	
	/** 本地-取消锁屏图片 */
	public void cancleLockImgByLocal(OneImg img) {
		LogUtil.d(TAG, "cancleLockImgByLocal img " + img);
		// While matched, only images that have a url go to the plugin; local images are always
		// cancelled directly.
		if(hasMatch() && !TextUtils.isEmpty(img.url)){
			//匹配的情况下，取消锁屏图片
			ImgDB db = new ImgDB();
			db.updateObjFieldByDbData(img);
			
			if(imgManagerPlugin != null){
				imgManagerPlugin.cancleLockImgByLocal(img);
			}
		}else{
			//不匹配的情况下，或者本地图片，直接取消锁屏
			dao.cancleLockScreenImgById(img.getId());
			Event event = new Event(18, ImgResult.getSuccessResult(img));
			EventManager.getInstance().sendEvent(event);
		}
		
	}
	
	/** 网络取消 */
	public void cancleLockImgByRemove(String serverId) {
		LogUtil.d(TAG, "cancleLockImgByRemove serverId " + serverId);
		OneImg img = dao.getByServerId(serverId);
		if (img != null && img.getId() > 0) {
			dao.cancleLockScreenImgById(img.getId());
			//通知界面更新
			EventManager.getInstance().sendEvent(new Event(2, img));
		}
	}
	
	/** 本地-设置锁屏图片 */
	public void setLockImgByLocal(OneImg img) {
		LogUtil.d(TAG, "setLockImgByLocal img " + img);
		if(hasMatch()){
			if(imgManagerPlugin != null){
				imgManagerPlugin.setLockImgByLocal(img);
			}
		}else{
			dao.setLockScreenImgById(img.getId());
			Event event = new Event(19, ImgResult.getSuccessResult(img));
			EventManager.getInstance().sendEvent(event);
		}
	}

	/** 查询所有已完成的锁屏图片，异步 */
	public void queryAllLockImgs(ICallback callback) {
		// Type 0 makes GetImgTask query lock-screen images; the Handler is created on the calling
		// thread, which therefore needs a looper.
		new Thread(new GetImgTask(callback, 0)).start();
	}
	
	/** 查询所有已完成图片，异步 */
	public void queryAllImg(ICallback callback) {
		new Thread(new GetImgTask(callback, -1)).start();
	}
	
	
	/**
	 * 只在第一次进入时，将默认图片插入数据库
	 */
	public static synchronized void copyDefaultImgToDb(){
		boolean insertIntoDb = ProcessSPUtil.getBoolean("defaultImgInsertIntoDb7", false);
		if(!insertIntoDb){
			ImgClient client = ImgClient.getInstance();
			List<DefaultImg> defImgs = client.getImgDefault().defImgs;
			copyDefaultImgs2Db(defImgs);
			ProcessSPUtil.setBoolean("defaultImgInsertIntoDb7", true);
		}
	}

	private static void copyDefaultImgs2Db(List<DefaultImg> defImgs){
		ImgDB db = new ImgDB();
		Context context = LockScreenContext.getContext();
		File picFileDir = SDUtil.getInternalPicFileDir(context);
		for(int i = 0; i < defImgs.size(); i++){
			DefaultImg defImg = defImgs.get(i);
			// For example, a bgName of sea reads asset defaultImg/sea.jpg and writes sea.jpg into
			// the picture directory.
			String fileName = defImg.bgName + ".jpg";
			String assetPath = "defaultImg/" + fileName;
			File targFile = new File(picFileDir, fileName);
			OutputStream os = null;
			InputStream is = null;
			try {
				is = context.getAssets().open(assetPath);
				os = new FileOutputStream(targFile);
				IoUtils.copyStream(is, os, null);
				OneImg bean = new OneImg();
				bean.file = targFile.getAbsolutePath();
				bean.url = defImg.url;
				bean.downloadState = ImgDB.DOWNLOAD_FINISH;//下载完成
				// Defaults are stored under the empty user id, which serves as the shared
				// fallback.
				db.addImg(bean, "");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(os);
				IoUtils.closeSilently(is);
			}
		}
	}
	
	public static void starGetImgInfos(){
		if(imgManagerPlugin != null){
			imgManagerPlugin.starGetImgInfos();
		}
	}
	
	/** 当登录用户和图库匹配发生解耦时 */
	public static void onUnMatch(){
		// Uses the login id directly, because getCurrentUserId() returns "" whenever hasMatch() is
		// false.
		String userId = getLoginUserId();
		if(!"".equals(userId)){
			ImgDB db = new ImgDB();
			List<DefaultImg> defImgs = ImgClient.getInstance().getImgDefault().defImgs;
			//删除该用户在图库的所有图片
			db.deleteByUserId(userId);
			//删除默认图片在表中对应url的行
			for (DefaultImg dftImg : defImgs) {
				// Clears the old default rows by url first, so the recopy does not leave two rows
				// per default image.
				db.deleteByUrl(dftImg.url, "");
			}
			//将默认图片存入数据库
			copyDefaultImgs2Db(defImgs);
			EventManager.getInstance().sendEvent(new Event(20, null));
		}
	}
	
	public static boolean hasMatch(){
		return imgManagerPlugin != null ? imgManagerPlugin.hasMatch() : false;
	}
	
	public static String getCurrentUserId(){
		return hasMatch() ? getLoginUserId() : "";
	}
	
	private static String getLoginUserId(){
		UserInfo userInfo = UserInfoClient.getInstance().getLocalUserInfo();
		// The phone number is the user id; a missing user or an empty phone gives "".
		return userInfo == null || TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone();
	}
	
	/**
	 * Receives the operations that run while a user is matched; setImgManager is called from each
	 * ImgManager constructor.
	 */
	public static interface ImgManagerPlugin{
		public void starGetImgInfos();
		public boolean hasMatch();
		public void setImgManager(ImgManager imgManager);
		/** 本地上传图片 */
		public void addByLocalImpl(String imgFilePath);
		/** 网络上传图片 */
		public void addByRemote(String url, String serverId, long createTime);
		/** 本地删除图片 */
		public void deleteByLocal(OneImg img);
		/** 本地-取消锁屏图片 */
		public void cancleLockImgByLocal(OneImg img);
		/** 本地-设置锁屏图片  */
		public void setLockImgByLocal(OneImg img);
	}
	
	
	/**
	 * Event payload describing an operation's outcome; both factories set code to 0 and differ
	 * only in isSuccess.
	 */
	public final static class ImgResult {
		public boolean isSuccess;
		public int code;
		public OneImg img;

		public ImgResult(int code, boolean isSuccess, OneImg img) {
			this.code = code;
			this.isSuccess = isSuccess;
			this.img = img;
		}

		public static ImgResult getFailResult(OneImg result) {
			return new ImgResult(0, false, result);
		}

		public static ImgResult getSuccessResult(OneImg result) {
			return new ImgResult(0, true, result);
		}
	}
	
}
