package com.fennelin.plugin.theme.container.service;

/**
 * 宿主键值存储的工厂。宿主启动时用{@link #setImpl(SPInterfate)}设置实现；
 * {@link #getImpl()}返回的对象总是转给当前设置的实现，所以可以在设置之前取得并保存。
 */
public class SPFactory {

	private static volatile SPInterfate impl;

	private static final SPInterfate DELEGATE = new SPInterfate() {

		@Override
		public void setString(String key, String val) {
			impl.setString(key, val);
		}

		@Override
		public void setBoolean(String key, boolean val) {
			impl.setBoolean(key, val);
		}

		@Override
		public void setFloat(String key, float val) {
			impl.setFloat(key, val);
		}

		@Override
		public void setInt(String key, int val) {
			impl.setInt(key, val);
		}

		@Override
		public void setLong(String key, long val) {
			impl.setLong(key, val);
		}

		@Override
		public String getString(String key) {
			return impl.getString(key);
		}

		@Override
		public String getString(String key, String def) {
			return impl.getString(key, def);
		}

		@Override
		public boolean getBoolean(String key) {
			return impl.getBoolean(key);
		}

		@Override
		public boolean getBoolean(String key, boolean def) {
			return impl.getBoolean(key, def);
		}

		@Override
		public int getInt(String key) {
			return impl.getInt(key);
		}

		@Override
		public int getInt(String key, int def) {
			return impl.getInt(key, def);
		}

		@Override
		public long getLong(String key) {
			return impl.getLong(key);
		}

		@Override
		public long getLong(String key, long def) {
			return impl.getLong(key, def);
		}

		@Override
		public float getFloat(String key) {
			return impl.getFloat(key);
		}

		@Override
		public float getFloat(String key, float def) {
			return impl.getFloat(key, def);
		}

		@Override
		public void remove(String key) {
			impl.remove(key);
		}
	};

	public static void setImpl(SPInterfate sp) {
		impl = sp;
	}

	public static SPInterfate getImpl() {
		return DELEGATE;
	}

	private SPFactory() {
	}
}
