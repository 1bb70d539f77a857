/*
 * Checks a four-digit number or a drawn pattern against the password stored by LockPassHelper.
 * Digit taps collect in inputPasswords and light a banner dot; a finished pattern is turned into a
 * string. Both paths end in handleInput. A match clears the stored lockout deadline, then
 * broadcasts, opens call history or sends event 24, and closes. Each mismatch counts up worngTime;
 * reaching MAX_WRONGTIME stores a deadline and starts timeHandler, which ticks every second with
 * input disabled. Because the deadline is stored, init resumes the countdown when the screen
 * reopens.
 */
package com.fennelin.ps.lockscreen.ui.setting.password;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.util.date.TimeFormatUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.log.LogUtil;

import java.util.List;

public class LockPassUnlockAct extends BaseActivity {
	public static final String TARGET_PAGE="TARGET_PAGE";
	public static final String TO_CALLLOG="TO_CALLLOG";
	public static final String TO_SMS="TO_SMS";
	
	private ViewGroup mPassBanner;
	/**
	 * Holds the digits or pattern string entered so far; its length gives the index of the next
	 * banner dot.
	 */
	private StringBuffer inputPasswords = new StringBuffer();
	private LockPatternView mPatternView;
	private LockPassView mPassView;
	/**
	 * Wrong attempts since the last reset; it returns to 0 when the countdown ends or when the
	 * shake ends at the maximum.
	 */
	private int worngTime;
	private Animation mShakeAnim;
	private Vibrator vibrator;
	/**
	 * Vibration pattern: no delay, then a 50 ms buzz, played once (repeat -1).
	 */
	private long[] vibratorTime={0,50};

	private LockPassHelper.PassType passType;
	private String password;
	private String targetPage;
	private TextView mTipText ;
	private TextView mWrongTimeView;


