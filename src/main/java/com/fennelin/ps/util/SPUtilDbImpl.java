/*
 * Keeps all inherited typed setters and getters but sends the three storage primitives, namely
 * update, getString with default and remove, straight to ConfigDao instead of the content
 * provider.
 */
package com.fennelin.ps.util;

import com.fennelin.ps.lockscreen.service.data.config.ConfigDao;

/**
 * 类的用途 sp替代
 */
public class SPUtilDbImpl extends SPUtilContentProviderImpl{
    @Override
    public void update(String key, String val, String type) {
        ConfigDao.update(key, val, type);
    }

    @Override
    public String getString(String key, String def) {
        return ConfigDao.getString(key, def);
    }

    @Override
    public void remove(String key) {
        ConfigDao.remove(key);
    }

}
