package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.FeedbackServer;
import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Umeng feedback's Conversation (not served by any registry): the user's feedback thread,
 * kept in SharedPreferences and synced with the feedback server stand-in (sends the replies not sent
 * yet, takes the developer's replies it lacks).
 */
public class Conversation {
    private static final String TAG = "Conversation";
    private static final String SP_NAME = "umeng_fb_conversation";

    private final SharedPreferences sp;
    private final String id;
    private final List<Reply> replyList = new ArrayList<Reply>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Conversation(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).commit();
        }
        id = uid;
        try {
            JSONArray array = new JSONArray(sp.getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                replyList.add(Reply.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e(TAG, "stored replies unreadable", e);
        }
    }

    public String getId() {
        return id;
    }

    /** The replies, oldest first; the same list is updated by {@link #sync(SyncListener)}. */
    public List<Reply> getReplyList() {
        return replyList;
    }

    public void addUserReply(String content) {
        synchronized (replyList) {
            replyList.add(Reply.newUserReply(content));
            save();
        }
    }

    /** Sends the unsent user replies and takes the new developer replies, then tells the listener. */
    public void sync(final SyncListener listener) {
        final List<Reply> unsent = new ArrayList<Reply>();
        final Set<String> known = new HashSet<String>();
        synchronized (replyList) {
            for (Reply r : replyList) {
                known.add(r.reply_id);
                if (Reply.STATUS_NOT_SENT.equals(r.status)) {
                    unsent.add(r);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Reply> received = new ArrayList<Reply>();
                boolean sent = false;
                try {
                    JSONArray array = new JSONArray();
                    for (Reply r : unsent) {
                        array.put(r.toJson());
                    }
                    Map<String, String> form = new LinkedHashMap<String, String>();
                    form.put("uid", id);
                    form.put("replies", array.toString());
                    JSONObject answer = FeedbackServer.post("sync", form);
                    sent = true;
                    JSONArray all = answer.optJSONArray("replies");
                    for (int i = 0; all != null && i < all.length(); i++) {
                        Reply r = Reply.fromJson(all.getJSONObject(i));
                        if (!known.contains(r.reply_id)) {
                            r.status = Reply.STATUS_SENT;
                            received.add(r);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sync failed", e);
                }
                final boolean done = sent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (replyList) {
                            if (done) {
                                for (Reply r : unsent) {
                                    r.status = Reply.STATUS_SENT;
                                }
                            }
                            replyList.addAll(received);
                            save();
                        }
                        if (listener != null) {
                            listener.onSendUserReply(done ? unsent : new ArrayList<Reply>());
                            listener.onReceiveDevReply(received);
                        }
                    }
                });
            }
        }).start();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply r : replyList) {
                array.put(r.toJson());
            }
        } catch (Exception e) {
            Log.e(TAG, "reply not stored", e);
        }
        sp.edit().putString("replies", array.toString()).commit();
    }
}
