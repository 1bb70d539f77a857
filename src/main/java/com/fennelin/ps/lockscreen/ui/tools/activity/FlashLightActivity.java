package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.service.FlashLightService;

/**
 * 手电筒：开关由FlashLightService控制闪光灯，开启时在通知栏可关闭
 */
public class FlashLightActivity extends BaseActivity implements View.OnClickListener {
	private View mSwitch;

	@Override
	public int getLayoutId() {
		return R.layout.tools_flash_light;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mSwitch = findViewById(R.id.flash_light_switch);
		mSwitch.setOnClickListener(this);
		mSwitch.setSelected(FlashLightService.isOpen);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, FlashLightService.class);
		if (FlashLightService.isOpen) {
			intent.setAction(FlashLightService.ACTION_FLASH_LIGHT_OFF);
			FlashLightService.NotifyManager.getInstance(getApplicationContext()).cancelNotify();
		} else {
			intent.setAction(FlashLightService.ACTION_FLASH_LIGHT_ON);
			FlashLightService.NotifyManager.getInstance(getApplicationContext()).sendNotify();
		}
		startService(intent);
		mSwitch.setSelected(!FlashLightService.isOpen);
	}

	@Override
	public void close() {
		finish();
	}
}
