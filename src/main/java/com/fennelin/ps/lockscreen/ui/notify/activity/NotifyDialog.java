/*
 * Shows a full-screen, transparent, untitled activity naming the setting to enable, chosen by the
 * settings action in the NOTIFY_ACTION extra, with the configured app icon and name. The OK button
 * finishes it.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;

public class NotifyDialog extends BaseActivity implements View.OnClickListener {
	public static final String NOTIFY_ACTION = "com.fennelin.ps.lockscreen.NOTIFY_ACTION";

	@Override
	public int getLayoutId() {
		// requestWindowFeature only works before content is added, so it runs here; color 0 makes
		// the window background fully transparent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return R.layout.notify_dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void init(Bundle savedInstanceState) {

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// The extra is expected here; any action other than the two settings actions leaves the
		// tip as the layout defines it.
		String action = getIntent().getStringExtra(NOTIFY_ACTION);

		TextView notifyTip = (TextView) findViewById(R.id.notify_tip);
		if (action.equals(Settings.ACTION_ACCESSIBILITY_SETTINGS)) {
			notifyTip.setText("开启辅助功能");
		} else if (action
				.equals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) {
			notifyTip.setText("请勾选" + LockScreenConfig.appName);
		}

		ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
		appIcon.setImageResource(LockScreenConfig.appIcon);
		TextView appName = (TextView) findViewById(R.id.app_name);
		appName.setText(LockScreenConfig.appName);

		findViewById(R.id.notify_ok).setOnClickListener(this);
		// A clickable content root consumes taps that would otherwise fall through.
		getWindow().getDecorView().findViewById(android.R.id.content)
				.setClickable(true);

		// setFinishOnTouchOutside exists only from API 11, hence the check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void close() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
