/*
 * Builds the sliding left menu: a fixed list of five entries (wallpaper, lock-screen theme,
 * feedback, follow us, settings), plus the signed-in user's name and avatar. Theme and wallpaper
 * taps swap the main content at once through the hosting MainInterface. onAnimationEnd later
 * passes the stored selectItem to onLeftMenuItemSelected. A broadcast receiver registered in init
 * and removed in onDestroyView flags the feedback entry when a MENU_UPDATE broadcast names it.
 * changeToWallpaper and changeToTheme let the host move the highlight from outside.
 */
package com.fennelin.ps.lockscreen.ui.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.ui.main.activity.AboutAct;
import com.fennelin.ps.lockscreen.ui.main.activity.FeedbackListAct;
import com.fennelin.ps.lockscreen.ui.main.activity.MainInterface;
import com.fennelin.ps.lockscreen.ui.main.adapter.LeftMenuAdapter;
import com.fennelin.ps.lockscreen.ui.main.bean.LeftMenuItem;
import com.fennelin.ps.lockscreen.ui.main.bean.LeftMenuItem.MenuType;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockSettingAct;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockUserAct;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFrag extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, Animation.AnimationListener {

    /**
     * Row indices of the wallpaper and theme entries; they hold only because the constructor adds
     * those two items first and second.
     */
    private static final int WALLPAPER_POS = 0;
    private static final int THEME_POS = 1;

    /**
     * The same string is both the broadcast action the receiver filters on and the extra key that
     * carries the MenuType.
     */
    public interface MenuEvent {
        String MENU_UPDATE = "MENU_UPDATE";
    }

    public int backGroundResource = R.drawable.sliding_left_menu_theme_bg_selector;

    /**
     * Compared with the tapped row in onItemClick; changeToWallpaper and changeToTheme write it
     * only while no adapter exists yet.
     */
    public int selectedNum = 0;
    /**
     * Last tapped item, kept so onAnimationEnd can hand it to the host once the animation
     * finishes.
     */
    private LeftMenuItem selectItem;

    private ListView listView;
    private LeftMenuAdapter adapter;

    private CircleImageView userIcon;
    private TextView userName;

    private ArrayList<LeftMenuItem> items = new ArrayList<LeftMenuItem>();

    private MainInterface mainAct;

    private MenuUpdateListener menuUpdateListener;

    private LeftMenuItem wallpaperItem;
    private LeftMenuItem themeItem;

    public LeftMenuFrag() {
        // Items are built once per fragment instance, before any view exists, so the order of adds
        // here defines every row position used elsewhere.
        wallpaperItem = new LeftMenuItem(TabFrag.class, R.string.sliding_wallpaper, R.string.sliding_wallpaper_eng,
                R.string.sliding_wallpaper_title, true, false, MenuType.WALLPAPER);
        wallpaperItem.type = 2;
        // Only the wallpaper entry carries arguments, selecting TYPE_WALLPAPER; TabFrag keeps
        // TYPE_THEME when it gets none.
        Bundle b = new Bundle();
        b.putInt(TabFrag.TYPE, TabFrag.TYPE_WALLPAPER);
        wallpaperItem.bundle = b;
        items.add(wallpaperItem);

        themeItem = new LeftMenuItem(TabFrag.class, R.string.sliding_lockscreen, R.string.sliding_lockscreen_eng,
                R.string.sliding_lockscreen_title, true, false, MenuType.LOCK_SCREEN);
        themeItem.type = 1;
        items.add(themeItem);

        LeftMenuItem feedbackItem = new LeftMenuItem(FeedbackListAct.class, R.string.sliding_feedback,
                R.string.sliding_feedback_eng, R.string.sliding_feedback_title, false, false, MenuType.FEEDBACK);
        // Seeds the feedback badge from the flag stored under FeedbackTask_hasnews.
        boolean hasNews = ProcessSPUtil.getBoolean("FeedbackTask_hasnews", false);
        feedbackItem.hasNews = hasNews;
        items.add(feedbackItem);
        LeftMenuItem followItem = new LeftMenuItem(AboutAct.class, R.string.sliding_follow_us, R.string.sliding_follow_us_eng,
                R.string.sliding_follow_us_title, false, false, MenuType.FOLLOW_US);
        items.add(followItem);

        LeftMenuItem settingItem = new LeftMenuItem(LockSettingAct.class, R.string.sliding_setting,
                R.string.sliding_setting_eng, R.string.sliding_setting_title, false, false, MenuType.SETTING);
        items.add(settingItem);
    }

    public LeftMenuItem getWallpaperItem() {
        return wallpaperItem;
    }

    public LeftMenuItem getThemeItem() {
        return themeItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sliding_left_menu_frag;
    }

    @Override
    protected void init() {
        menuUpdateListener = new MenuUpdateListener();
        // Registered on the activity, so it must be paired with the unregister in onDestroyView or
        // the receiver would outlive this view.
        getActivity().registerReceiver(menuUpdateListener, new IntentFilter(MenuEvent.MENU_UPDATE));
        findViewById(R.id.userInfoBar).setOnClickListener(this);
        userIcon = (CircleImageView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);

        findViewById(R.id.userInfoBar).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // The adapter wraps this same items list, so hasNews changes made here appear after
        // notifyDataSetChanged.
        adapter = new LeftMenuAdapter(getActivity(), items, this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so profile changes made while another screen was in front show
        // on return; with no user a fixed guest label is shown and the icon is left as it was.
        UserInfo info = UserClient.getUserInfo();
        if (info != null) {
            userName.setText(info.getUserNameWidthDefalVal());
            ImageFactory.getUniversalImpl().displayNetImage(info.userIcon, userIcon, null, R.drawable.sliding_left_menu_default_icon);
        } else {
            userName.setText("游客");
        }
        // Redraws rows to pick up hasNews flags changed while the fragment was paused.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Nulled after unregistering so a second call does not unregister again, which would throw
        // IllegalArgumentException.
        if (menuUpdateListener != null) {
            getActivity().unregisterReceiver(menuUpdateListener);
            menuUpdateListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row equal to selectedNum only reveals the content. Example: with selectedNum 0,
        // tapping row 0 calls showContent, while tapping row 2 highlights feedback and clears its
        // badge.
        if (position != selectedNum) {
            selectItem = (LeftMenuItem) adapterView.getAdapter().getItem(position);
            // Only theme and wallpaper swap content here; the other entries reach the host only
            // through onAnimationEnd.
            if (selectItem.isTheme() || selectItem.isWallpaper()) {
                mainAct.switchContentImpl(selectItem);
            }
            adapter.setSelectedNum(position);
            adapter.isClick = true;
            // Clears the unread badge of whichever row was tapped.
            selectItem.hasNews = false;
            if (selectItem.menuType == MenuType.FEEDBACK) {
            }
            adapter.notifyDataSetChanged();
        } else {
            mainAct.showContent();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MainInterface leaves mainAct null.
        if (activity instanceof MainInterface) {
            mainAct = (MainInterface) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not held.
        mainAct = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userInfoBar) {
            startActWithSysAnim(LockUserAct.class);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Uses selectItem from the latest onItemClick; for entries that are not fragments, the
        // highlight then moves via setSelectedNumToLast.
        mainAct.onLeftMenuItemSelected(selectItem);
        if (!selectItem.isFrag) {
            adapter.setSelectedNumToLast();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private class MenuUpdateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The MenuType arrives as a serializable extra; any other type, or none, is ignored.
            MenuType type = (MenuType) intent.getSerializableExtra(MenuEvent.MENU_UPDATE);
            if (type == MenuType.FEEDBACK) {
                LogUtil.e("JRSEN_FEEDBACK", "反馈收到新的回复");
                List<LeftMenuItem> list = adapter.getList();
                // Stops at the first feedback entry, marking it unread and redrawing once.
                for (LeftMenuItem item : list) {
                    if (item.menuType == MenuType.FEEDBACK) {
                        item.hasNews = true;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    public void changeToWallpaper() {
        // Before init has run there is no adapter, so the position is only stored in selectedNum.
        if (adapter != null) {
            adapter.setSelectedNum(WALLPAPER_POS);
            adapter.notifyDataSetChanged();
        } else {
            selectedNum = WALLPAPER_POS;
        }
    }

    /**
     * Same as changeToWallpaper, but for the theme row at THEME_POS.
     */
    public void changeToTheme() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.setSelectedNum(THEME_POS);
        } else {
            selectedNum = THEME_POS;
        }
    }
}
