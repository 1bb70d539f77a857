/*
 * Shows a settings screen of switch rows for lock sound, unlock vibration and emergency unlock,
 * loaded off the main thread and reloaded on each resume. onResume starts a GetSettingTask unless
 * one is still pending or running; its background step reads the stored flags into two groups, and
 * its post step refills the adapter's list in place. Row clicks come to onClick, which reads the
 * row's SettingItem from the view tag and hands it, with a preference key, to switchCheckStatus,
 * which flips, saves and redraws. onClick also reacts to float-mode and float-guide row ids.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennelin.ps.common.ActExitReceiver;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.util.IntentUtil;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockSettingAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingGroup;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingItem;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.FloatService;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinAsyncTask;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;

import java.util.ArrayList;
import java.util.List;

/*
*
* 锁屏设置页面
*
* */
public final class LockSettingMore extends StatusBarAct implements View.OnClickListener {
	/**
	 * Kept so onResume can tell whether a load is still pending or running before starting
	 * another.
	 */
	private GetSettingTask getSettingTask;
	private LockSettingAdapter adapter;
	private ListView listView;
	
	@Override
	public int getLayoutId() {
		return R.layout.ls_setting_more;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		initWidget();
	}
	
	private void initWidget() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleText("更多设置");
		titleBarView.getTitleText().setTextColor(getResources().getColor(R.color.setting_nav_title_color));
		titleBarView.setLeftBtnDrawable(R.drawable.setting_btn_back_selector);
		
		listView = (ListView) findViewById(R.id.listView);
		// Starts with an empty list that GetSettingTask fills later; this activity is passed as
		// the click listener so row clicks reach onClick.
		adapter = new LockSettingAdapter(this, new ArrayList<SettingGroup>(), this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows flags that changed while the screen was hidden, and the
		// status check avoids running two loads at once.
		if (getSettingTask == null || getSettingTask.getStatus() == AsyncTask.Status.FINISHED) {
			getSettingTask = new GetSettingTask(hashCode(), this);
			getSettingTask.executeParallel();
		}
	}
	
	/**
	 * Static nested class that reaches the activity only through mlistener, the second constructor
	 * argument.
	 */
	static class GetSettingTask extends FennelinAsyncTask<Integer, Integer, List<SettingGroup>, LockSettingMore> {
		
		public GetSettingTask(int tag, LockSettingMore listener) {
			super(tag, listener);
		}
		
		@Override
		protected List<SettingGroup> doInBackground(Integer... params) {
			List<SettingGroup> groups = new ArrayList<SettingGroup>();
			
			SettingGroup group = new SettingGroup();
			// 锁屏音效
			SettingItem settingItem = new SettingItem(R.id.setting_new_msg_lock_img_anim_voice, "锁屏音效", group);
			settingItem.checkBox = R.drawable.btn_lockscreen_switch;
			// Defaults to true when the key was never stored, so both the sound and vibration
			// switches start on.
			settingItem.rightResIsSeleted = ProcessSPUtil.getBoolean("setting_new_msg_lock_img_anim_voice_open", true);
			group.addItem(settingItem);
			// 解锁震动
			settingItem = new SettingItem(R.id.setting_virbate, "解锁震动", group);
			settingItem.checkBox = R.drawable.btn_lockscreen_switch;
			settingItem.rightResIsSeleted = ProcessSPUtil.getBoolean("UNLOCK_VIBRATE", true);
			group.addItem(settingItem);
			
			groups.add(group);
			
			group = new SettingGroup();
			// 应急解锁
			settingItem = new SettingItem(R.id.setting_emergency, "应急解锁", group);
			settingItem.subTxt = "连续点击屏幕右上方10次";
			settingItem.checkBox = R.drawable.btn_lockscreen_switch;
			settingItem.rightResIsSeleted = LockSPUtil.isOpenEmergencyUnlock();
			group.addItem(settingItem);
			groups.add(group);
			
			
			return groups;
		}
		
		@Override
		protected void onPostExecute(List<SettingGroup> result) {
			super.onPostExecute(result);
			// Clears and refills the adapter's own list rather than setting a new adapter;
			// onPostExecute runs on the UI thread, so the adapter can be touched here.
			mlistener.adapter.getList().clear();
			mlistener.adapter.getList().addAll(result);
			mlistener.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void close() {
		closeWithSysAnim();
	}
	
	@Override
	public void onClick(View view) {
		// The row's SettingItem is read from the view tag under R.id.obj_tag; every branch that
		// uses it needs it to be non-null.
		final SettingItem item = (SettingItem) view.getTag(R.id.obj_tag);
		int id = view.getId();
		// 锁屏音效开关
		if (id == R.id.setting_new_msg_lock_img_anim_voice) {
			switchCheckStatus(item, "setting_new_msg_lock_img_anim_voice_open");
		} else if (id == R.id.setting_virbate) {
			switchCheckStatus(item, "UNLOCK_VIBRATE");
		// 设置应急解锁
		} else if (id == R.id.setting_emergency) {
			// Computes the value the switch is about to take so the analytics event fires only
			// when turning it on, e.g. false becomes true and the event is sent before
			// switchCheckStatus stores true.
			boolean rightResIsSeleted = !item.rightResIsSeleted;
			if (rightResIsSeleted) {
				FennelinClickAgent.onEvent(getApplicationContext(), "setting_emergency_unlock");
			}
			switchCheckStatus(item, "EMERGENCY_UNLOCK");
		} else if (id == R.id.setting_float_mode) {
			switchCheckStatus(item, "float_mode");
			// Read after the write, so it sees the new mode: on exits LockScreenAct, off stops
			// FloatService.
			if (LockSPUtil.isFloatMode()) {
				ActExitReceiver.exit(LockScreenAct.class, this);
			} else {
				stopService(new Intent(LockSettingMore.this, FloatService.class));
			}
		} else if (id == R.id.setting_float_guide) {
			try {
				// When neither device flag is set, nothing is opened; any exception while starting
				// the screen is caught and shown as a short toast.
				if (isEMUI2_3) {
					Intent intent = new Intent();
					intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (isXiaomi) {
					IntentUtil.showInstalledAppDetails(this, getPackageName(), FLOAT_ERROR_MSG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToastShort(FLOAT_ERROR_MSG);
			}
		}
	}
	public boolean isXiaomi;
	public boolean isEMUI2_3;
	private static final String FLOAT_ERROR_MSG = "打开悬浮窗设置失败";
	

	/**
	 * Flips the flag, saves it under SettingKey, then writes it back into the item so the redrawn
	 * row matches what was stored, e.g. true becomes false on both.
	 */
	private void switchCheckStatus(SettingItem item , String SettingKey) {
		boolean rightResIsSeleted = !item.rightResIsSeleted;
		ProcessSPUtil.setBoolean(SettingKey, rightResIsSeleted);
		item.rightResIsSeleted = rightResIsSeleted;
		adapter.notifyDataSetChanged();
	}
}
