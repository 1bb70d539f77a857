/*
 * Static monitor objects; DataCollect synchronizes its preference writes on
 * localSharedPreferencesLock.
 */
package com.fennelin.users.analysis;

public class SdkLock {

	public static Object sqliteLock = new Object();
	public static Object localSharedPreferencesLock = new Object();
}
