/*
 * Lazily created singleton that sends the upgrade check and reads or writes the upgrade data kept
 * by VersionPreference. checkUpdate sends an UpgradeRequest through the shared invoker. That
 * request itself saves the newest version code, and it saves a full Version only for forced
 * upgrades.
 */
package com.fennelin.ls.common.module.common.version;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.version.request.UpgradeRequest;

/**
 * 版本升级
 */
public class VersionClient {

	private static VersionClient instance = null;

	private VersionPreference versionPreference;

	private VersionClient() {
		versionPreference = new VersionPreference();
	}

	private void execute(BaseRequest request, RequestMethod requestMethod, ICallback callback) {
		RequestInvokerFactory.getInvoker().executeAsync(request, requestMethod, callback);
	}

	/**
	 * Every request from this client goes out as GET.
	 */
	private void execute(BaseRequest request, ICallback callback) {
		execute(request, RequestMethod.GET, callback);
	}

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized VersionClient getInstance() {
		if (instance == null) {
			instance = new VersionClient();
		}

		return instance;
	}

	public VersionPreference getVersionPreference() {
		return versionPreference;
	}

	public void saveVersion(Version version) {
		versionPreference.saveVersion(version);
	}

	public Version getVersion() {
		return versionPreference.getVersion();
	}

    public void saveNewVersionCode(int version) {
        versionPreference.saveNewAppVersion(version);
    }

    public int getNewVersionCode() {
        return versionPreference.getNewAppVersion();
    }

	/**
	 * 获取升级信息
	 */
	public void checkUpdate(ICallback callback) {
		UpgradeRequest request = new UpgradeRequest();
		execute(request, callback);
	}

	/**
	 * 如果这个工具类不使用,则释放它
	 */
	public void release() {
		// Clears the shared instance, so the next getInstance call builds a new client with a new
		// VersionPreference.
		versionPreference = null;
		instance = null;
	}

}
