/*
 * Screen where the user writes feedback and optionally leaves a phone, email or QQ contact. Init
 * gets the feedback SDK agent from the shared FeedbackTask and closes immediately if that task is
 * missing. On submit, non-empty contact fields are merged into the agent's user info and uploaded
 * on a background thread. The text is then added as a user reply to the default conversation and
 * synced. The activity reports RESULT_OK only after a submit with text; FeedbackListAct checks
 * this to refresh its list.
 */
package com.fennelin.ps.lockscreen.ui.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.service.task.FeedbackTask;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAct extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in init and used by every submit; it stays null when init bails out early.
     */
    private FeedbackAgent mFeedbackAgent;

    private StatusBar statusBar;
    private TextView contentView, phoneView, emailView, qqView;

    @Override
    public int getLayoutId() {
        return R.layout.feedback_layout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Default result, so backing out or failing init reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        // 1. 获取 FeedbackAgent 实例
        FeedbackTask feedbackTask = FeedbackTask.getInstance(getApplicationContext());
        if (feedbackTask == null) {
            showToastShort("反馈功能异常");
            close();
            return;
        } else {
            mFeedbackAgent = feedbackTask.getFeedbackAgent();
        }
        initWidget();
    }

    private void initWidget() {
        statusBar = (StatusBar) findViewById(R.id.statusBar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);

        contentView = (TextView) findViewById(R.id.feedback_content);
        phoneView = (TextView) findViewById(R.id.feedback_phone);
        emailView = (TextView) findViewById(R.id.feedback_email);
        qqView = (TextView) findViewById(R.id.feedback_qq);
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
        } else if (id == R.id.feedback_submit) {
            final String feedbackContent = contentView.getText().toString();
            // Empty content only shows a hint and leaves the screen open; contact fields alone are
            // never sent.
            if (TextUtils.isEmpty(feedbackContent)) {
                showToastShort("快把好的建议反馈给我们吧");
            } else {
                // 发送附加联系方式
                String phone = phoneView.getText().toString();
                String email = emailView.getText().toString();
                String qq = qqView.getText().toString();
                // 1. 获取 UserInfo 实例
                UserInfo userInfo = mFeedbackAgent.getUserInfo();
                // Falls back to fresh objects when the agent has no user info or contact map yet,
                // so the merge below always has something to write into.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                // 2. 获取联系方式
                Map<String, String> contact = userInfo.getContact();
                if (contact == null) {
                    contact = new HashMap<String, String>();
                }
                // Only non-empty fields overwrite entries, and existing keys are kept. For
                // example, phone "123" with empty email and QQ puts only "phone" and sets the
                // flag.
                boolean isModify = false;
                if (!TextUtils.isEmpty(phone)) {
                    isModify = true;
                    contact.put("phone", phone);
                }
                if (!TextUtils.isEmpty(email)) {
                    isModify = true;
                    contact.put("email", email);
                }
                if (!TextUtils.isEmpty(qq)) {
                    isModify = true;
                    contact.put("qq", qq);
                }
                if (isModify) {
                    // 3. 将联系方式设置到 UserInfo 对象中
                    userInfo.setContact(contact);
                    // 4. 将 UserInfo 发送到友盟服务器
                    mFeedbackAgent.setUserInfo(userInfo);
                    // The upload runs on its own thread so the click handler returns without
                    // waiting. The reply below is added regardless of whether this finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mFeedbackAgent.updateUserInfo();
                        }
                    }).start();
                }

                // 1. 获取 Conversation 实例
                Conversation conversation = mFeedbackAgent.getDefaultConversation();
                // 2. 向会话中添加一条 用户反馈
                conversation.addUserReply(feedbackContent);

                // Passing null means no callback is told when the sync completes.
                conversation.sync(null);

                // Set before close so the caller sees success even though the sync may still be in
                // progress.
                setResult(RESULT_OK);
                close();
            }
        }
    }
}
