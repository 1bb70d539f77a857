/*
 * Hosts the comment screen for one wallpaper: a list fragment, plus an add-comment fragment that
 * slides over it on request. Both fragments get the launching intent's extras as arguments, which
 * hold the WallpaperEntity under WALLPAPER. On start, it registers a user when no user info exists
 * and the network is up. A changed comment updates the matching stored beauty entry through a
 * handler post and goes out in a "beauty_action" broadcast with its text and id.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.BeautySp;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperAddCommentFrag;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperCommentListFrag;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.FramentCloseListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperCommentListener;
import com.fennelin.util.os.NetworkUtil;

/**
 * 评论列表
 */
public class WallpaperCommentAct extends BaseActivity implements WallpaperCommentListener, FramentCloseListener {
    /**
     * Bundle key under which startAct stores the WallpaperEntity; the whole extras bundle is then
     * handed to both fragments.
     */
    public static final String WALLPAPER = "wallpaper";

    /**
     * 启动Activity
     */
    public static void startAct(Activity act, Class<? extends Activity> clazz, WallpaperEntity wallpaperEntity) {
        // clazz lets callers launch this or another activity with the same extras; close uses the
        // same bottom animation pair.
        Intent intent = new Intent(act, clazz);
        Bundle bundle = new Bundle();
        bundle.putSerializable(WALLPAPER, wallpaperEntity);
        intent.putExtras(bundle);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.border_anim_bottom_in, R.anim.border_anim_bottom_out);
    }

    /**
     * Tag used to find the list fragment again after the activity is recreated.
     */
    private static final String COMMENT_LIST_TAG = "comment_list";

    private WallpaperCommentListFrag wallpaperCommentListFrag;
    private WallpaperAddCommentFrag wallpaperAddCommentFrag;

    @Override
    public int getLayoutId() {
        return R.layout.ls_wallpaper_comment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the list fragment, so it is looked up
        // rather than added a second time.
        if (savedInstanceState != null) {
            wallpaperCommentListFrag = (WallpaperCommentListFrag) getSupportFragmentManager().findFragmentByTag(COMMENT_LIST_TAG);
        }
        if (wallpaperCommentListFrag == null) {
            wallpaperCommentListFrag = new WallpaperCommentListFrag();
            wallpaperCommentListFrag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, wallpaperCommentListFrag, COMMENT_LIST_TAG).commit();
        }
        // Must exist before sendBeautyCommendReceiver is called.
        handler = new Handler();
        // 注册用户信息
        UserInfo userInfo = UserClient.getUserInfo();
        // Registration is attempted only when there is no user yet and the network is up. On
        // success, a non-zero userId is used to fetch the full profile, with no callback.
        if (userInfo == null && NetworkUtil.isNetworkAvailable(this)) {
            final RequestQueue requestQueue = VolleryRequestQueue.getRequestQueue();
            UserClient.doRegistRequest(requestQueue, new VolleyCallBack() {
                @Override
                public void success(Object object) {
                    UserInfo userInfo = UserClient.getUserInfo();
                    if (userInfo != null && userInfo.userId != 0) {
                        UserClient.doGetUserInfoRequest(requestQueue, userInfo.userId, null);
                    }
                }

                @Override
                public void fail(VolleyError error) {
                }
            });
        }
    }

    @Override
    public void close() {
        finish();
        overridePendingTransition(R.anim.border_anim_bottom_in, R.anim.border_anim_bottom_out);
    }


    @Override
    public void openAddComment() {
        // A new add fragment gets the same extras. The list fragment stays added but hidden, so
        // its state survives.
        wallpaperAddCommentFrag = new WallpaperAddCommentFrag();
        wallpaperAddCommentFrag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.border_anim_bottom_in, R.anim.border_anim_bottom_out)
                .hide(wallpaperCommentListFrag).add(R.id.content, wallpaperAddCommentFrag).commit();
    }

    @Override
    public void onBackPressed() {
        // While the add fragment is open, Back closes it instead of leaving the activity.
        if (wallpaperAddCommentFrag != null) {
            closeAddFragment();
        } else {
            super.onBackPressed();
        }
    }

    private void closeAddFragment() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.border_anim_bottom_in, R.anim.border_anim_bottom_out)
                .remove(wallpaperAddCommentFrag).show(wallpaperCommentListFrag).commit();
        // Cleared so that onBackPressed falls back to the default behaviour.
        wallpaperAddCommentFrag = null;
    }

    @Override
    public void onCloseFrament(Fragment fragment) {
        // The add fragment asks to be closed through this listener; the fragment argument is not
        // used.
        closeAddFragment();
    }

    //-----------------------------------------
    // 评论写入本地存储
    //-----------------------------------------

    private Handler handler;

    /**
     * 发送美女说评论插页通告
     */
    public void sendBeautyCommendReceiver(final String content, final int id) {
        // The stored beauty entry is updated in a posted task that runs after this method returns,
        // so the broadcast below is sent first; only an entry whose id matches is changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BeautySp beautySp = new BeautySp();
                BeautyEntity beauty = beautySp.getBeauty();
                if (beauty != null && id == beauty.id) {
                    beautySp.updateContent(content);
                }
            }
        });

        // 广播评论内容
        Intent intent = new Intent("beauty_action");
        // Receivers get the comment text under "usercontent" and the id under "id".
        intent.putExtra("usercontent", content);
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }

    @Override
    public void changeComment(String content, int theme_id) {
        // theme_id is passed on as the beauty id.
        sendBeautyCommendReceiver(content, theme_id);
    }


}
