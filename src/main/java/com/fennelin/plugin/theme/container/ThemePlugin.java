/*
 * Declares what a lock-screen theme plugin exposes to its host: the view to show, forwarding of
 * lifecycle and activity results, capability flags for full-screen and theme-password support, and
 * hooks to exit the theme or restore the unlock bar, alongside the members inherited from
 * PluginDataInterface.
 */
package com.fennelin.plugin.theme.container;

import android.content.Intent;
import android.view.View;

import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.service.PluginDataInterface;

/**
 * 锁屏插件接口类
 */
public interface ThemePlugin extends PluginDataInterface {

    void setCallBack(PluginCallBack c);

    View getPluginView();

    /**
     * 获取是否支持全屏模式，如果不支，滑动解锁栏将正常显示
     */
	boolean isSupportFullScreen();

    /**
     * 获取是否支持主题解锁密码
     */
    boolean isSupportThemePasswd();

    /**
     * 释放插件资源
     */
    void onDestroy();

    /**
     * 退出主题插件，显示滑动解锁栏
     */
    void themeExit();

    /**
     * 页面暂停
     */
    void onPause();

    /**
     * 页面恢复
     */
    void onResume();

	/***
	 * @return 皮肤兼容性标识
     */
	int getFlag();

	void showChatButton(boolean show);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    void restoreUnlockBar();

    Object setData(Object data);
}
