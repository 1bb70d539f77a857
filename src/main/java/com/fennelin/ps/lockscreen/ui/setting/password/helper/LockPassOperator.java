package com.fennelin.ps.lockscreen.ui.setting.password.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassOperateAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper.PassType;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPatternView;

import java.util.List;

/**
 * 密码操作(输入、设置、修改)的公共部分：数字键盘或图形点阵的输入，交给子类处理
 */
public abstract class LockPassOperator {
	/** 数字密码的位数 */
	protected static final int NUMBER_LENGTH = 4;
	/** 图形密码至少连接的点数 */
	protected static final int PATTERN_MIN = 4;

	protected final LockPassOperateAct mAct;
	protected final PassType mPassType;
	protected final TextView mTipText;
	protected final TextView mWrongTimeView;
	private final ViewGroup mPassBanner;
	private final LockPassView mPassView;
	private final LockPatternView mPatternView;
	private final View mDelView;
	private StringBuffer mInput = new StringBuffer();

	public LockPassOperator(LockPassOperateAct act, PassType passType) {
		mAct = act;
		mPassType = passType;
		mTipText = (TextView) act.findViewById(R.id.pass_tiptxt);
		mWrongTimeView = (TextView) act.findViewById(R.id.pass_wrongtime);
		mPassBanner = (ViewGroup) act.findViewById(R.id.pass_banner);
		mPassView = (LockPassView) act.findViewById(R.id.pass_view);
		mPatternView = (LockPatternView) act.findViewById(R.id.pattern_view);
		mDelView = act.findViewById(R.id.pass_del);
		mPassView.setOnItemClickListener(new LockPassView.OnItemClickListener() {
			@Override
			public void onItemClick(String num) {
				mInput.append(num);
				mPassBanner.getChildAt(mInput.length() - 1).setSelected(true);
				if (mInput.length() == NUMBER_LENGTH) {
					String password = mInput.toString();
					clearInput();
					onInput(password);
				}
			}
		});
		mPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				String password = mPatternView.pattern2Str(pattern);
				mPatternView.clearPattern();
				if (password.length() < PATTERN_MIN) {
					mTipText.setText("至少连接" + PATTERN_MIN + "个点");
				} else {
					onInput(password);
				}
			}
		});
		mDelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInput.length() != 0) {
					mPassBanner.getChildAt(mInput.length() - 1).setSelected(false);
					mInput.deleteCharAt(mInput.length() - 1);
				}
			}
		});
		act.findViewById(R.id.pass_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 显示对应密码类型的输入方式 */
	protected void showPad(PassType type) {
		clearInput();
		boolean pattern = type == PassType.PATTERN;
		mPatternView.setVisibility(pattern ? View.VISIBLE : View.GONE);
		mPassView.setVisibility(pattern ? View.GONE : View.VISIBLE);
		mPassBanner.setVisibility(pattern ? View.GONE : View.VISIBLE);
		mDelView.setVisibility(pattern ? View.GONE : View.VISIBLE);
	}

	protected String tipOf(PassType type) {
		return type == PassType.PATTERN ? "请绘制图形密码" : "请输入数字密码";
	}

	private void clearInput() {
		mInput = new StringBuffer();
		for (int i = 0, count = mPassBanner.getChildCount(); i < count; i++) {
			mPassBanner.getChildAt(i).setSelected(false);
		}
	}

	/** 一次完整的输入：4位数字，或至少4个点的图形 */
	protected abstract void onInput(String password);

	public void finish() {
		mAct.finish();
	}
}
