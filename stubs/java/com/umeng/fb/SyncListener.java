package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Stand-in for Umeng feedback's SyncListener (not served by any registry): told on the main thread what
 * a {@link com.umeng.fb.model.Conversation#sync(SyncListener)} sent and received.
 */
public interface SyncListener {
    void onReceiveDevReply(List<Reply> replyList);

    void onSendUserReply(List<Reply> replyList);
}
