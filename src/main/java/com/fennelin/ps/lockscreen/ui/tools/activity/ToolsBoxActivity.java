/*
 * Shows a list of lock-screen tool shortcuts that slides in from the side, opens the tool picked
 * from it, and slides out and finishes on back, on a tap or on a leftward fling. Touches on the
 * window's root view go to a gesture detector whose callbacks are this activity itself. For SMS
 * and call history, when LockSPUtil reports that password unlock is on, the activity first opens
 * the password screen and keeps the chosen tool in toolType. When the receiver registered in init
 * later gets ACTION_REQUEST_OTHER_PAGE, it opens that tool and finishes. finish is overridden so
 * that each call to it also unregisters the receiver.
 */
package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedMsg;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassUnlockAct;
import com.fennelin.ps.lockscreen.ui.tools.adapter.ToolBoxAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ToolsGuide;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ToolsBoxActivity extends BaseActivity implements ToolBoxAdapter.OnItemClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Serves both as the action of the intent that opens the password screen and as the filter of
	 * the receiver registered in registEvent.
	 */
	public final static String ACTION_REQUEST_OTHER_PAGE = "com.fennelin.ps.lockscreen.ACTION_REQUEST_OTHER_PAGE";
	private ListView toolBoxListView;
	private RequestReceiver mRequestReceiver;
	/**
	 * Tool chosen by the last item click, read later by RequestReceiver to decide which page to
	 * open once the broadcast arrives.
	 */
	private ToolType toolType;
	/**
	 * True only while the slide-in animation runs, so a second swipeIn call in that time is
	 * ignored; isSwipeOut does the same for slide-out.
	 */
	private boolean isSwipeIn;
	private boolean isSwipeOut;
	private GestureDetectorCompat gestureDetectorCompat;
	/**
	 * Each constant carries a label and a selector drawable resource, and init adds them in
	 * declaration order, which fixes the list order.
	 */
	public static enum ToolType {
		SMS("短信", R.drawable.slide_sms_selector),
		CALL_HISTORY("电话", R.drawable.slide_call_selector),
		TAKE_PHOTO("拍照", R.drawable.slide_camera_selector),
		WEATHER("天气", R.drawable.slide_weather_selector),
		QR_CODE("扫码", R.drawable.slide_qrcode_selector),
		CALENDAR("日历", R.drawable.slide_calendar_selector),
		FLASH_LIGHT("手电", R.drawable.slide_flash_light_selector),
		RECOMMEND_APP("推荐", R.drawable.slide_recommand_app_selector);
		
		public String name;
		public int selectorRes;
		ToolType(String name, int selectorRes) {
			this.name = name;
			this.selectorRes = selectorRes;
		}
	}
	private List<ToolType> tools = new ArrayList<ToolType>();
	
	@Override
	public int getLayoutId() {
		return R.layout.ls_tools_box_main;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Registered here and unregistered in finish, so register and unregister stay paired for
		// each instance.
		registEvent();
		//更新小贴士的引导状态
		ToolsGuide.updateToolsGuideState();
		// Adds all eight constants in declaration order, so a list position maps straight to a
		// ToolType, which onItemClickListener relies on in tools.get(position).
		for(ToolType type : ToolType.values()) {
			tools.add(type);
		}
		toolBoxListView = (ListView) findViewById(R.id.tool_box);
		ToolBoxAdapter toolBoxAdapter = new ToolBoxAdapter(getApplicationContext(), tools, this);
		toolBoxListView.setAdapter(toolBoxAdapter);
		
		// The root view's touches reach the detector through onTouch, and the detector's listener
		// is this activity, so onSingleTapUp and onFling decide when to slide out.
		getWindow().getDecorView().getRootView().setOnTouchListener(this);
		gestureDetectorCompat = new GestureDetectorCompat(this, this);
		swipeIn();
	}
	
	private void swipeIn() {
		if(!isSwipeIn) {
			Animation swipeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plugin_anim_left_in);
			swipeInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isSwipeIn = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isSwipeIn = false;
				}
			});
			// Sets the slide-in to 200 ms regardless of the duration in the animation resource.
			swipeInAnim.setDuration(200);
			toolBoxListView.startAnimation(swipeInAnim);
		}
	}
	
	private void swipeOut() {
		if(!isSwipeOut) {
			Animation swipOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plugin_anim_left_out);
			swipOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isSwipeOut = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					toolBoxListView.setVisibility(View.GONE);
					ToolsBoxActivity.this.finish();
					isSwipeOut = false;
				}
			});
			toolBoxListView.startAnimation(swipOutAnim);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back plays the slide-out animation, whose end callback finishes the activity, rather
		// than finishing at once.
		swipeOut();
	}

	@Override
	public void close() {
	}

	@Override
	public void onItemClickListener(int position) {
		// Kept in the field so RequestReceiver can carry out this choice after the password
		// screen.
		toolType = tools.get(position);
		switch(toolType) {
			case SMS:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_message");
				// With password unlock on, the tool is not opened here, and return skips the
				// finish below so this activity stays alive to receive the broadcast and then open
				// the tool.
				if(LockSPUtil.isUnlockInputPassWord()) {
					Intent intent = new Intent(ACTION_REQUEST_OTHER_PAGE);
					intent.setClass(this, LockPassUnlockAct.class);
					startAct(intent);
					return;
				}
				startMsg();
				break;
			case CALL_HISTORY:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_phone");
				if(LockSPUtil.isUnlockInputPassWord()) {
					Intent intent = new Intent(ACTION_REQUEST_OTHER_PAGE);
					intent.setClass(this, LockPassUnlockAct.class);
					startAct(intent);
					return;
				}
				startContact();
				break;
			case TAKE_PHOTO:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_camera");
				// A failure to launch the camera is caught and shown as a short toast, and the
				// activity still finishes afterward.
				try {
					startAct(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				} catch(Exception e) {
					showToastShort("打开照相机失败");
					e.printStackTrace();
				}
				break;
			case WEATHER:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_weather");
				startAct(WeatherActivity.class);
				break;
			case QR_CODE:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_qr_scan");
				startAct(CameraActivity.class);
				break;
			case CALENDAR:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_calendar");
				startAct(CalendarActivity.class);
				break;
			case FLASH_LIGHT:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_light");
				startAct(FlashLightActivity.class);
				break;
			case RECOMMEND_APP:
				FennelinClickAgent.onEvent(getApplicationContext(), "tools_recommend");
				startAct(RecAct.class);
				break;
			default:
				break;
		}
		// Reached for every tool except an SMS or call-history click gated by the password screen.
		this.finish();
		overridePendingTransition(R.anim.plugin_anim_up, R.anim.plugin_anim_left_out);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap anywhere on the root view closes the box.
		swipeOut();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Fling thresholds: the finger must travel more than 200 pixels to the left, with an absolute
	 * horizontal velocity above 50.
	 */
	final int FLING_MIN_DISTANCE = 200;
	final int FLING_MIN_VELOCITY = 50;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		// Example: a down at x=500 and an up at x=250 give 250 > 200, so with enough speed the box
		// slides out, while a rightward fling gives a negative difference and never matches.
		if (e1 != null && e2 != null && e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			swipeOut();
			result = true;
		}

		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned, so the touch counts as consumed only when a gesture
		// callback returned true.
		return gestureDetectorCompat.onTouchEvent(event);
	}

	private void registEvent() {
		LogUtil.e("TOOLSBOX", "注册事件");
		mRequestReceiver = new RequestReceiver();
		// Only senders holding BROADCAST_PERMISSION can reach this receiver, and the null handler
		// makes onReceive run on the main thread.
		registerReceiver(mRequestReceiver, new IntentFilter(ACTION_REQUEST_OTHER_PAGE), BROADCAST_PERMISSION, null);
	}

	private void unregistEvent() {
		LogUtil.e("TOOLSBOX", "解除注册事件");
		// The null check and reset keep a second finish call from unregistering again, which would
		// throw IllegalArgumentException.
		if(mRequestReceiver != null) {
			unregisterReceiver(mRequestReceiver);
			mRequestReceiver = null;
		}
	}
	
	private void startContact() {
		LockMissedPhoneCall.startCallHistoryAct(this);
	}

	private void startMsg() {
		LockMissedMsg.startMsgListAct(this);
	}

	/**
	 * 接收请求打开其他页面的事件
	 */
	private final class RequestReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("TOOLSBOX", "RequestReceiver 接受到事件");
			// Only SMS and call history go through the password screen, so any other toolType just
			// finishes.
			if (toolType == ToolType.SMS) {
				startMsg();
			} else if (toolType == ToolType.CALL_HISTORY) {
				startContact();
			}
			ToolsBoxActivity.this.finish();
		}
	}
	
	/**
	 * Every exit path shown here calls finish, so unregistering in it covers the item-click,
	 * swipe-out and receiver paths alike.
	 */
	@Override
	public void finish() {
		unregistEvent();
		super.finish();
	}

}
