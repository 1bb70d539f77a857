package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's FeedbackAgent (not served by any registry): gives the local feedback
 * conversation and keeps the user's contact details, sent to the feedback server stand-in.
 */
public class FeedbackAgent {
    private static final String SP_NAME = "umeng_fb_user";

    private final Context context;
    private Conversation conversation;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation(context);
        }
        return conversation;
    }

    /** The stored user info, null when none was set. */
    public UserInfo getUserInfo() {
        String stored = sp().getString("contact", null);
        if (stored == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(stored);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                contact.put(key, json.getString(key));
            }
        } catch (Exception e) {
            Log.e("FeedbackAgent", "stored contact unreadable", e);
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo userInfo) {
        Map<String, String> contact = userInfo.getContact();
        JSONObject json = new JSONObject(contact == null ? new HashMap<String, String>() : contact);
        sp().edit().putString("contact", json.toString()).commit();
    }

    /** Sends the stored user info to the server (blocking: call it off the main thread). */
    public boolean updateUserInfo() {
        try {
            Map<String, String> form = new LinkedHashMap<String, String>();
            form.put("uid", getDefaultConversation().getId());
            form.put("contact", sp().getString("contact", "{}"));
            FeedbackServer.post("userinfo", form);
            return true;
        } catch (Exception e) {
            Log.e("FeedbackAgent", "updateUserInfo failed", e);
            return false;
        }
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
