package com.fennelin.ps.lockscreen.ui.setting.password.helper;

import com.fennelin.ps.lockscreen.ui.setting.password.LockPassOperateAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper.PassType;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;

/**
 * 输入当前密码，验证通过后发出事件27，由密码设置页继续操作
 */
public class LockPassInput extends LockPassOperator {

	public LockPassInput(LockPassOperateAct act, PassType passType) {
		super(act, passType);
		// 验证的是已设置的密码，按已设置的类型输入
		PassType current = LockPassHelper.getPassType();
		showPad(current);
		mTipText.setText(tipOf(current));
	}

	@Override
	protected void onInput(String password) {
		if (password.equals(LockPassHelper.getPassword())) {
			EventManager.getInstance().sendEvent(new Event(27, null));
			finish();
		} else {
			mWrongTimeView.setText("密码错误，请重新输入");
		}
	}
}
