package com.fennelin.ps.lockscreen.ui.setting.password.helper;

import com.fennelin.ps.lockscreen.ui.setting.password.LockPassOperateAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper.PassType;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;

/**
 * 设置新密码：输入两次，一致后保存并发出事件28
 */
public class LockPassSet extends LockPassOperator {
	private String mFirst;

	public LockPassSet(LockPassOperateAct act, PassType passType) {
		super(act, passType);
		startSet();
	}

	protected void startSet() {
		mFirst = null;
		showPad(mPassType);
		mTipText.setText(tipOf(mPassType));
	}

	@Override
	protected void onInput(String password) {
		if (mFirst == null) {
			mFirst = password;
			mWrongTimeView.setText("");
			mTipText.setText("请再次输入确认");
		} else if (mFirst.equals(password)) {
			LockPassHelper.setPassword(mPassType, password);
			EventManager.getInstance().sendEvent(new Event(28, null));
			finish();
		} else {
			startSet();
			mWrongTimeView.setText("两次输入不一致，请重新设置");
		}
	}
}
