package com.fennelin.ps.common.service.task;

import android.content.Context;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.common.helper.FeedbackClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 反馈提醒任务：定时同步反馈会话，收到开发者新的回复时记下有新消息(FeedbackTask_hasnews)
 */
public class FeedbackTask extends ScheduleTask implements SyncListener {
	private static final String TAG = "FeedbackTask";
	public static final String KEY_HAS_NEWS = "FeedbackTask_hasnews";
	private static final long TIME = 30 * 60 * 1000L;

	private static FeedbackTask sInstance;

	private final FeedbackAgent feedbackAgent;

	private FeedbackTask(Context ctx) {
		feedbackAgent = new FeedbackAgent(ctx);
	}

	/**
	 * 反馈功能不可用时返回null
	 */
	public static synchronized FeedbackTask getInstance(Context ctx) {
		if (sInstance == null) {
			try {
				sInstance = new FeedbackTask(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sInstance;
	}

	public FeedbackAgent getFeedbackAgent() {
		return feedbackAgent;
	}

	public Conversation getConversation() {
		return feedbackAgent.getDefaultConversation();
	}

	@Override
	public long getScheduleTime() {
		return TIME;
	}

	@Override
	public void doTask() {
		if (!NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
			return;
		}
		getWackLock();
		getConversation().sync(this);
	}

	@Override
	public void onReceiveDevReply(List<Reply> replyList) {
		releaseWackLock();
		List<Reply> news = FeedbackClient.getInstance().diffWithDb(replyList);
		if (news != null && !news.isEmpty()) {
			LogUtil.d(TAG, "收到新的回复:" + news);
			ProcessSPUtil.setBoolean(KEY_HAS_NEWS, true);
		}
	}

	@Override
	public void onSendUserReply(List<Reply> replyList) {
	}
}
