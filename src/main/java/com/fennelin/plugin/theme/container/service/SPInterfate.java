package com.fennelin.plugin.theme.container.service;

/**
 * 宿主的键值存储接口，插件与宿主共用
 */
public interface SPInterfate {

	void setString(String key, String val);

	void setBoolean(String key, boolean val);

	void setFloat(String key, float val);

	void setInt(String key, int val);

	void setLong(String key, long val);

	String getString(String key);

	String getString(String key, String def);

	boolean getBoolean(String key);

	boolean getBoolean(String key, boolean def);

	int getInt(String key);

	int getInt(String key, int def);

	long getLong(String key);

	long getLong(String key, long def);

	float getFloat(String key);

	float getFloat(String key, float def);

	void remove(String key);

}
