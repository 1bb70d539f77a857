/*
 * Wraps a host context so that a theme plugin's AssetManager, Resources, Theme and ClassLoader
 * replace the base ones once set; each getter falls back to the base context while its field is
 * null. Layout inflaters obtained through this context are cloned onto it and use it as their
 * factory, so views whose class names start with the theme package are built through the context's
 * class loader. releasePluginResource clears all four overrides, returning every getter to the
 * base context.
 */
package com.fennelin.plugin.theme.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;

/**
 * 皮肤上下文代理
 */
public class ContextProxy extends ContextWrapper implements LayoutInflater.Factory {
    public AssetManager mAssetManager;
    public Resources mResources;
    public Resources.Theme mTheme;
    public ClassLoader mClassLoader;

    private final String TAG = getClass().getSimpleName();
    private final String THEME_PACKAGE = "com.fennelin.ls.theme";

    /**
     * Base 构造函数.
     *
     * @param base base context
     */
    public ContextProxy(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater) {
            // Cloning binds a new inflater to this proxy so inflated views see the plugin
            // resources, and the factory is installed without altering the base context's
            // inflater.
            service = ((LayoutInflater) service).cloneInContext(this);
            ((LayoutInflater) service).setFactory(this);
        }
        return service;
    }

    @Override
    public AssetManager getAssets() {
        return mAssetManager == null ? super.getAssets() : mAssetManager;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme == null ? super.getTheme() : mTheme;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader == null ? super.getClassLoader() : mClassLoader;
    }

    /**
     * 卸载插件资源
     */
    public void releasePluginResource() {
        if (mClassLoader != null) {
        }
        mAssetManager = null;
        mResources = null;
        mTheme = null;
        mClassLoader = null;
    }

    /**
     * 获取是否是ACT模式启动插件
     *
     * @return 是否为ACT模式
     */
    public boolean isActMode() {
        return (getBaseContext() instanceof Activity);
    }

    public void setAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public void setResources(Resources resources) {
        mResources = resources;
    }

    public void setTheme(Resources.Theme theme) {
        mTheme = theme;
    }

    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        try {
            // Only theme-package classes are built here; returning null for other names or after
            // any reflection failure lets the inflater create the view its usual way.
            if (name.startsWith(THEME_PACKAGE)) {
                Class<?> type = context.getClassLoader().loadClass(name);

                // The view class needs a public (Context, AttributeSet) constructor, the form used
                // for XML inflation.
                Constructor<?> constructor = type.getConstructor(Context.class, AttributeSet.class);
                return (View) constructor.newInstance(context, attrs);
            }
        } catch (Exception e) {//NOPMD
        }
        return null;
    }
}