	@Override
	public int getLayoutId() {
		return R.layout.ls_setting_password_unlock;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mPassBanner = (ViewGroup) findViewById(R.id.pass_banner);
		targetPage=getIntent().getStringExtra(TARGET_PAGE);
		int marginLeft = getResources().getDimensionPixelSize(R.dimen.lock_marginLeft);
		float density = getResources().getDisplayMetrics().density;
		// Low-density screens get half the side margin, matching the operate screen.
		if(density < 1.5){
			marginLeft = marginLeft/2;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1;
		layoutParams.leftMargin = marginLeft;
		layoutParams.rightMargin = marginLeft;

		findViewById(R.id.opearteBar).setLayoutParams(layoutParams);



		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if(density < 1.5){
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}else {
			int patternMarginTop = getResources().getDimensionPixelSize(R.dimen.lock_patternview_marginTop);
			params.topMargin = patternMarginTop;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		findViewById(R.id.pattern_view).setLayoutParams(params);



		mTipText = (TextView) findViewById(R.id.pass_tiptxt);
		mWrongTimeView = (TextView) findViewById(R.id.pass_wrongtime);
		findViewById(R.id.pass_cancel).setOnClickListener(onClickListener);
		View delView = findViewById(R.id.pass_del);
		delView.setOnClickListener(onClickListener);

		mPassView = (LockPassView) findViewById(R.id.pass_view);
		mPassView.setOnItemClickListener(onItemClickListener);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.plugin_shake);
		// Input is blocked while the banner shakes. Afterwards it is re-enabled unless the maximum
		// was just hit; in that case the count resets and input stays off until timeHandler
		// re-enables it.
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
				if(worngTime == LockPassHelper.MAX_WRONGTIME){
					worngTime = 0;
					mPassView.setInput(false);
				}else{
					mPassView.setInput(true);
				}
			}
		});

		
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		mPatternView = (LockPatternView)findViewById(R.id.pattern_view);
		mPatternView.setOnPatternListener(lockPatternListener);


		password = LockPassHelper.getPassword();
		passType = LockPassHelper.getPassType();

		if(passType == LockPassHelper.PassType.PATTERN){
			mTipText.setText("请绘制图形密码");
			delView.setVisibility(View.GONE);
			mPassBanner.setVisibility(View.GONE);
			mPassView.setVisibility(View.GONE);
			mPatternView.setVisibility(View.VISIBLE);
		}else {
			mTipText.setText("请输入数字密码");
			delView.setVisibility(View.VISIBLE);
			mPassBanner.setVisibility(View.VISIBLE);
			mPassView.setVisibility(View.VISIBLE);
			mPatternView.setVisibility(View.GONE);
		}

		long nextTime = LockPassHelper.getNextTime();
		// Resumes a lockout from an earlier session when a deadline is stored within DISSTIME of
		// now. A deadline already past passes too, and the first tick then re-enables input at
		// once.
		if (nextTime > 0 && nextTime - System.currentTimeMillis() < LockPassHelper.DISSTIME) {
			mPassView.setInput(false);
			timeHandler.sendEmptyMessage(msg_what);
		}
	}

	public void switchCheckStatus(int index, boolean selected) {
		// Assumes the banner has a child at this index, one per digit position.
		ImageView bannerPasss = (ImageView) mPassBanner.getChildAt(index);
		bannerPasss.setSelected(selected);
	}

	public void setNotSelected() {
		for (int i = 0, count = mPassBanner.getChildCount(); i < count; i++) {
			mPassBanner.getChildAt(i).setSelected(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any half-drawn pattern so it is not still shown when the screen returns.
		mPatternView.clearPattern();
	};
	
	@Override
	public void onDestroy() {
		// Drops pending ticks so the handler stops touching views after destroy.
		timeHandler.removeMessages(msg_what);
		super.onDestroy();
	}

	private void handleInput() {
		// Input is trimmed before comparison; a null stored password never matches.
		if (inputPasswords.toString().trim().equals(password)) {
			// -1 clears the lockout deadline.
			LockPassHelper.setNextTime(-1L);
			String action=getIntent().getAction();
			LogUtil.e("JRSEN","解锁action= "+action);
			// The request-other-page action takes precedence over the target-page extra.
			if("com.fennelin.ps.lockscreen.ACTION_REQUEST_OTHER_PAGE".equals(action)){
				sendBroadcast(new Intent("com.fennelin.ps.lockscreen.ACTION_REQUEST_OTHER_PAGE"));
			}else if(TO_CALLLOG.equals(targetPage)){
				LockMissedPhoneCall.startCallHistoryAct(this);
			}else{
				EventManager.getInstance().sendEvent(
						new Event(24, null));
			}
			close();
		} else {
			mPassView.setInput(false);
			if(mPatternView != null && mPatternView.getVisibility() == View.VISIBLE){
				// Shows the pattern as wrong with input disabled, then clears it after 500 ms.
				postClearPatternRunnable(false);
			}
			worngTime++;
			// Only the attempt that exactly reaches MAX_WRONGTIME starts the lockout.
			if (worngTime == LockPassHelper.MAX_WRONGTIME) {
				LockPassHelper.setNextTime(System.currentTimeMillis() + LockPassHelper.DISSTIME);
				timeHandler.sendEmptyMessage(msg_what);
				Toast.makeText(this, "请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				// Shows the remaining tries; for example, if MAX_WRONGTIME were 5, after 2 misses
				// it shows 3.
				mWrongTimeView.setText(String.format("你还能输入%s次", LockPassHelper.MAX_WRONGTIME - worngTime));
			}
			// Shake and vibration apply only to number entry.
			if(passType == LockPassHelper.PassType.NUMBER){
				mPassBanner.startAnimation(mShakeAnim);
				vibrator.vibrate(vibratorTime, -1);
			}

		}
	}
	
	 private void postClearPatternRunnable(boolean enable) {
			if(!enable){
				mPatternView.disableInput();
			}
			mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Removes any earlier posted clear, so only one is pending at a time.
			mPatternView.removeCallbacks(mClearPatternRunnable);
			mPatternView.postDelayed(mClearPatternRunnable, 500);
	 }
	
	@Override
	public void close() {
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.homekey_guide_fade_in);
		System.out.println("LockPassUnlockAct..............close");
	}
	
	 private Runnable mClearPatternRunnable = new Runnable() {
			@Override
			public void run() {
				// Restores input, clears the drawing and resets the prompt after a wrong or
				// too-short pattern.
				mPatternView.enableInput();
				mPatternView.clearPattern();
				mTipText.setText("请绘制图形密码");
				LogUtil.e("JRSEN",LOG_TAG+"mClearPatternRunnable");
			}
		};
		
		protected LockPatternView.OnPatternListener lockPatternListener=new LockPatternView.OnPatternListener() {
			
			@Override
			public void onPatternStart() {
				mPatternView.removeCallbacks(mClearPatternRunnable);
			}
			
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if(pattern != null){
					String password = mPatternView.pattern2Str(pattern);
					// A string shorter than 4 is rejected without counting as a wrong attempt;
					// input stays enabled only when its length is exactly 1.
					if(password.length() < 4) {
						
						mTipText.setText("至少连接至少4个点");
						postClearPatternRunnable(password.length() == 1);
					}else{
						// Replaces the buffer so handleInput compares the whole pattern string.
						inputPasswords=new StringBuffer(password);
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

		
	LockPassView.OnItemClickListener onItemClickListener = new LockPassView.OnItemClickListener() {
			@Override
			public void onItemClick(String num) {
				inputPasswords.append(num);
				switchCheckStatus(inputPasswords.length() - 1, true);
				// At four digits the entry is checked, then the buffer and dots reset whether or
				// not it matched.
				if (inputPasswords.length() == 4) {
					handleInput();
					inputPasswords = new StringBuffer();
					setNotSelected();
				}
			}
		};

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.pass_del) {
					// A delete on an empty buffer does nothing; otherwise the last dot is unlit
					// and the last digit removed.
					if (inputPasswords.length() != 0) {
						switchCheckStatus(inputPasswords.length() - 1, false);
						inputPasswords = inputPasswords.deleteCharAt(inputPasswords.length() - 1);
					}
				} else if (id == R.id.pass_cancel) {
					mPatternView.clearPattern();
					close();
				}
			}
		};

	// Counts down the lockout after too many wrong attempts, ticking once per second
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every tick disables both inputs. If the deadline is 3500 ms away, the handler shows
			// the formatted time and reschedules; once under 1000 ms, it clears the text, resets
			// the count and re-enables input.
			mPassView.setInput(false);
			mPatternView.disableInput();
			long dissTime = LockPassHelper.getNextTime() - System.currentTimeMillis();
			if (dissTime < 1000) {
				mWrongTimeView.setText("");
				worngTime = 0;
				mPassView.setInput(true);
				mPatternView.enableInput();
				removeMessages(msg_what);
			} else {
				mWrongTimeView.setText("请稍后再试 " + TimeFormatUtil.formatMillSecondsToStr((int) dissTime));
				sendEmptyMessageDelayed(msg_what, 1000);
			}
		}
	};
	/**
	 * Single message id shared by every tick, so removeMessages cancels the whole countdown.
	 */
	private final int msg_what = 1;

}
