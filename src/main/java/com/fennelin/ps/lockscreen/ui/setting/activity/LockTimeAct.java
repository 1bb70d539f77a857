/*
 * Lets the user pick a screen-off timeout from a list and writes it to the system setting on
 * confirm. LockTimeUtil supplies parallel label and value arrays; the adapter holds the selected
 * position, preset from the current setting, and item clicks move it. The right title button saves
 * the matching value to screen_off_timeout and closes; leaving any other way saves nothing.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockTimeAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockTimeUtil;

import java.util.Arrays;

/*
*
* 设置锁屏时间
*
* */
public class LockTimeAct extends StatusBarAct implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private LockTimeAdapter adapter;
	private LockTimeUtil lockTimeUtil;
	
	@Override
	public int getLayoutId() {
		return R.layout.setting_lock_time;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleText("无操作自动暗屏");
		titleBarView.setLeftBtnDrawable(R.drawable.setting_close_black);
		titleBarView.setRightBtnDrawable(R.drawable.setting_sure_black);
		titleBarView.setOnRightBtnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		lockTimeUtil = new LockTimeUtil(this);
		// Labels and values share indexes, so the adapter position later picks the value in
		// onClick.
		adapter = new LockTimeAdapter(this, Arrays.asList(lockTimeUtil.getLockStartTimeEntries()));
		adapter.setSelectPos(lockTimeUtil.getLockTimePos());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void close() {
		finish();
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == TitleBarView.RIGHT_BUTTON) {
			String[] lockStartTimeValues = lockTimeUtil.getLockStartTimeValues();
			// Value is parsed as milliseconds, e.g. "30000" gives a 30-second timeout; a
			// non-numeric entry would throw NumberFormatException.
			int curTimeMillis = Integer.parseInt(lockStartTimeValues[adapter.getSelectPos()]);
			// Writing a system setting needs the app to hold write-settings permission, otherwise
			// Android throws a SecurityException here.
			Settings.System.putInt(getContentResolver(), "screen_off_timeout", curTimeMillis);
			close();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
		// Only moves the highlight; nothing is saved until the right button is pressed.
		adapter.setSelectPos(pos);
		adapter.notifyDataSetChanged();
	}
}
