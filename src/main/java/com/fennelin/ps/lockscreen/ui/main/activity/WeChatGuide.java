package com.fennelin.ps.lockscreen.ui.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fennelin.ps.lockscreen.library.R;

/**
 * 关注微信公众号的操作引导,打开微信后盖在上面显示,点击"知道了"关闭
 */
public class WeChatGuide extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_wechat_follow_us);
		findViewById(R.id.sliding_wechat_guide_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sliding_wechat_guide_ok) {
			finish();
		}
	}
}
