/*
 * About screen that offers three actions: open the Weibo profile page in a browser, jump into the
 * WeChat app with a guide screen shown on top, or close with the system animation. Each tap goes
 * through the single onClick, which branches on the view id and, for the two follow actions,
 * records a click event before launching anything.
 */
package com.fennelin.ps.lockscreen.ui.main.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.FennelinClickAgent;

public final class AboutAct extends StatusBarAct implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.about_layout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The activity itself is the listener for all three buttons, so onClick must recognise
        // every id registered here.
        findViewById(R.id.follow_us_weibo).setOnClickListener(this);
        findViewById(R.id.follow_us_wechat).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.follow_us_weibo) {
            FennelinClickAgent.onEvent(getApplicationContext(), "follow_weibo");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/u/1000000000"));
            startAct(mIntent);
        } else if (vid == R.id.follow_us_wechat) {
            FennelinClickAgent.onEvent(getApplicationContext(), "follow_wechat");
            try {
                // The action string and component target the WeChat launcher directly; NEW_TASK
                // lets it start as its own task.
                Intent localIntent = new Intent("gh_000000000000");
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                localIntent.putExtra("LauncherUI_From_Biz_Shortcut", true);
                startAct(localIntent);
                // show the WeChat guide shortly after launching WeChat
                new Handler() {
                    // Runs once, about 1000 ms after the message is sent, and ignores the message
                    // code. It is only scheduled if the WeChat launch above did not throw.
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = new Intent();
                        intent.setClass(AboutAct.this, WeChatGuide.class);
                        AboutAct.this.startActivity(intent);
                    }
                }.sendEmptyMessageDelayed(1, 1000);

            } catch (Exception e) {
                // Any exception while building or starting the WeChat intent lands here and asks
                // the user to install WeChat first.
                showToastShort("请先安装微信");
            }
        } else if (vid == R.id.btn_back) {
            close();
        }
    }
}
