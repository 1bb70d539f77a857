package com.fennelin.ps.lockscreen.ui.setting.password.helper;

import com.fennelin.ps.lockscreen.ui.setting.password.LockPassOperateAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper.PassType;

/**
 * 修改密码：先验证当前密码，再设置新密码
 */
public class LockPassUpdate extends LockPassSet {
	private boolean mVerified;

	public LockPassUpdate(LockPassOperateAct act, PassType passType) {
		super(act, passType);
		PassType current = LockPassHelper.getPassType();
		showPad(current);
		mTipText.setText("请输入原密码");
	}

	@Override
	protected void onInput(String password) {
		if (mVerified) {
			super.onInput(password);
		} else if (password.equals(LockPassHelper.getPassword())) {
			mVerified = true;
			startSet();
		} else {
			mWrongTimeView.setText("密码错误，请重新输入");
		}
	}
}
