/*
 * Builds the guide prompts shown on the lock screen home and keeps track of which ones the user
 * has handled through string flags in Config. getGuidePushMsgs returns nothing for the floating
 * view. Otherwise it adds the notification-access prompt first and the Home-lock prompt second,
 * each only while its read flag is unset and the setting it asks for is not yet on. Messages
 * compare by a key built from title and content, and setReaded stores a per-type flag that isRead
 * checks on the next build.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyAuthority;
import com.fennelin.ps.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于首页的通知信息，一般用于各种提示
 * 
 * 
 */
public class GuidePushMsg {
    public static final String KEY_CLICK = "GuidePushMsg_click";
    /**
     * Type tag for the Home-lock prompt; getMsg leaves type at 0 for all other prompts.
     */
    private static final int LOCK_HOME = 3;
    public boolean flip2Dissmiss;
    public boolean click2Dismiss;

    public String title;
    public String content;
    public long time;
    private String key;

    private int type;

    @Override
    public boolean equals(Object o) {
        GuidePushMsg other = (GuidePushMsg) o;
        if (other != null) {
            // Equality rests on key alone: two messages with the same title and content match even
            // when their time or type differ, and two keyless messages also match.
            return this == o || (key == null && other.key == null)
                    || (key != null && other.key != null && key.equals(other.key));
        }
        return false;
    }

    public static void saveStatus(String key, boolean data) {
        Config.setItem(key, String.valueOf(data));
    }

    public static boolean getStatus(String key) {
        String data = Config.getItem(key);
        // A missing or empty value reads as false; any other text goes through Boolean.valueOf, so
        // only "true" in any letter case yields true.
        return TextUtils.isEmpty(data) ? false : Boolean.valueOf(data);
    }

    public static List<GuidePushMsg> getGuidePushMsgs(boolean isFloatView) {
        List<GuidePushMsg> data = new ArrayList<GuidePushMsg>();

        if (!isFloatView) { // 非浮游显示
            boolean isReaded = GuidePushMsg.getStatus(KEY_CLICK);

            // The notification prompt is gated by KEY_CLICK rather than by a type key, and it is
            // marked click2Dismiss.
            if (!isReaded && !NotifyAuthority.checkEnabled()) {
                GuidePushMsg msg = getMsg("开启消息通知",
                        "开启消息通知后，即可在你的锁屏页呈现你的短信、电话、QQ、微信等消息，点击开始设置");
                msg.click2Dismiss = true;
                data.add(msg);
            }

            if (!isRead(LOCK_HOME) && !LockUtils.hasSetToLockHome(LockScreenContext.getContext())) {
                GuidePushMsg msg = getMsg("Home键锁定", "防止点击Home键直接解锁");
                msg.type = LOCK_HOME;
                data.add(msg);
            }
        }

        return data;
    }

    private static GuidePushMsg getMsg(String title, String msg) {
        GuidePushMsg guidePushMsg = new GuidePushMsg();
        guidePushMsg.title = title;
        guidePushMsg.content = msg;
        guidePushMsg.time = System.currentTimeMillis();
        // For example, title "A" and content "B" give key "A|B".
        guidePushMsg.key = guidePushMsg.title + "|" + guidePushMsg.content;
        return guidePushMsg;
    }

    public static int getGuidePushMsgsSize(boolean isFloatView) {
        // Builds the whole list on each call, so the count reflects the current Config flags and
        // setting checks.
        return getGuidePushMsgs(isFloatView).size();
    }

    public boolean isLockHomeMsg() {
        return type == LOCK_HOME;
    }

    public void setReaded() {
        // Writes the flag for this message's type, for example "GuidePushMsgType3" for the
        // Home-lock prompt, which isRead(LOCK_HOME) then finds on the next build.
        Config.setItem(getGuideKey(type), String.valueOf(true));
    }

    private static boolean isRead(int type) {
        return getStatus(getGuideKey(type));
    }

    private static String getGuideKey(int type) {
        return "GuidePushMsgType" + type;
    }

    @Override
    public String toString() {
        return "GuidePushMsg [flip2Dissmiss=" + flip2Dissmiss + ", click2Dismiss=" + click2Dismiss + ", title=" + title
                + ", content=" + content + ", time=" + time + ", key=" + key + ", type=" + type + "]";
    }

}
