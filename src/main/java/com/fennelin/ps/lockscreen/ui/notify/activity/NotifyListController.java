/*
 * Builds a pull-down notification panel and runs it inside a host context, which is either an
 * Activity or a floating overlay, and reports back through NotifyListListener. init inflates the
 * layout, wires up the adapter, registers the refresh receiver and the event-24 listener, slides
 * the panel in and loads the entries on a background NotifysTask; each refresh broadcast reloads
 * the list the same way. Taps, swipes and close buttons all lead to removeNotifyBean, which may
 * fire the entry's intent, clears the entry everywhere and closes the panel once it is empty. When
 * unlocking needs a password, the tapped position is kept in pos and read, and removal waits for
 * event 24 or for onResume to see passCorrect. close unregisters what init registered, so init
 * must have run first.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.ui.easouad.listener.FennelinAdClickListener;
import com.fennelin.ps.lockscreen.ui.home.activity.LockHomeKeyAct;
import com.fennelin.ps.lockscreen.ui.notify.adapter.NotifyListAdapter;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.notify.data.GuidePushMsg;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyApp;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyBean;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.helper.AppInfoLoader;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyAuthority;
import com.fennelin.ps.lockscreen.ui.theme.bean.ThemeUnLockBean;
import com.fennelin.ps.lockscreen.ui.tools.activity.RecAct;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinAsyncTask;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.FennelinPluginClickAgent;
import com.fennelin.ps.util.FennelinTaskManager;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.log.LogUtil;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

public class NotifyListController extends ContextWrapper implements
	    android.view.View.OnClickListener, AdapterView.OnItemClickListener, OnEventListener, View.OnTouchListener, OnDismissCallback,
	    Animation.AnimationListener {
		private static final int LONG_DELAY = 3500;
		/**
		 * How many milliseconds a message from showToastShort stays visible.
		 */
		private static final int SHORT_DELAY = 2000;
		public static final int REQUEST__CODE_PASS = 1;
		private View container;
		protected static final String AD_TAG = "easouad";
		private static final String LOG_TAG = "NotifyListViewtag";

		private ListView mNotifyListView;
		private NotifyListAdapter adapter;
		private NotificationManager mNotifyManager;
		/**
		 * Set when tapping a guide message asks for notification access. close and onResume each
		 * check the result once and then clear the flag. While it is set, an empty list does not
		 * close the panel.
		 */
		private boolean reqAuthNotify;

		/**
		 * Bound to the main looper, so the message-hiding runnables always touch views on the UI
		 * thread.
		 */
		Handler handler = new Handler(Looper.getMainLooper());
		private TextView msgTv;

		private ViewGroup mViewContainer;
		private Animation mBottomInAnim;
		private Animation mBottomOutAnim;

		private boolean isSupportThemePasswd;

		/**
		 * Position of the last tapped entry, kept so its removal can be replayed after the
		 * password is entered.
		 */
		private int pos;

		/**
		 * Set to true by every tapped entry and never cleared here, so a replayed removal acts as
		 * a click.
		 */
		private boolean read;

		private VelocityTracker mVelocityTracker;
		/**
		 * Container top on screen at ACTION_DOWN. touchY is the finger's raw Y at that moment.
		 */
		private float locationY;
		private float touchY;

		/**
		 * Raised by event 24 and consumed once by onResume.
		 */
		boolean passCorrect;

		/**
		 * The pending hide task, so that a newer message can cancel the older timer.
		 */
		private Runnable hideMsgRun;
		private NotifyDetectReceiver receiver;
		
		private NotifyListListener notifyListListener;
		

		/**
		 * isSupportThemePasswd decides whether a tapped entry's intent is sent directly or handed
		 * to the theme unlock.
		 */
		public NotifyListController(Context base, boolean isSupportThemePasswd, NotifyListListener notifyListListener) {
			super(base);
			this.isSupportThemePasswd = isSupportThemePasswd;
			this.notifyListListener = notifyListListener;
		}

		public int getLayoutId() {
			return R.layout.notify_list;
		}

		public void init() {

			// Inflated with no parent. The private findViewById searches this view, so every
			// lookup below depends on this line running first.
			container = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
			LogUtil.e("NotifyListViewtag", "是否从密码主题中打开:" + isSupportThemePasswd);
			mNotifyListView = (ListView) findViewById(R.id.notifyList);
			msgTv = (TextView) findViewById(R.id.msg);
			msgTv.setVisibility(View.GONE);
			mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.plugin_anim_bottom_in);
			mBottomInAnim.setAnimationListener(this);
			mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.plugin_anim_bottom_out);
			mBottomOutAnim.setAnimationListener(this);

			// Drags on this handle move the whole container (see onTouch).
			View pullDownView = findViewById(R.id.notify_list_pull_down);
			pullDownView.setOnTouchListener(this);

			mViewContainer = (ViewGroup) findViewById(R.id.container);

			// A tap on the container background slides the panel out and closes it.
			mViewContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitWithAnim();
				}
			});

			// The list starts empty; NotifysTask fills it when it finishes.
			List<NotifyBean> notificationsList = new ArrayList<NotifyBean>();
			adapter = new NotifyListAdapter(this, notificationsList, notifyClickListener);
			mNotifyListView.setAdapter(adapter);
			mNotifyListView.setOnItemClickListener(this);

			receiver = new NotifyDetectReceiver();
			receiver.regist();
			registEvent();

			// Posted so that the slide-in starts from the view's message queue rather than during
			// inflation.
			mViewContainer.post(new Runnable() {

				@Override
				public void run() {
					mViewContainer.startAnimation(mBottomInAnim);
				}
			});
			// The hashCode tag lets onDestroy cancel this task along with any reload started by
			// the receiver.
			new NotifysTask(hashCode(), this).executeParallel();
			//广告
			AdClient.getInstance().doGetAdData(1, null);
			OnlineConfigAgent.getInstance().updateOnlineConfig(NotifyListController.this);
			boolean onOff = false;
			if (onOff) {
				addFennelinAd();
			}
		}

		private void addFennelinAd() {
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adContainer);
			AdSwitchLayout adSwitchLayout = new AdSwitchLayout((Activity) getBaseContext(), AdSwitchLayout.AdType.BANNER, "YOUR_AD_ID");

			adSwitchLayout.setVisibility(View.VISIBLE);
			adSwitchLayout.setAdSwitchListener(new FennelinAdClickListener("fennelin_ad_notify"));
			int[] size = adSwitchLayout.getAdSize();

			RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size[1]);
			adContainer.addView(adSwitchLayout, adViewLayout);
		}

		/**
		 * The first call runs init, which also does all the registration, so later calls only
		 * return the same view.
		 */
		public View getView() {
			if (container == null) {
				init();
			}
			return container;
		}

		private View findViewById(int id) {
			return container.findViewById(id);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			acquireVelocityTracker(event);

			float currentY = event.getRawY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					int location[] = new int[2];
					mViewContainer.getLocationOnScreen(location);

					locationY = location[1];
					touchY = currentY;

					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Velocity is computed only on moves, so a gesture with no move reads as zero
					// velocity on release.
					mVelocityTracker.computeCurrentVelocity(1000);// x毫秒内移动的像素
					float offsetY = currentY - touchY;
					float y = locationY + offsetY;

					if (y < 0)
						y = 0;

					ViewHelper.setY(mViewContainer, y);
					break;
				}
				case MotionEvent.ACTION_UP: {
					DisplayMetrics dimCache = getResources().getDisplayMetrics();
					int height = dimCache.heightPixels / 5;
					float locationY = ViewHelper.getY(mViewContainer);
					if (locationY < height) {
						float moveThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dimCache);
						float velocityThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								dimCache);
						if ((Math.abs(currentY - touchY) < moveThreshold)
								|| mVelocityTracker.getYVelocity() > velocityThreshold) {
							exitWithAnim();
						} else {
							resetWithAnim();
						}
					} else {
						exitWithAnim();
					}

					releaseVelocityTracker();

					break;
				}
			}

			return true;
		}

		/**
		 * Shows the message only when the panel is hosted outside an Activity.
		 */
		protected void showToastFloatMode(String msg) {
			if (!isActMode())
				showToastShort(msg);
		}

		/**
		 * Cancels any earlier hide first, so the label stays up a full SHORT_DELAY after the
		 * latest message.
		 */
		protected void showToastShort(String msg) {
			if (hideMsgRun != null) {
				handler.removeCallbacks(hideMsgRun);
				hideMsgRun = null;
			}
			msgTv.setText(msg);
			msgTv.setVisibility(View.VISIBLE);

			hideMsgRun = new Runnable() {
				@Override
				public void run() {
					msgTv.setVisibility(View.GONE);
				}
			};

			handler.postDelayed(hideMsgRun, SHORT_DELAY);
		}

		/**
		 * An Activity base context means activity mode; any other base context is float mode.
		 */
		private boolean isActMode() {
			return getBaseContext() instanceof Activity;
		}

		private void acquireVelocityTracker(MotionEvent event) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}

			mVelocityTracker.addMovement(event);
		}

		/**
		 * Recycled after every release. The next ACTION_DOWN gets a fresh tracker through
		 * acquireVelocityTracker.
		 */
		private void releaseVelocityTracker() {
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}

		/**
		 * Animates the container's y back to 0, the top, over 300 ms.
		 */
		private void resetWithAnim() {
			ObjectAnimator anim = ObjectAnimator.ofFloat(mViewContainer, "y",
					new float[] { ViewHelper.getY(mViewContainer), 0f });
			anim.setDuration(300);
			anim.start();
		}

		/**
		 * If a permission request is pending and access is now enabled, stores all installed
		 * package names through SelectAllAppTask. It then unregisters the receiver and the event
		 * listener and tells the host.
		 */
		public void close() {
			if (reqAuthNotify) {
				reqAuthNotify = false;
				boolean success = NotifyAuthority.checkEnabled();
				if (success) {
					SelectAllAppTask task = new SelectAllAppTask();
					task.execute();
				}
			}
			receiver.unregist();
			unregistEvent();
			notifyListListener.onNotifyClose();
		}

		public boolean isFloatMode() {
			return !isActMode();
		}

		/***
		 * 滑动删除的回调
		 */
		@Override
		public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {
			// Positions arrive in descending order, so removing the higher index first leaves the
			// lower ones valid: for [4, 1], removing row 4 does not shift row 1. Removal here
			// never counts as a click.
			for (int pos : reverseSortedPositions) {

				removeNotifyBean(pos, false, null);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				default:
					break;
			}
		}

		private void startAct(Class<?> cls) {
			Intent intent = new Intent(getApplicationContext(), cls);
			startActivity(intent);
		}

		protected void startAct(Intent intent) {
			startActivity(intent);
		}

		/**
		 * The panel closes only from onAnimationEnd once this slide-out finishes.
		 */
		private void exitWithAnim() {
			mViewContainer.startAnimation(mBottomOutAnim);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The end of the slide-in is ignored; only the slide-out hides the panel and closes
			// it.
			if (animation == mBottomOutAnim) {
				mViewContainer.setVisibility(View.GONE);
				close();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows of view type 1 open RecAct and are never removed.
			boolean isMaybe = parent.getAdapter().getItemViewType(position) == 1 ? true : false;
			if (isMaybe) {
				FennelinClickAgent.onEvent(getApplicationContext(), "notify_list_recommend");
				startAct(RecAct.class);
			} else {
				// Stored before the password check so the same removal can be replayed later.
				pos = position;
				read = true;
				if (LockSPUtil.isUnlockInputPassWord()) {
					// The entry stays in the list until event 24, onResume or removeNotifyBean()
					// finishes the removal.
					notifyListListener.onNotifyShowPass();
				} else {
					removeNotifyBean(position, true, view);
				}
			}
		}

		/**
		 * Replays the stored tap. The view is null, so the temporary title swap in
		 * supportThemePasswdNotify is skipped.
		 */
		public void removeNotifyBean() {
			removeNotifyBean(pos, read, null);
		}

		/**
		 * Positions at or beyond the current size, for example one left over from before a reload
		 * shrank the list, are ignored. clickAction decides whether the entry's intent and guide
		 * actions run, and view is needed only for the theme title swap.
		 */
		private void removeNotifyBean(int pos, boolean clickAction, View view) {
			if (pos < adapter.getNotifications().size()) {
				NotifyBean notifyBean = adapter.getItem(pos);
				// 如果是一键锁屏
				if (notifyBean.guidePushMsg != null) {
					GuidePushMsg guidePushMsg = notifyBean.guidePushMsg;

					// A lock-home guide is marked read on any removal, but a click also opens
					// LockHomeKeyAct.
					if (guidePushMsg.isLockHomeMsg()) {
						guidePushMsg.setReaded();

						if (clickAction) {
							startAct(LockHomeKeyAct.class);
						}
					} else if (guidePushMsg.click2Dismiss) {
						// Clicking a click-to-dismiss guide saves its status and asks for
						// notification access. The returned flag keeps the panel open until the
						// result is checked.
						if (clickAction) {
							GuidePushMsg.saveStatus("GuidePushMsg_click", true);
							reqAuthNotify = NotifyAuthority.authroity(this);
						}
					}
				}

				if (clickAction && notifyBean.contentIntent != null) {
					try {
						// In theme-password mode the entry is only handed over and the method
						// returns, so it stays in the list, in NotifyCenter and in the system bar.
						if (isSupportThemePasswd) {
							supportThemePasswdNotify(notifyBean, 3, view);
							return;
						} else {
							// If sending fails, the error is printed and removal still continues.
							notifyBean.contentIntent.send();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 一. 是否是手机自身的通知栏
				if (notifyBean.sbn != null) {
					Intent intent = new Intent("com.fennelin.ps.action.notify.clearId");
					intent.putExtra("KEY_NOTIFY", notifyBean.sbn);
					sendBroadcast(intent);
				}

				// 多个地方拥有通知
				NotifyCenter.getInstance().removeNotify(notifyBean);

				// Removing an SMS entry also clears NotifyCenter's separate SMS record.
				if (notifyBean.pkg.equals("com.android.mms")) {
					NotifyCenter.getInstance().removeNotifySms();
				}

				adapter.remove(pos);
				
				// 删除我们自己的通知。
				if (notifyBean.myAppNotifyId != 0) {
					try {
						mNotifyManager.cancel(notifyBean.myAppNotifyId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A click in float mode closes everything through the host. Otherwise the panel
				// closes only when the list is now empty and no permission request is pending.
				if (clickAction && isFloatMode()) {
					notifyListListener.onCloseAll();
				} else if (adapter.getNotifications().isEmpty() && !reqAuthNotify) {
					close();
				}
			}
		}

		/**
		 * 支持主题密码的通知类型，要替换显示内容
		 * 
		 * @param notifyBean
		 * @param view
		 */
		private void supportThemePasswdNotify(NotifyBean notifyBean, int type, View view) {
			try {
				if (view != null) {
					final TextView mTitleView = (TextView) view.findViewById(R.id.item_title);
					final TextView mContentView = (TextView) view.findViewById(R.id.item_content);
					final String title = mTitleView.getText().toString();

					mContentView.setVisibility(View.INVISIBLE);
					mTitleView.setText(R.string.notify_not_open);

					// 在1秒后将通知的标题和内容重新替换
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						@Override
						public void run() {
							mTitleView.setText(title);
							mContentView.setVisibility(View.VISIBLE);
						}
					}, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 存放到全局中去
			ThemeUnLockBean themeUnLockBean = new ThemeUnLockBean();
			themeUnLockBean.clickType = type;
			themeUnLockBean.notifyBean = notifyBean;
			FennelinPluginClickAgent.themeUnLockBean = themeUnLockBean;
		}

		private void registEvent() {
			// Event 24 is the only event handled by onEvent.
			EventManager.getInstance().registEvent(24, this);
		}

		private void unregistEvent() {
			EventManager.getInstance().unregistEvent(24, this);
		}

		/**
		 * Must be forwarded by the host. It replays a removal once the password has been
		 * confirmed, and it repeats the permission check that close also does.
		 */
		protected void onResume() {
			if (passCorrect) {
				removeNotifyBean(pos, read, null);
			}
			passCorrect = false;

			if (reqAuthNotify) {
				reqAuthNotify = false;
				boolean success = NotifyAuthority.checkEnabled();
				if (success) {
					SelectAllAppTask task = new SelectAllAppTask();
					task.execute();
				}
			}
		}

		/**
		 * 密码正确事件来临
		 */
		@Override
		public void onEvent(Event e) {
			switch (e.getAction()) {
				case 24:
					passCorrect = true;
					// Float mode removes the entry at once; activity mode waits for onResume to
					// see passCorrect.
					if (isFloatMode()) {
						removeNotifyBean(pos, read, null);
					}
					break;
			}
		}

		public void onDestroy() {
			// Cancels every task tagged with this controller's hashCode.
			FennelinTaskManager.getInstance().cancle(hashCode());
		}

		class NotifysTask extends FennelinAsyncTask<Integer, Integer, List<NotifyBean>, NotifyListController> {

			private static final int MIN_APP_NUM = 5;

			public NotifysTask(int tag, NotifyListController notifyListAct) {
				super(tag, notifyListAct);
			}

			@Override
			protected List<NotifyBean> doInBackground(Integer... params) {
				List<NotifyBean> l = NotifyCenter.getInstance().getAllNotifys((Context) mlistener, isFloatMode());
				// 根据是否需要显示Recmmend图标,添加一个通知
				List<Ad> apps = AdDao.getInstance().getCachedAds(MIN_APP_NUM);
				if (apps != null && apps.size() >= MIN_APP_NUM) {
					NotifyApp notifyApp = new NotifyApp();
					notifyApp.apps = apps;
					notifyApp.time = System.currentTimeMillis();
					l.add(0, notifyApp);
				}

				return l;
			}

			@Override
			protected void onPostExecute(List<NotifyBean> result) {
				super.onPostExecute(result);

				if (mlistener != null) {
					mlistener.adapter.refreshAdapter(result);
					if (mlistener.adapter.getNotifications().isEmpty()) {
						mlistener.close();
					}
				}
			}
		}

		/**
		 * 获取所有当前安装过的应用
		 */
		private class SelectAllAppTask extends AsyncTask<Void, Void, List<AppInfo>> {
			@Override
			protected List<AppInfo> doInBackground(Void... v) {
				return AppInfoLoader.getAppInfos(getApplicationContext());
			}

			@Override
			protected void onPostExecute(List<AppInfo> result) {
				List<String> list = new ArrayList<String>();
				for (AppInfo app : result) {
					list.add(app.pkgName);
				}

				NotifyCenter.getInstance().saveDetectAppPkgs2DB(list);
			}
		}

		/**
		 * Each refresh broadcast starts a new NotifysTask with the same tag, so onDestroy can
		 * cancel it too. An exception from unregistering is printed and ignored.
		 */
		private class NotifyDetectReceiver extends BroadcastReceiver {

			public void regist() {
				IntentFilter filter = new IntentFilter("com.fennelin.ps.action.notify.refresh");
				registerReceiver(this, filter);
			}

			public void unregist() {
				try {
					unregisterReceiver(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				new NotifysTask(NotifyListController.this.hashCode(), NotifyListController.this).executeParallel();
			}
		}
		
		/**
		 * Created with the object, so it already exists when init passes it to the adapter. The
		 * close button removes without click actions, and a row click goes through the same path
		 * as a list item click.
		 */
		NotifyListAdapter.NotifyClickListener notifyClickListener = new NotifyListAdapter.NotifyClickListener() {

			@Override
			public void onCloseClick(int position) {
				removeNotifyBean(position, false, null);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NotifyListController.this.onItemClick(mNotifyListView, view, position, id);
			}
			
		};
		/**
		 * Implemented by the host. onNotifyShowPass must be followed by event 24 or by
		 * removeNotifyBean() to finish the deferred tap.
		 */
		public interface NotifyListListener{
			
			/**
			 * 通知列表关闭
			 */
			public void onNotifyClose();
			
			/**
			 * 通知栏关闭所有,单独浮层
			 */
			public void onCloseAll();
			
			/**
			 * 查看通知时，如果是密码锁屏，则点击通知需要显示输入密码
			 */
			public void onNotifyShowPass();
		}

}
