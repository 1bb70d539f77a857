package com.fennelin.ps.lockscreen.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.AppGuideAct;
import com.fennelin.ps.common.ui.SplashAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.bean.LeftMenuItem;
import com.fennelin.ps.lockscreen.ui.main.fragment.LeftMenuFrag;
import com.fennelin.ps.lockscreen.ui.main.fragment.RightMenuFrag;

/**
 * 主界面:中间为锁屏主题或壁纸(TabFrag),左侧滑出菜单(LeftMenuFrag),右侧滑出菜单(RightMenuFrag)
 */
public class MainAct extends BaseActivity implements MainInterface, View.OnClickListener {
	/**
	 * 打开时显示的内容:{@link LeftMenuItem#THEME}锁屏主题,{@link LeftMenuItem#WALLPAPER}壁纸
	 */
	public static final String ITEM_TYPE = "item_type";
	private static final String FIRST_USE = "first_use";

	private DrawerLayout drawerLayout;
	private LeftMenuFrag leftMenuFrag;

	/**
	 * 打开主界面
	 * 
	 * @param showGuide 首次使用时先显示引导页(引导页结束后进入主界面)
	 */
	public static void startAct(Context context, boolean showGuide) {
		SharedPreferences sp = context.getSharedPreferences(SplashAct.SP_NAME, Context.MODE_PRIVATE);
		Intent intent;
		if (showGuide && sp.getBoolean(FIRST_USE, true)) {
			sp.edit().putBoolean(FIRST_USE, false).commit();
			intent = new Intent(context, AppGuideAct.class);
		} else {
			intent = new Intent(context, MainAct.class);
		}
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.sliding_main;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		drawerLayout = (DrawerLayout) findViewById(R.id.slidingmenumain);
		findViewById(R.id.open_menu).setOnClickListener(this);
		leftMenuFrag = addFragment(LeftMenuFrag.class, R.id.left_menu_frame, null);
		addFragment(RightMenuFrag.class, R.id.right_menu_frame, null);
		showItem(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showItem(intent);
	}

	private void showItem(Intent intent) {
		int type = intent.getIntExtra(ITEM_TYPE, LeftMenuItem.THEME);
		if (type == LeftMenuItem.WALLPAPER) {
			leftMenuFrag.changeToWallpaper();
			switchContentImpl(leftMenuFrag.getWallpaperItem());
		} else {
			leftMenuFrag.changeToTheme();
			switchContentImpl(leftMenuFrag.getThemeItem());
		}
		showContent();
	}

	@Override
	public void switchContentImpl(LeftMenuItem item) {
		addFragment(item.clazz.getName(), R.id.content_frame, item.bundle);
	}

	@Override
	public void showContent() {
		drawerLayout.closeDrawers();
	}

	@Override
	public void onLeftMenuItemSelected(LeftMenuItem item) {
		if (item.isFrag) {
			showContent();
		} else {
			startActWithSysAnim(item.clazz);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_menu) {
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
			showContent();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void close() {
		exit();
	}
}
