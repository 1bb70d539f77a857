/*
 * Persists upgrade details in a preferences file, stamped with the app's own version code at the
 * time of saving. getVersion returns the stored details only while the running app still has that
 * same code, so cached upgrade info drops out once the app version changes. The newest known
 * version code is kept apart from this stamp.
 */
package com.fennelin.ls.common.module.common.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.version.Version;

public class VersionPreference {
	private static final String SP_NAME = "VersionPreference";
	// 升级版本号
	private static final String UPDATE_VERSION_CODE = "updateVersionCode";
	// 升级要的描述
	private static final String UPDATE_DESC = "updateDesc";
	// 升级文件名
	private static final String UPDATEFILE_NAME = "updatefileName";
	// 升级文件下载地址
	private static final String UPDATE_DOWNLOAD_URL = "updateDownloadUrl";
	// 升级升级时设置的版本号也是缓存时的版本号
	private static final String UPDATE_SAVE_VERSION_CODE = "updateSaveVersionCode";
	// 是否强制升级
	private static final String UPDATE_FORBIDDEN_UPDATE = "updateForbiddenUpdate";
	public static final String NEW_APP_VERSION = "newAppVersion";

	public SharedPreferences getSP() {
		return LockScreenContext.getContext().getSharedPreferences(SP_NAME,
				Context.MODE_APPEND);
	}

	/**
	 * 保存升级信息
	 * 
	 * @param version
	 */
	public void saveVersion(Version version) {
		SharedPreferences.Editor pEditor = getSP().edit();
		// Current app version code from LockScreenContext, or 0 if unset. It is stored as the
		// stamp that getVersion compares against.
		int oldVersion = LockScreenContext.getIntParam(
				"VERSION_CODE", 0);
		pEditor.putInt(UPDATE_VERSION_CODE, version.versionCode);
		pEditor.putString(UPDATE_DESC, version.desc);
		pEditor.putString(UPDATEFILE_NAME, version.fileName);
		pEditor.putString(UPDATE_DOWNLOAD_URL, version.downloadUrl);
		pEditor.putInt(UPDATE_SAVE_VERSION_CODE, oldVersion);
		pEditor.putBoolean(UPDATE_FORBIDDEN_UPDATE, version.forbiddenUpdate);
		pEditor.commit();
	}

	/**
	 * 获取升级数据
	 * 
	 * @return
	 */
	public Version getVersion() {
		SharedPreferences sp = getSP();
		int oldVersion = LockScreenContext.getIntParam(
				"VERSION_CODE", 0);
		int saveVersion = sp.getInt(UPDATE_SAVE_VERSION_CODE, 0);
		Version version = null;
		// Example: details saved while the app code was 10 come back as long as the code is still
		// 10. Once the app becomes 11, this returns null.
		if (saveVersion == oldVersion) {
			version = new Version();
			version.versionCode = sp.getInt(UPDATE_VERSION_CODE, 0);
			version.fileName = sp.getString(UPDATEFILE_NAME, "");
			version.downloadUrl = sp.getString(UPDATE_DOWNLOAD_URL, "");
			// newer is recomputed from the current app code rather than stored: an app code of 10
			// and a saved code of 11 give true.
			version.newer = oldVersion < version.versionCode ? true : false;
			version.forbiddenUpdate = sp.getBoolean(UPDATE_FORBIDDEN_UPDATE,
					false);
			version.desc = sp.getString(UPDATE_DESC, "");
		}

		return version;
	}

    /**
     * Not stamped, so unlike the details read by getVersion, this value survives app version
     * changes.
     */
    public void saveNewAppVersion(int version) {
        getSP().edit().putInt(NEW_APP_VERSION, version).commit();
    }

    public int getNewAppVersion() {
        return getSP().getInt(NEW_APP_VERSION, 0);
    }

}
