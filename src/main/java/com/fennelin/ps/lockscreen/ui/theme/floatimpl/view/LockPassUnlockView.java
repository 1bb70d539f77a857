package com.fennelin.ps.lockscreen.ui.theme.floatimpl.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.FloatService;
import com.fennelin.util.date.TimeFormatUtil;

import java.util.List;

/**
 * 浮动模式的密码解锁页(数字或图形密码),密码正确时解锁,取消时回到锁屏
 */
public class LockPassUnlockView extends FloatView {
	private static final int MSG_TIME = 1;

	private final FloatService floatService;
	private ViewGroup mPassBanner;
	private StringBuffer inputPasswords = new StringBuffer();
	private LockPatternView mPatternView;
	private LockPassView mPassView;
	private TextView mTipText;
	private TextView mWrongTimeView;
	private Animation mShakeAnim;
	private Vibrator vibrator;
	private final long[] vibratorTime = { 0, 50 };
	private int worngTime;
	private LockPassHelper.PassType passType;
	private String password;

	public LockPassUnlockView(Context context, ParentViewListener parent, FloatService floatService) {
		super(context, parent);
		this.floatService = floatService;
	}

	@Override
	protected View onCreateView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.ls_pass_unlock, null);
		mPassBanner = (ViewGroup) view.findViewById(R.id.pass_banner);
		mTipText = (TextView) view.findViewById(R.id.pass_tiptxt);
		mWrongTimeView = (TextView) view.findViewById(R.id.pass_wrongtime);
		view.findViewById(R.id.pass_cancel).setOnClickListener(onClickListener);
		View delView = view.findViewById(R.id.pass_del);
		delView.setOnClickListener(onClickListener);

		mPassView = (LockPassView) view.findViewById(R.id.pass_view);
		mPassView.setOnItemClickListener(onItemClickListener);
		mShakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.plugin_shake);
		mShakeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mPassView.setInput(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (worngTime == LockPassHelper.MAX_WRONGTIME) {
					worngTime = 0;
					mPassView.setInput(false);
				} else {
					mPassView.setInput(true);
				}
			}
		});
		vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);

		mPatternView = (LockPatternView) view.findViewById(R.id.pattern_view);
		mPatternView.setOnPatternListener(lockPatternListener);

		password = LockPassHelper.getPassword();
		passType = LockPassHelper.getPassType();
		if (passType == LockPassHelper.PassType.PATTERN) {
			mTipText.setText("请绘制图形密码");
			delView.setVisibility(View.GONE);
			mPassBanner.setVisibility(View.GONE);
			mPassView.setVisibility(View.GONE);
			mPatternView.setVisibility(View.VISIBLE);
		} else {
			mTipText.setText("请输入数字密码");
			delView.setVisibility(View.VISIBLE);
			mPassBanner.setVisibility(View.VISIBLE);
			mPassView.setVisibility(View.VISIBLE);
			mPatternView.setVisibility(View.GONE);
		}

		long nextTime = LockPassHelper.getNextTime();
		if (nextTime > 0 && nextTime - System.currentTimeMillis() < LockPassHelper.DISSTIME) {
			mPassView.setInput(false);
			timeHandler.sendEmptyMessage(MSG_TIME);
		}
		return view;
	}

	private void switchCheckStatus(int index, boolean selected) {
		mPassBanner.getChildAt(index).setSelected(selected);
	}

	private void setNotSelected() {
		for (int i = 0, count = mPassBanner.getChildCount(); i < count; i++) {
			mPassBanner.getChildAt(i).setSelected(false);
		}
	}

	private void handleInput() {
		if (inputPasswords.toString().trim().equals(password)) {
			LockPassHelper.setNextTime(-1L);
			close();
			floatService.onUnlock();
		} else {
			mPassView.setInput(false);
			if (mPatternView.getVisibility() == View.VISIBLE) {
				postClearPatternRunnable(false);
			}
			worngTime++;
			if (worngTime == LockPassHelper.MAX_WRONGTIME) {
				LockPassHelper.setNextTime(System.currentTimeMillis() + LockPassHelper.DISSTIME);
				timeHandler.sendEmptyMessage(MSG_TIME);
				Toast.makeText(mContext, "请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				mWrongTimeView.setText(String.format("你还能输入%s次", LockPassHelper.MAX_WRONGTIME - worngTime));
			}
			if (passType == LockPassHelper.PassType.NUMBER) {
				mPassBanner.startAnimation(mShakeAnim);
				vibrator.vibrate(vibratorTime, -1);
			}
		}
	}

	private void close() {
		timeHandler.removeMessages(MSG_TIME);
		mPatternView.clearPattern();
		remove();
	}

	private void postClearPatternRunnable(boolean enable) {
		if (!enable) {
			mPatternView.disableInput();
		}
		mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mPatternView.removeCallbacks(mClearPatternRunnable);
		mPatternView.postDelayed(mClearPatternRunnable, 500);
	}

	private final Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			mPatternView.enableInput();
			mPatternView.clearPattern();
			mTipText.setText("请绘制图形密码");
		}
	};

	private final LockPatternView.OnPatternListener lockPatternListener = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternStart() {
			mPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern != null) {
				String input = mPatternView.pattern2Str(pattern);
				if (input.length() < 4) {
					mTipText.setText("至少连接至少4个点");
					postClearPatternRunnable(input.length() == 1);
				} else {
					inputPasswords = new StringBuffer(input);
					handleInput();
				}
			}
		}

		@Override
		public void onPatternCleared() {
			mPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	private final LockPassView.OnItemClickListener onItemClickListener = new LockPassView.OnItemClickListener() {
		@Override
		public void onItemClick(String num) {
			inputPasswords.append(num);
			switchCheckStatus(inputPasswords.length() - 1, true);
			if (inputPasswords.length() == 4) {
				handleInput();
				inputPasswords = new StringBuffer();
				setNotSelected();
			}
		}
	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.pass_del) {
				if (inputPasswords.length() != 0) {
					switchCheckStatus(inputPasswords.length() - 1, false);
					inputPasswords = inputPasswords.deleteCharAt(inputPasswords.length() - 1);
				}
			} else if (id == R.id.pass_cancel) {
				close();
				floatService.onResumeAnim();
			}
		}
	};

	// 输错次数过多后倒计时,每秒刷新一次
	@SuppressLint("HandlerLeak")
	private final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPassView.setInput(false);
			mPatternView.disableInput();
			long dissTime = LockPassHelper.getNextTime() - System.currentTimeMillis();
			if (dissTime < 1000) {
				mWrongTimeView.setText("");
				worngTime = 0;
				mPassView.setInput(true);
				mPatternView.enableInput();
				removeMessages(MSG_TIME);
			} else {
				mWrongTimeView.setText("请稍后再试 " + TimeFormatUtil.formatMillSecondsToStr((int) dissTime));
				sendEmptyMessageDelayed(MSG_TIME, 1000);
			}
		}
	};
}
