package com.fennelin.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Umeng feedback server (feedbackHost in assets/setting.properties, under /umeng/fb/):
 * keeps each conversation's replies in memory; a sync adds the user's new replies and answers the whole
 * conversation, developer replies included ({@link #devReply} adds one, as the developer would).
 */
public class FeedbackApi {

    public static final String SYNC = "/umeng/fb/sync";
    public static final String USER_INFO = "/umeng/fb/userinfo";

    /** Replies per conversation id, oldest first. */
    public static final Map<String, List<JSONObject>> conversations = new ConcurrentHashMap<String, List<JSONObject>>();
    /** Contact details per conversation id. */
    public static final Map<String, String> contacts = new ConcurrentHashMap<String, String>();

    public static void register(StubServer s) {
        s.route(SYNC, call -> {
            List<JSONObject> replies = conversation(call.param("uid"));
            JSONArray sent = new JSONArray(call.param("replies") == null ? "[]" : call.param("replies"));
            synchronized (replies) {
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject r = sent.getJSONObject(i);
                    r.put("status", "sent");
                    replies.add(r);
                }
                return new JSONObject().put("replies", new JSONArray(replies)).toString();
            }
        });
        s.route(USER_INFO, call -> {
            contacts.put(call.param("uid"), call.param("contact"));
            return "{\"status\":0}";
        });
    }

    /** Adds the developer's answer to a conversation. */
    public static void devReply(String uid, String content) throws JSONException {
        JSONObject r = new JSONObject().put("content", content).put("reply_id", UUID.randomUUID().toString())
                .put("type", "dev_reply").put("created_at", System.currentTimeMillis()).put("status", "sent");
        List<JSONObject> replies = conversation(uid);
        synchronized (replies) {
            replies.add(r);
        }
    }

    private static List<JSONObject> conversation(String uid) {
        List<JSONObject> replies = conversations.get(uid);
        if (replies == null) {
            conversations.putIfAbsent(uid, new ArrayList<JSONObject>());
            replies = conversations.get(uid);
        }
        return replies;
    }
}
