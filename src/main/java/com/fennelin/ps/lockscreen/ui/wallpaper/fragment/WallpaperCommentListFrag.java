/*
 * Shows a paged list of comments for one wallpaper, taken from the fragment arguments, and lets
 * the user pick one to replace the wallpaper's displayed text or restore its original text. init
 * wires the views and loads page 1 at once. getDataFromServer fetches 20 comments per page,
 * guarded by isLoading, and advances page only on an OK response. When offline or on failure, the
 * first page falls back to comments read from WallpaperCommentDao. Item clicks stage a choice in
 * content, isChangeContent and commentId. The sure button then saves it through WallpaperDao,
 * notifies the host activity's WallpaperCommentListener (held between onAttach and onDetach) and
 * broadcasts an event.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.ServerStatus;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperComment;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperCommentListResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperCommentDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperCommentListGsonRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperUseCommentRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallpaperCommentAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperCommentListener;
import com.fennelin.ps.widget.FooterView;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCommentListFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Put in the footer with status 5 after every offline or failed load; a footer click while the
     * status is 5 retries the load.
     */
    private static final String TRY_AGAIN_MSG = "额...网络不给力哦，再刷新几次吧~";
    private static final int SURE_RES = R.drawable.ls_wallpaper_sure_btn;
    private static final int CLOSE_RES = R.drawable.ls_wallpaper_comment_close_btn;

    private ListView commentListView;
    private WallpaperCommentAdapter wallpaperCommentAdapter;
    /**
     * Next page to request; it is incremented only after an OK response, so a failed page is
     * requested again on retry.
     */
    private int page = 1;//下滑页码
    /**
     * True from sending a request until end() runs in either callback; it stops scroll and retry
     * from starting a second request.
     */
    private boolean isLoading;

    private WallpaperCommentListener wallpaperCommentListener;
    WallpaperCommentListGsonRequest wallpaperCommentListRequest;
    /**
     * Taken from the last response and false until one arrives; a scroll to the end loads the next
     * page only when it is true.
     */
    private boolean hasMore;
    private AnimationDrawable loadingAnimationDrawable;
    private ImageView loadingView;
    private FooterView footerView;
    private TextView content;;
    private WallpaperEntity wallpaperEntity;
    private ImageButton btnSure;
    /**
     * Set by an item click and cleared by restore; only when true does the sure button save the
     * text.
     */
    private boolean isChangeContent;
    /**
     * Id of the last clicked comment, sent with the use request when saving.
     */
    private int commentId;

    @Override
    protected int getLayoutId() {
        return R.layout.ls_wallpaper_comment_list;
    }

    @Override
    protected void init() {
        Bundle b = getArguments();
        if (null != b) {
            // Later code reads this entity's id and content for requests, local lookups and
            // saving.
            wallpaperEntity = (WallpaperEntity) b.getSerializable("wallpaper");
        }
        commentListView = (ListView) findViewById(R.id.commentList);
        footerView = new FooterView(getActivity());
        footerView.setOnClickListener(this);
        footerView.setStatus(0);
        commentListView.addFooterView(footerView);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    // The count includes the footer, so this fires when the footer is the last
                    // visible row, e.g. 20 comments plus footer gives count 21 and last visible
                    // position 20.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
                        getDataFromServer();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        List<WallpaperComment> comments = new ArrayList<WallpaperComment>();
        wallpaperCommentAdapter = new WallpaperCommentAdapter(getActivity(), comments);
        commentListView.setAdapter(wallpaperCommentAdapter);
        commentListView.setOnItemClickListener(this);

        findViewById(R.id.addComment).setOnClickListener(this);
        findViewById(R.id.restoreComment).setOnClickListener(this);
        btnSure = (ImageButton) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        btnSure.setSelected(true);
        content = (TextView) findViewById(R.id.content);
        // Starts with getShowContent, while restore shows the entity's plain content field.
        content.setText(wallpaperEntity.getShowContent());


        loadingView = (ImageView) findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        loadingAnimationDrawable = (AnimationDrawable) loadingView.getBackground();

        getDataFromServer();
    }

    private void getDataFromServer() {
        // A call made while a request is in flight is dropped, not queued.
        if (isLoading) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.network_not_available);
            // Cached comments fill the list only when nothing is shown yet, so items already
            // loaded from the server are kept; page is unchanged, so a retry asks for the same
            // page.
            if (page == 1 && wallpaperCommentAdapter.getCount() == 0) {
                List<WallpaperComment> wallpaper = WallpaperCommentDao.getWallpaper(wallpaperEntity.id);
                wallpaperCommentAdapter.getList().clear();
                wallpaperCommentAdapter.getList().addAll(wallpaper);
                wallpaperCommentAdapter.notifyDataSetChanged();
            }
            footerView.setStatus(5, TRY_AGAIN_MSG);
            return;
        }
        // Later pages show progress in the footer, while an empty first load uses the full-screen
        // animation.
        if (page > 1 || wallpaperCommentAdapter.getCount() > 0) {
            footerView.setStatus(2);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }

        isLoading = true;

        wallpaperCommentListRequest = new WallpaperCommentListGsonRequest(wallpaperEntity.id, page, 20);
        wallpaperCommentListRequest.doTaskOnce(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {
            @Override
            public void success(Object data) {
                // end() runs first so the loading flag is released on every path, including a
                // response that is not OK.
                end();
                WallpaperCommentListResponse response = (WallpaperCommentListResponse) data;
                // hasMore is stored even when the response is not OK.
                hasMore = response.hasMore;

                if (response.isOk()) {
                    // Page 1 replaces the list, including any cached comments shown by the offline
                    // fallback; later pages append.
                    if (page == 1) {
                        wallpaperCommentAdapter.getList().clear();
                    }
                    wallpaperCommentAdapter.getList().addAll(response.results);
                    wallpaperCommentAdapter.notifyDataSetChanged();

                    if (page == 1) {
                        commentListView.setSelection(0);
                    }
                    if (hasMore) {
                        footerView.setStatus(0);
                    } else if (page == 1 && response.results.isEmpty()) {
                        footerView.setStatus(4, "这里空空如也诶，快来写句美文成为第一个留下脚印的人吧~");
                    } else {
                        footerView.setStatus(4);
                    }
                    ++page;
                } else {
                    showToastShort(response.getErrorMsg());
                    footerView.setStatus(5, TRY_AGAIN_MSG);
                    // Only on page 1 is the list replaced by the locally stored comments; on later
                    // pages the loaded items stay.
                    showDbData();
                }
            }

            private void showDbData() {
                if (page == 1) {
                    List<WallpaperComment> wallpaper = WallpaperCommentDao.getWallpaper(wallpaperEntity.id);
                    wallpaperCommentAdapter.getList().clear();
                    wallpaperCommentAdapter.getList().addAll(wallpaper);
                    wallpaperCommentAdapter.notifyDataSetChanged();
                }
            }

            // Resets the flag and hides the full-screen animation; each caller sets the footer
            // status itself.
            private void end() {
                isLoading = false;
                loadingAnimationDrawable.stop();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void fail(VolleyError error) {
                end();
                showToastShort(ServerStatus.getNetWorkErrMsg(error));
                footerView.setStatus(5, TRY_AGAIN_MSG);
                showDbData();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is optional, and every callback checks it for null.
        if (activity instanceof WallpaperCommentListener) {
            wallpaperCommentListener = (WallpaperCommentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callbacks reach an activity after detach.
        wallpaperCommentListener = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addComment) {
            if (wallpaperCommentListener != null) {
                wallpaperCommentListener.openAddComment();
            }
        } else if (viewId == R.id.restoreComment) {
            // Restore shows the original content, drops the staged choice and clears the item
            // highlight. It saves an empty userContent, then notifies the listener and sends the
            // same event as a save.
            content.setText(wallpaperEntity.content);
            isChangeContent = false;
            btnSure.setImageResource(SURE_RES);
            // -1 clears the index that onItemClick stores in selectNum.
            wallpaperCommentAdapter.selectNum = -1;
            wallpaperCommentAdapter.notifyDataSetChanged();

            wallpaperEntity.userContent = "";
            WallpaperDao.updateWallpaper(wallpaperEntity);
            if (wallpaperCommentListener != null) {
                wallpaperCommentListener.changeComment(wallpaperEntity.content, wallpaperEntity.id);
            }
            EventManager.getInstance().sendEvent(new Event(33, wallpaperEntity));
        } else if (viewId == R.id.btnSure) { // 确定按钮
            // With no item picked, or with empty text, the sure button only closes without saving.
            if (isChangeContent) {
                String s = content.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    wallpaperEntity.userContent = s;
                    if (wallpaperCommentListener != null) {
                        wallpaperCommentListener.changeComment(wallpaperEntity.userContent, wallpaperEntity.id);
                    }
                    WallpaperDao.updateWallpaper(wallpaperEntity);
                    EventManager.getInstance().sendEvent(new Event(33, wallpaperEntity));

                    // The use request is sent only when WallpaperClient reports the comment as not
                    // yet used; its null callback means the result is ignored.
                    if (!WallpaperClient.isUseWallpaperComment(commentId)) {
                        WallpaperUseCommentRequest wallpaperUseCommentRequest = new WallpaperUseCommentRequest(commentId);
                        wallpaperUseCommentRequest.doTaskOnce(VolleryRequestQueue.getRequestQueue(), null);
                    }
                }
            }
            // Reached in every sure-button case, saved or not.
            close();
        } else if (viewId == R.id.loading_status_footer) {
            int status = footerView.getStatus();
            // Footer clicks retry only in the failure state, not while loading or after the end of
            // the list.
            if (status == 5) {
                getDataFromServer();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the ListView's own adapter, whose positions match the position
        // argument.
        WallpaperComment item = (WallpaperComment)parent.getAdapter().getItem(position);
        content.setText(item.content);
        isChangeContent = true;
        btnSure.setImageResource(SURE_RES);
        commentId = item.id;

        // Stores the list position so the adapter can highlight the chosen row.
        wallpaperCommentAdapter.selectNum = position;
        wallpaperCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes only the most recent list request to stopRequest; earlier pages' requests are not
        // kept.
        VolleryRequestQueue.stopRequest(wallpaperCommentListRequest);
    }
}
