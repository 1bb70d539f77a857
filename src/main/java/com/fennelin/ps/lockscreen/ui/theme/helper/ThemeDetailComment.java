/*
 * Manages the comment section of a theme detail fragment: a ListView whose header is the
 * fragment's head view and whose footer shows loading state. Comments are read from ThemeClient's
 * local list on a background thread, their text converted to spannable form, and then handed to a
 * Handler that builds or refreshes the adapter. The first pass then requests the first server
 * page, and each non-empty page moves startId to its last comment id and re-reads the local list.
 * Scroll events drive the publish-comment button animation, the status bar colour and the delete
 * button. A page-change broadcast receiver is registered in the constructor and must be removed
 * with unregistPageBrocast, while release stops the pending request.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;
import com.fennelin.ps.lockscreen.service.data.theme.request.GetCommentRequest;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCommentResponse;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeCommentAdapter;
import com.fennelin.ps.lockscreen.ui.theme.fragment.ThemeDetailFrag;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeDetailFooterView;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeDetailComment implements View.OnClickListener, Animation.AnimationListener
{
    private Context ctx;
    private ThemeDetailFrag themeDetailFrag;
    private ThemeEntity themeEntity;

    private ListView commentListView;
    private ThemeDetailFooterView footerView;
    private ThemeCommentAdapter commentAdapter;
    private CommentParserTask commentParserTask;

    private TextView commentCountView;
    private TextView packageSizeView;
    private TextView downloadCountView;

    /**
     * True while a server request is in flight, so bottom scrolls, footer clicks and activity
     * results cannot start a second one; both callbacks reset it.
     */
    private boolean isRefresh;
    /**
     * Id of the last comment in the latest non-empty server page, passed as the start of the next
     * request; 0 means the first page.
     */
    private int startId;
    private int pageSize = 20;

    private View releaseView;
    private Animation showAnim;
    private Animation hideAnim;
    private int screenHeight; // 屏幕高度
    /**
     * Distance in pixels (20dp) the detail content must move from its starting position before the
     * publish button is shown.
     */
    private float minDis;
    private View detailContentView; // 主题详情头部

    private boolean hasInited;
    private GetCommentRequest getCommentReq;

    private boolean showLog = false;
    /**
     * Reused buffers for view coordinates, so scroll callbacks don't allocate arrays.
     */
    int[] coor = new int[2];
    int[] scrollCoor = new int[2];
    /**
     * Window y of the detail content captured on the first scroll-state change; -1 means not
     * captured yet.
     */
    private int contentStartY = -1;
    /**
     * State of the publish button; IS_ANIM lasts from startAnim until onAnimationEnd.
     */
    private Status status = Status.HIDE;
    /**
     * Static, so it is computed once per process and reused by every instance.
     */
    private static int pageMargin;
    /**
     * Remembers which status bar colour was last applied, so changeStatusBarColor runs only when
     * the content crosses the screen top.
     */
    private boolean statusBarColorchanged;

    private int myPage;

    private enum Status
    {
        IS_ANIM, SHOW, HIDE;
    }

    /**
     * Order matters: views must be found in initWidget before updateTopData fills them, and the
     * Handler inside commentParserTask binds to the Looper of the thread running this constructor,
     * so the parse results are delivered back to that thread.
     */
    public ThemeDetailComment(ThemeEntity themeEntity, ThemeDetailFrag ctx)
    {
        this.ctx = ctx.getActivity();
        this.themeDetailFrag = ctx;
        this.themeEntity = themeEntity;
        this.commentParserTask = new CommentParserTask();
        this.initInstance();
        this.initWidget();
        this.updateTopData();
        this.initDataWhenScrollStart();
        this.registPageBrocast();
    }

    private void initInstance()
    {
        this.screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;

        this.showAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_bottom_in);
        this.showAnim.setDuration(400L);
        this.showAnim.setFillAfter(false);
        this.showAnim.setAnimationListener(this);
        this.hideAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_bottom_out);
        this.hideAnim.setDuration(400L);
        this.hideAnim.setFillAfter(false);
        this.hideAnim.setAnimationListener(this);
    }

    private void initWidget()
    {
        this.minDis = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, ctx.getResources()
                .getDisplayMetrics());

        this.commentCountView = (TextView) this.themeDetailFrag.findHeadItemById(R.id.theme_detail_comment_count);
        this.packageSizeView = (TextView) this.themeDetailFrag.findHeadItemById(R.id.theme_detail_package_size);
        this.downloadCountView = (TextView) this.themeDetailFrag.findHeadItemById(R.id.theme_detail_download_count);
        this.commentListView = (ListView) this.findViewById(R.id.comment_list_view);
        this.commentListView.addHeaderView(this.themeDetailFrag.getHeadView());

        this.commentListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                /**
                 * 初始化主题详情的最小坐标
                 */
                if (contentStartY == -1)
                {
                    // The baseline is taken lazily because the layout has its final position only
                    // once the user starts scrolling; checkShowReleaseView measures against it.
                    detailContentView.getLocationInWindow(coor);
                    contentStartY = coor[1];
                }

                switch (scrollState)
                {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 检测是否需要显示或隐藏 发表评论按钮
                    checkShowReleaseView();
                    // 检测是否需要加载更多
                    if (view.getLastVisiblePosition() == view.getCount() - 1)
                    {
                        showLog("检测是否需要加载更多 滑动到最下边了");
                        boolean loadMore = false;
                        // Loads when the local list is shorter than the server total, or retries
                        // when the footer shows status 5, which refreshError sets, and the network
                        // is back.
                        if (hasMore())
                        {
                            loadMore = true;
                        }
                        else if (footerView.getStatus() == 5
                                && NetworkUtil.isNetworkAvailable(ctx))
                        {
                            loadMore = true;
                        }

                        if (loadMore)
                        {
                            getServerThemeList(startId);
                            FennelinClickAgent.onEvent(ctx.getApplicationContext(), "cm_slide_more");
                        }
                    }

                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                ThemeDetailComment.this.onScroll(view.getScrollY());
            }
        });

        this.releaseView = this.findViewById(R.id.theme_detail_publish_comment);
        this.releaseView.setOnClickListener(this);

        TextView themeName = (TextView) this.themeDetailFrag.findHeadItemById(R.id.theme_detail_name);
        TextView themeDescription = (TextView) this.themeDetailFrag.findHeadItemById(R.id.theme_detail_description);
        themeName.setText(this.themeEntity.name);
        themeDescription.setText(this.themeEntity.description);

        this.detailContentView = this.themeDetailFrag.findHeadItemById(R.id.theme_detail_content);

        /** 设置 占位view 够显示上面图片高度 start **/
        View takeSet = this.themeDetailFrag.findHeadItemById(R.id.takeset);
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // For example, a 1920px screen at density 3 gives 130dp = 390px, so the spacer becomes
        // 1530px tall and leaves room for the images above.
        if (pageMargin == 0)
        {
            float topH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, displayMetrics);
            ThemeDetailComment.pageMargin = displayMetrics.heightPixels - (int) topH;
        }
        takeSet.getLayoutParams().height = ThemeDetailComment.pageMargin;
        /** end */

    }

    private void checkShowReleaseView()
    {
        this.detailContentView.getLocationInWindow(this.coor);
        // Uses the distance in either direction. For example, at density 3 minDis is 60px; moving
        // from y 300 to 200 gives 100 > 60, so the button is shown unless it already is.
        int curDis = this.coor[1] - this.contentStartY;
        curDis = Math.abs(curDis);
        // While an animation runs, status is IS_ANIM, so both branches can fire and the running
        // animation is replaced.
        if (curDis <= this.minDis && this.status != Status.HIDE)
        {
            this.showLog("隐藏发表评论按钮");
            this.startAnim(this.hideAnim);
        }
        else if (curDis > this.minDis && this.status != Status.SHOW)
        {
            this.showLog("显示发表评论按钮");
            this.startAnim(this.showAnim);
        }
    }

    public final static String PAGE = "PAGE";
    public final static String ACTION = "com.fennelin.ps.intent.action.pagechange";
    private PageChangeBrocastListener pageChangeBrocastListener;

    /**
     * Broadcasts the current page to every registered instance; each compares it with its own
     * myPage in onReceive.
     */
    public static void sendPageBrocast(Context ctx, int page)
    {
        Intent intent = new Intent(ACTION);
        intent.putExtra(PAGE, page);
        ctx.sendBroadcast(intent);
    }

    public void setPage(int page)
    {
        this.myPage = page;
    }

    public void registPageBrocast()
    {
        if (pageChangeBrocastListener == null)
        {
            pageChangeBrocastListener = new PageChangeBrocastListener();
        }
        pageChangeBrocastListener.regist();
    }

    public void unregistPageBrocast()
    {
        if (pageChangeBrocastListener != null)
        {
            pageChangeBrocastListener.unregist();
        }
    }

    private class PageChangeBrocastListener extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 如果当前fragment需要刷新按钮选中状态 发送page为当前 myPage，反之则所用page不为 myPage
            int page = intent.getIntExtra(PAGE, 0);
            if (page == myPage)
            {
                themeDetailFrag.refreshBtnStatus();
            }
            else
            {
                themeDetailFrag.restoreStatus();
            }
        }

        public void regist()
        {
            IntentFilter intentFilter = new IntentFilter(ACTION);
            ctx.registerReceiver(this, intentFilter);
        }

        public void unregist()
        {
            // unregisterReceiver throws when the receiver is not registered, so a repeated
            // unregist is caught here rather than crashing.
            try
            {
                ctx.unregisterReceiver(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void initDataWhenScrollStart()
    {
        if (!this.hasInited)
        {
            this.hasInited = true;
            this.setCommentsList(true);
        }
    }

    private View findViewById(int id)
    {
        return this.themeDetailFrag.findViewById(id);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if (viewId == R.id.theme_detail_publish_comment)
        {
            ThemeHelper.startThemeCommentAct(themeDetailFrag, themeEntity);
        }
        else if (v == this.footerView)
        {
            // Tapping the footer retries only in the failure (5) or no-network (3) states.
            int status = this.footerView.getStatus();
            if (status == 5
                    || status == 3)
            {
                this.getServerThemeList(this.startId);
            }
        }
    }

    public void updateTopData()
    {
        long commentCount = ThemeClient.getCommentCount(this.themeEntity.enName);
        // A negative count is shown as 0.
        this.commentCountView.setText(String.format("评论( %d )", commentCount < 0 ? 0 : commentCount));

        String packageSize = Formatter.formatFileSize(LockScreenContext.getContext(), themeEntity.packetSize);
        this.packageSizeView.setText(String.format("大小 : %s", packageSize));

        String downloadCount = String.valueOf(themeEntity.downloadNum);
        this.downloadCountView.setText(String.format("下载量 : %s", downloadCount));

    }

    // 每次获取更多评论的时候调用
    private void setCommentsList(boolean isFirst)
    {
        // Starts a new background thread on every call.
        this.commentParserTask.setCommentList(isFirst);
    }

    @SuppressLint("HandlerLeak")
    private class CommentParserTask extends Handler implements Runnable
    {
        /**
         * Cache from original comment text to its converted spannable, so identical texts are
         * converted once and the cache lasts across runs.
         */
        private Map<CharSequence, CharSequence> contentMap = new HashMap<CharSequence, CharSequence>();
        private int msg = 1;
        List<ThemeComment> commentList;
        private boolean isFirst;

        @Override
        public void run()
        {
            // 在后台线程取出评论，并把表情文字转换为可显示的文本
            commentList = ThemeClient.getComments(themeEntity.enName);
            for (ThemeComment comment : commentList)
            {
                CharSequence key = comment.content;
                CharSequence value;

                if (this.contentMap.containsKey(key))
                {
                    value = this.contentMap.get(key);
                }
                else
                {
                    value =
                            FaceHelper.convertNormalStringToSpannableString(LockScreenContext.getContext(),
                                    comment.content.toString(), true);
                    this.contentMap.put(key, value);
                }

                comment.content = value;
            }

            // Results cross to the Handler's thread through this message; all view work happens in
            // handleMessage.
            this.sendEmptyMessage(msg);
        }

        @Override
        public void handleMessage(Message message)
        {
            // ctx is null after release(), so results that arrive late are dropped.
            if (ctx == null)
            {
                return;
            }
            // 更新评论总数
            int commentCount = commentList.size();
            long totalCount = ThemeClient.getCommentCount(themeEntity.enName);
            // The displayed total is never smaller than the number of comments actually loaded.
            if (totalCount < commentCount)
            {
                totalCount = commentCount;
            }
            commentCountView.setText(String.format("评论( %d )", totalCount < 0 ? 0 : totalCount));

            if (commentAdapter == null)
            {
                // The footer is added before setAdapter, which older ListView versions require.
                addFootView();

                if (!hasMore() && !commentList.isEmpty())
                {
                    updateFootStatus(4, null);
                }

                commentAdapter = new ThemeCommentAdapter(ctx, commentList);
                commentListView.setAdapter(commentAdapter);
            }
            else
            {
                commentAdapter.refreshAdapter(commentList);
            }

            if (!hasMore())
            {
                if (commentList.isEmpty())
                {
                    updateFootStatus(6, "暂无评论");
                }
                else
                {
                    updateFootStatus(4, null);
                }
            }

            // Only the initial local load goes on to fetch the first server page; reloads after a
            // server page pass false and stop here.
            if (this.isFirst)
            {
                getServerThemeList(0);
            }
        }

        public void setCommentList(boolean isFirst)
        {
            this.isFirst = isFirst;
            new Thread(this).start();
        }
    }

    private void updateFootStatus(int status, String msg)
    {
        // Before the first handleMessage there is no footer, so status updates are ignored.
        if (footerView != null)
        {
            if (!TextUtils.isEmpty(msg))
            {
                footerView.setStatus(status, msg);
            }
            else
            {
                footerView.setStatus(status);
            }
        }
    }

    public void release()
    {
        // Cancels the pending comment request so its callback doesn't touch the views.
        if (this.getCommentReq != null)
        {
            VolleryRequestQueue.stopRequest(getCommentReq);
        }

        this.ctx = null;
    }

    private void getServerThemeList(int id)
    {
        if (this.isRefresh)
        {
            return;
        }

        // With no network, status 3 is shown and isRefresh stays false, so a later scroll or
        // footer tap can retry.
        if (!NetworkUtil.isNetworkAvailable(ctx))
        {
            this.updateFootStatus(3, null);
            return;
        }

        this.updateFootStatus(2, null);
        this.isRefresh = true;
        this.getCommentReq = ThemeClient.doGetComment(VolleryRequestQueue.getRequestQueue(), this.themeEntity.enName,
                id, this.pageSize, new VolleyCallBack()
                {
                    @Override
                    public void success(Object data)
                    {
                        isRefresh = false;

                        if (data == null)
                        {
                            refreshError();
                        }
                        else
                        {
                            ThemeCommentResponse response = (ThemeCommentResponse) data;
                            if (response.status)
                            {
                                if (response.commentList != null && !response.commentList.isEmpty())
                                {
                                    // For example, a page of 20 whose last comment has id 1050
                                    // sets startId to 1050, and the next bottom scroll requests
                                    // from 1050.
                                    ThemeComment comment = response.commentList.get(response.commentList.size() - 1);
                                    startId = comment.id;
                                    setCommentsList(false);
                                }
                                else if (commentAdapter.getList().isEmpty())
                                {
                                    updateFootStatus(6, null);
                                }
                                else
                                {
                                    updateFootStatus(4, null);
                                }
                            }
                            else
                            {
                                refreshError();
                            }
                        }
                    }

                    @Override
                    public void fail(VolleyError error)
                    {
                        isRefresh = false;
                        refreshError();
                    }
                });
    }

    private void refreshError()
    {
        // Status 5 is the state that both the bottom-scroll check and the footer click treat as
        // retryable.
        this.updateFootStatus(5, null);
    }

    private void showLog(String msg)
    {
        if (this.showLog && LogUtil.isOpen)
        {
            LogUtil.e("JRSEN", msg);
        }
    }

    public void onScroll(int top)
    {

        // 获取主题详情在屏幕上的坐标
        if (this.detailContentView != null)
        {
            this.detailContentView.getLocationOnScreen(this.scrollCoor);
            int detailContentViewTop = this.scrollCoor[1];
            /** 修改沉浸式背景色 start **/
            if (detailContentViewTop <= 0 && !statusBarColorchanged)
            {
                this.themeDetailFrag.changeStatusBarColor(Color.BLACK);
                statusBarColorchanged = true;
            }
            else if (detailContentViewTop > 0 && statusBarColorchanged)
            {
                this.themeDetailFrag.changeStatusBarColor(Color.WHITE);
                statusBarColorchanged = false;
            }
            /** end **/

            /** 修改删除按钮隐藏显示 start **/
            boolean alreadyDownload = false;
            if (this.themeDetailFrag.themeStatus == ThemeEntity.ThemeStatus.DOWNLOAD_UNUSE
                    || this.themeDetailFrag.themeStatus == ThemeEntity.ThemeStatus.DOWNLOAD_USED)
            {
                alreadyDownload = true;
            }

            // The delete button is toggled only for downloaded themes.
            if (alreadyDownload)
            {
                top = Math.abs(top);
                // For example, a 1920px screen gives split 640: a scroll beyond 640 hides the
                // button, below 640 shows it, and exactly 640 leaves it as it is.
                int split = this.screenHeight / 3;

                if (top > split && this.themeDetailFrag.deleteBtnIsVisable())
                {
                    showLog("隐藏删除按钮");
                    this.themeDetailFrag.changeDeleteBtnStatus(false);
                }
                else if (top < split && !this.themeDetailFrag.deleteBtnIsVisable())
                {
                    showLog("显示删除按钮");
                    this.themeDetailFrag.changeDeleteBtnStatus(true);
                }
            }
            /** end **/

            this.themeDetailFrag.handleScrollEvent();
        }
    }

    @SuppressLint("InflateParams")
    private void addFootView()
    {
        if (this.footerView == null)
        {
            this.footerView = new ThemeDetailFooterView(this.ctx);

            int marginBottom =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.ctx.getResources()
                            .getDisplayMetrics());

            // Top padding -10, bottom padding 40dp converted to pixels; the footer starts in
            // status 0.
            this.footerView.setPaddingTopBottom(-10, marginBottom);
            this.footerView.setOnClickListener(this);
            this.footerView.setStatus(0);
            this.commentListView.addFooterView(this.footerView);
        }
    }

    private boolean hasMore()
    {
        // Both values are read from ThemeClient on each call, so the result follows whatever the
        // latest request or parse has left there.
        return ThemeClient.getComments(this.themeEntity.enName).size() < ThemeClient.getCommentCount(themeEntity.enName);
    }

    private void startAnim(Animation anim)
    {
        // status stays IS_ANIM until onAnimationEnd; cancelling and clearing first lets a new
        // animation replace a running one.
        this.status = Status.IS_ANIM;
        anim.cancel();
        this.releaseView.clearAnimation();
        this.releaseView.startAnimation(anim);
    }

    public void hideReleaseView()
    {
        if (this.releaseView.getVisibility() == View.VISIBLE)
        {
            this.startAnim(this.hideAnim);
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // Set on both animations so the button is visible while it slides out as well as in.
        this.releaseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.status = animation == this.showAnim ? Status.SHOW : Status.HIDE;

        // fillAfter is false, so without GONE the button would reappear after the hide animation.
        if (this.status == Status.HIDE)
        {
            this.releaseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 发表评论， 刷新数据
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            LogUtil.e("JRSEN_O", "发表评论回来刷新数据");
            this.getServerThemeList(0);
        }
    }

    public void setThemeEntity(ThemeEntity themeEntity)
    {
        // Only replaces the field; later calls such as updateTopData, hasMore and server requests
        // read the new entity.
        this.themeEntity = themeEntity;
    }
}
