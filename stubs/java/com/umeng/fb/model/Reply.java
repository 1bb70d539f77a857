package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Umeng feedback's Reply (not served by any registry): one message of a feedback
 * conversation, from the user ("user_reply") or the developer ("dev_reply").
 */
public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public String content;
    public String reply_id;
    public String type;
    public long created_at;
    public String status;

    public Reply(String content, String reply_id, String type, long created_at) {
        this.content = content;
        this.reply_id = reply_id;
        this.type = type;
        this.created_at = created_at;
        this.status = STATUS_SENT;
    }

    static Reply newUserReply(String content) {
        Reply reply = new Reply(content, UUID.randomUUID().toString(), TYPE_USER_REPLY, System.currentTimeMillis());
        reply.status = STATUS_NOT_SENT;
        return reply;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("reply_id", reply_id);
        json.put("type", type);
        json.put("created_at", created_at);
        json.put("status", status);
        return json;
    }

    static Reply fromJson(JSONObject json) {
        Reply reply = new Reply(json.optString("content"), json.optString("reply_id"), json.optString("type"),
                json.optLong("created_at"));
        reply.status = json.optString("status", STATUS_SENT);
        return reply;
    }

    @Override
    public String toString() {
        return "Reply [type=" + type + ", content=" + content + ", created_at=" + created_at + "]";
    }
}
