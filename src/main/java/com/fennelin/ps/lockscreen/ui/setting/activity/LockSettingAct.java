/*
 * Shows the lock-screen settings as a grouped list and carries out each setting's action when it
 * is tapped. On every resume, GetSettingTask rebuilds all groups in the background from stored
 * preferences and helper state, then swaps them into the adapter. Clicks are routed by the tapped
 * view's id. An action either flips a boolean preference, starts or stops a service, or opens
 * another screen. Two fields carry state across a trip to another screen: reqAuthNotify links the
 * notification-permission dialog to the next onResume, and selPos restores the scroll position
 * after a reload.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.util.IntentUtil;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.ui.home.activity.LockHomeKeyAct;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneCompat;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneModelUtil;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyAppSelectAct;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyAuthority;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockSettingAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockAdminUtil;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockTimeUtil;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingGroup;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingItem;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinAsyncTask;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.FennelinTaskManager;
import com.fennelin.ps.util.ProcessSPUtil;

import java.util.ArrayList;
import java.util.List;

public class LockSettingAct extends StatusBarAct implements View.OnClickListener {

	/**
	 * Owns the list of groups on screen; GetSettingTask's onPostExecute replaces its contents in
	 * place rather than creating a new adapter.
	 */
	private LockSettingAdapter adapter;
	private ListView listView;
	/**
	 * Kept so onResume can tell whether a load is still pending or running and avoid starting a
	 * second one.
	 */
	private GetSettingTask getSettingTask;
	private AlertDialog reqAuthAlertDialog;
	/**
	 * True only after the permission request was actually launched from the dialog; the next
	 * onResume reads it and clears it.
	 */
	private boolean reqAuthNotify;
	private PhoneModelUtil.PhoneModel phoneModel;

	/**
	 * Index of the tapped item's group in the adapter list, or -1 when that group is not in the
	 * list; used after a reload to scroll back.
	 */
	private int selPos;

	@Override
	public int getLayoutId() {
		return R.layout.ls_setting;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initWidget();
		phoneModel = PhoneModelUtil.getModel();
		// Starts empty; the first onResume fills it via GetSettingTask.
		adapter = new LockSettingAdapter(this, new ArrayList<SettingGroup>(), this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up values changed on child screens, such as the auto-dim
		// time or password type, once the user returns.
		if (getSettingTask == null || getSettingTask.getStatus() == AsyncTask.Status.FINISHED) {
			// The activity's hashCode is the task tag, so onDestroy can cancel it through
			// FennelinTaskManager with the same value.
			getSettingTask = new GetSettingTask(hashCode(), this);
			getSettingTask.executeParallel();
		}
		if (reqAuthNotify) {
			// Cleared before the check so only the first resume after the request acts on it; if
			// the service is still off, nothing opens.
			reqAuthNotify = false;
			boolean enabled = NotifyAuthority.checkEnabled();
			if (enabled) {
				startAct(NotifyAppSelectAct.class);
			}
		}
	}

	private void initWidget() {
		TitleBarView titleView = (TitleBarView) findViewById(R.id.titlebar);
		titleView.setTitleText("设置");
		titleView.getTitleText().setTextColor(getResources().getColor(R.color.setting_nav_title_color));
		titleView.setLeftBtnDrawable(R.drawable.setting_btn_back_selector);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void close() {
		closeWithSysAnim();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each clicked view carries its SettingItem under R.id.obj_tag; branches below mutate that
		// same object, so the change shows on the next notifyDataSetChanged.
		SettingItem item = (SettingItem) v.getTag(R.id.obj_tag);
		if (item.ownerGroup != null) {
		}
		SettingGroup ownerGroup = item.ownerGroup;
		// Recorded before dispatch so the reload on return to this screen can restore the
		// position.
		selPos = adapter.getList().indexOf(ownerGroup);
		if (id == R.id.setting_initset) {
			startAct(LockInitAct.class);
		} else if (id == R.id.setting_open_lockscreen) {
			// switchCheckStatus flips the flag first, so rightResIsSeleted already holds the new
			// state when the branch below starts or stops the service.
			switchCheckStatus(item, "OPEN_LOCK_SCREEN");
			if (item.rightResIsSeleted) {
				FennelinClickAgent.onEvent(getApplicationContext(), "setting_lock_enable");
				startKeyguardService();
			} else {
				FennelinClickAgent.onEvent(getApplicationContext(), "setting_lock_disenabled");
				stopKeyguardService();
			}
		} else if (id == R.id.setting_open_lockscreen_time) {
			startAct(LockTimeAct.class);
		} else if (id == R.id.setting_beauty_day) {
			switchCheckStatus(item, "SWIPE_SHOW_BEAUTY_DAY");
		} else if (id == R.id.setting_password) {
			passwdLockAction();
		} else if (id == R.id.setting_feedback) {
			// 反馈
		} else if (id == R.id.setting_check_update) {
			checkUpdateAction();
		} else if (id == R.id.setting_user_info) {
			// 用户信息
			startAct(LockUserAct.class);
		} else if (id == R.id.setting_notify) {
			// 通知设置
			notifySetting();
		} else if (id == R.id.setting_more) {
			// 其他
			startAct(LockSettingMore.class);
		} else if (id == R.id.setting_onelock) {
			// Disabling clears the check mark right away; enabling only sends a request, so the
			// mark is not changed here.
			if (LockAdminUtil.isEnabled()) {
				LockAdminUtil.reqDisable();
				item.rightResIsSeleted = false;
				adapter.notifyDataSetChanged();
			} else {
				LockAdminUtil.reqEnable(this);
			}
		} else if (id == R.id.setting_comment) {
			// 给我们好评
			boolean openSuccess = IntentUtil.startCommentApp(this);
			// Falls back to an in-app web page when no app could be opened for rating.
			if (!openSuccess) {
				Intent intent = new Intent(this, WebViewAct.class);
				final String url = "http://m.app.so.com/detail/index?pname=com.fennelin.ps.lockscreen200&id=2211900";
				intent.putExtra(Constant.URL, url);
				startAct(intent);
			}
		} else if (id == R.id.setting_question) {
			Intent intent = new Intent(this, WebViewAct.class);
			intent.putExtra(Constant.URL, "http://static.example/apps/lock-screen/help/qa.html");
			startAct(intent);
		} else if (id == R.id.setting_new_msg_lock_img_anim_voice) {
			switchCheckStatus(item, "setting_new_msg_lock_img_anim_voice_open");
		} else if (id == R.id.setting_virbate) {
			switchCheckStatus(item, "UNLOCK_VIBRATE");
		} else if (id == R.id.setting_emergency) {
			// Read before the toggle, so the event is logged only when switching from off to on.
			boolean isOpen = !item.rightResIsSeleted;
			if (isOpen) {
				FennelinClickAgent.onEvent(getApplicationContext(), "setting_emergency_unlock");
			}
			switchCheckStatus(item, "EMERGENCY_UNLOCK");
		} else if (id == R.id.setting_cancle_sys_lockscreen) {
			LockUtils.unbindSystemLockAction(this);
		} else if (id == R.id.setting_lock_home) {
			lockHomeKeyAction();
		} else if (id == R.id.setting_help) {
			startAct(PhoneCompatSettingAct.class);
		} else if (id == R.id.setting_removelocker) {
			startAct(LockRemoveAppAct.class);
		}
	}

	/**
	 * 打开Home键锁定设置页面
	 */
	private void lockHomeKeyAction() {
		startAct(LockHomeKeyAct.class);
	}

	/**
	 * Flips the item's flag, writes the new value under the given preference key, and redraws;
	 * e.g. an item showing false writes true and then shows checked.
	 */
	private void switchCheckStatus(SettingItem item, String SettingKey) {
		boolean isOpen = !item.rightResIsSeleted;
		ProcessSPUtil.setBoolean(SettingKey, isOpen);
		item.rightResIsSeleted = isOpen;
		adapter.notifyDataSetChanged();
	}

	/**
	 * When notification access is already on, it goes straight to app selection; otherwise a
	 * dialog asks first and the result is handled in onResume.
	 */
	private void notifySetting() {
		if (NotifyAuthority.checkEnabled()) {
			startAct(NotifyAppSelectAct.class);
		} else {
			AlertDialog.CommonBuilder commonBuilder = new AlertDialog.CommonBuilder(this);
			commonBuilder.setTitle("开启服务");
			commonBuilder.setMessage("开启无敌锁屏辅助服务，即可在锁屏状态接收APP消息", Gravity.LEFT);
			commonBuilder.setLeftBtnText("取消");
			commonBuilder.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// reqAuthAlertDialog is assigned by show() below, before any button can be
					// tapped.
					reqAuthAlertDialog.cancel();
				}
			});
			commonBuilder.setRightBtnText("开启");
			commonBuilder.setRightBtnTextColor(getResources().getColor(R.color.setting_alert_color));
			commonBuilder.setRightBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FennelinClickAgent.onEvent(getApplicationContext(), "setting_app_msg_notify");// 启动APP
																								// 通知服务
					reqAuthAlertDialog.cancel();
					// The return value decides whether onResume should re-check the permission, so
					// declining to launch the request leaves the flag false.
					reqAuthNotify = NotifyAuthority.authroity(LockSettingAct.this);
				}
			});
			reqAuthAlertDialog = commonBuilder.show();
		}
	}

	/**
	 * Only sends an immediate-check action to VersionService; the result is not handled here.
	 */
	private void checkUpdateAction() {
		Intent intent = new Intent();
		intent.setClass(this, VersionService.class);
		intent.setAction("com.fennelin.ps.lockscreen.CHECK_UPDATE_NOW");
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a dialog still showing so it does not outlive the activity's window.
		if (reqAuthAlertDialog != null && reqAuthAlertDialog.isShowing()) {
			reqAuthAlertDialog.cancel();
		}
		// Cancels tasks registered under this activity's hashCode, the tag given to GetSettingTask
		// in onResume.
		FennelinTaskManager.getInstance().cancle(hashCode());
	}

	private void passwdLockAction() {
		Intent intent = new Intent(this, LockPassAct.class);
		startActivity(intent);
	}

	private void startKeyguardService() {
		Intent i = new Intent(this, KeyguardService.class);
		startService(i);
	}

	void stopKeyguardService() {
		Intent i = new Intent(this, KeyguardService.class);
		stopService(i);
	}

	/**
	 * Builds five groups off the main thread; the order they are added fixes their indexes, which
	 * selPos relies on.
	 */
	static class GetSettingTask extends FennelinAsyncTask<Integer, Integer, List<SettingGroup>, LockSettingAct> {

		public GetSettingTask(int tag, LockSettingAct listener) {
			super(tag, listener);
		}

		@Override
		protected List<SettingGroup> doInBackground(Integer... params) {
			List<SettingGroup> list = new ArrayList<SettingGroup>();

			SettingGroup group1 = new SettingGroup();
			SettingItem item = new SettingItem(R.id.setting_open_lockscreen, "开启锁屏", group1);
			item.checkBox = R.drawable.btn_lockscreen_switch;
			// Toggle defaults differ: the lock screen is off when unset, while sound, vibration
			// and the swipe panel default to on.
			item.rightResIsSeleted = ProcessSPUtil.getBoolean("OPEN_LOCK_SCREEN", false);
			group1.addItem(item);
			list.add(group1);

			SettingGroup group2 = new SettingGroup();
			item = new SettingItem(R.id.setting_password, "密码锁", group2);
			item.subTxt = LockPassHelper.getPassType().des;
			group2.addItem(item);
			item = new SettingItem(R.id.setting_emergency, "应急解锁", group2);
			item.subTxt = "连续点击屏幕右上角10次";
			item.checkBox = R.drawable.btn_lockscreen_switch;
			item.rightResIsSeleted = LockSPUtil.isOpenEmergencyUnlock();
			group2.addItem(item);
			list.add(group2);

			SettingGroup group3 = new SettingGroup();
			// These group-three items are built without a group argument, unlike the others.
			item = new SettingItem(R.id.setting_lock_home, "防止点击Home键直接解锁");
			item.subTxt = "锁定Home键";
			group3.addItem(item);
			item = new SettingItem(R.id.setting_cancle_sys_lockscreen, "防止出现双锁屏");
			item.subTxt = PhoneModelUtil.isXiaoMi() ? "打开\"直接进入系统\"开关,防止出现双锁屏" : "关闭系统自带锁屏";
			group3.addItem(item);
			PhoneCompat.PhoneType model = PhoneCompat.getModel();
			// The boot-startup item appears only for a recognised phone type that also has a
			// device-specific setting.
			if (model != PhoneCompat.PhoneType.OTHER) {
				if (PhoneCompat.getDeviceSetting(model) != null) {
					item = new SettingItem(R.id.setting_help, "防止开机后锁屏不出现");
					item.subTxt = "允许开机自启和后台运行";
					group3.addItem(item);
				}
			}
			item = new SettingItem(R.id.setting_notify, "在锁屏上显示消息通知", group3);
			item.subTxt = "在锁屏上能显示电话、短信、QQ等消息";
			group3.addItem(item);
			list.add(group3);

			SettingGroup group4 = new SettingGroup();
			item = new SettingItem(R.id.setting_new_msg_lock_img_anim_voice, "锁屏音效", group4);
			item.checkBox = R.drawable.btn_lockscreen_switch;
			item.rightResIsSeleted = ProcessSPUtil.getBoolean("setting_new_msg_lock_img_anim_voice_open", true);
			group4.addItem(item);

			item = new SettingItem(R.id.setting_virbate, "解锁震动", group4);
			item.checkBox = R.drawable.btn_lockscreen_switch;
			item.rightResIsSeleted = ProcessSPUtil.getBoolean("UNLOCK_VIBRATE", true);
			group4.addItem(item);

			item = new SettingItem(R.id.setting_open_lockscreen_time, "无操作自动暗屏", group4);
			LockTimeUtil timeUtil = new LockTimeUtil(LockScreenContext.getContext());
			item.rightTxt = timeUtil.getLockTime();
			group4.addItem(item);

			item = new SettingItem(R.id.setting_beauty_day, "锁屏右侧划出美一天", group4);
			item.checkBox = R.drawable.btn_lockscreen_switch;
			item.rightResIsSeleted = ProcessSPUtil.getBoolean("SWIPE_SHOW_BEAUTY_DAY", true);
			group4.addItem(item);
			list.add(group4);

			SettingGroup group5 = new SettingGroup();
			item = new SettingItem(R.id.setting_question, "常见问题", group5);
			group5.addItem(item);
			item = new SettingItem(R.id.setting_comment, "给我们好评吧", group5);
			group5.addItem(item);

			item = new SettingItem(R.id.setting_check_update, "检查更新", group5);
			int vercodeNew = ProcessSPUtil.getInt("new_version_code");
			int lastVerCode = Integer.parseInt(LockScreenContext.getParam("VERSION_CODE"));
			// Shows the new-version mark when the stored latest code is higher, e.g. current 20
			// and stored 21 gives true; equal codes give false.
			item.hasNew = lastVerCode < vercodeNew;
			item.rightTxt = "当前版本：" + LockScreenContext.getParam("VERSION_NAME");
			group5.addItem(item);

			list.add(group5);
			return list;
		}

		@Override
		protected void onPostExecute(List<SettingGroup> result) {
			super.onPostExecute(result);
			// mlistener comes from FennelinAsyncTask and is null-checked before the activity is
			// touched.
			LockSettingAct act = mlistener;
			if (act != null) {
				// Clearing and refilling the adapter's own list keeps its reference while
				// replacing every group.
				act.adapter.getList().clear();
				act.adapter.getList().addAll(result);
				act.adapter.notifyDataSetChanged();
				// Only restores scroll for groups at index 3 or 4; the first three sit near the
				// top, and -1 never scrolls.
				if (act.selPos > 2) {
					act.listView.setSelection(act.selPos);
				}
			}
		}

	}
}
