/*
 * Feedback history screen. It loads the stored conversation from FeedbackTask, wraps its reply
 * list in a FeedbackAdapter and starts a server sync. As this activity is the SyncListener, new
 * developer replies refresh the list. A button opens FeedbackAct for a result, and a RESULT_OK
 * return refreshes the list again. The adapter must exist before initWidget attaches it to the
 * ListView, which is why initInstance runs first.
 */
package com.fennelin.ps.lockscreen.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.service.task.FeedbackTask;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.adapter.FeedbackAdapter;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FeedbackListAct extends BaseActivity implements View.OnClickListener, SyncListener {
    public static final String LOG_TAG = FeedbackListAct.class.getSimpleName();

    private Conversation conversation;

    private StatusBar statusBar;
    private ListView feedbackListView;
    private FeedbackAdapter feedbackAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.feedback_list_layout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Cleared before anything else, so opening this screen marks feedback news as seen even if
        // loading then fails.
        ProcessSPUtil.setBoolean("FeedbackTask_hasnews", false);
        // Any failure in loading, including a null FeedbackTask or conversation, ends here with a
        // toast and close, and initWidget is skipped.
        try {
            initInstance();
        } catch (Exception e) {
            e.printStackTrace();
            showToastShort("反馈功能异常");
            close();
            return;
        }
        initWidget();
    }

    private void initInstance() throws Exception {
        FeedbackTask feedbackTask = FeedbackTask.getInstance(getApplicationContext());
        // 1. 获取 Conversation 实例
        this.conversation = feedbackTask.getConversation();
        List<Reply> replyList = conversation.getReplyList();
        // The adapter gets the conversation's own reply list, so later notifyDataSetChanged calls
        // show whatever that list holds.
        feedbackAdapter = new FeedbackAdapter(this, replyList);

        LogUtil.d(LOG_TAG, "已存在的反馈数据:" + replyList.toString());
        // 2. 从服务器端同步最新数据
        conversation.sync(this);
        // Redraws with the locally stored replies while the sync started above may still be
        // running.
        feedbackAdapter.notifyDataSetChanged();
    }

    private void initWidget() {
        statusBar = (StatusBar) findViewById(R.id.statusBar);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        TextView feedbackText = (TextView) findViewById(R.id.feedback_date);
        feedbackText.setText(sdf.format(new Date()));

        feedbackListView = (ListView) findViewById(R.id.feedback_list);
        feedbackListView.setAdapter(feedbackAdapter);
        // scroll to end
        feedbackListView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the list is laid out, and jumps to the newest reply. For
                // example, 5 replies select position 4.
                feedbackListView.setSelection(feedbackAdapter.getCount() - 1);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.feedback_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBar.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusBar.unRegister();
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            close();
        } else if (id == R.id.feedback_btn) {
            Intent intent = new Intent(this, FeedbackAct.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the FeedbackAct launch. A cancelled or failed submit leaves the
        // list unchanged.
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            LogUtil.e(LOG_TAG, "onActivityResult sync");
            feedbackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        LogUtil.d(LOG_TAG, "接收到来自开发者的回复" + replyList.toString());
        // Sync callback: the adapter's list is expected to already hold the new replies, so only a
        // redraw is needed.
        feedbackAdapter.notifyDataSetChanged();
    }

    /**
     * User replies need no UI change here.
     */
    @Override
    public void onSendUserReply(List<Reply> arg0) {
        // nothing todo
    }

}
