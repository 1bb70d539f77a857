package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's entry class (not served by any registry): gives the stand-in platforms
 * (Wechat, WechatMoments, QZone, SinaWeibo).
 */
public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The platform of that name, null for an unknown name. */
    public static Platform getPlatform(Context context, String name) {
        Context ctx = appContext != null ? appContext : context;
        if (Wechat.NAME.equals(name)) {
            return new Wechat(ctx);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(ctx);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(ctx);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(ctx);
        }
        return null;
    }
}
