/*
 * Carries theme plugin requests such as unlock, opening the album, SMS, call history, large
 * images, blurring and image switching through to the lock container. An action that needs a
 * password is not run at once: its code is stored in `unlock`, the container shows the password
 * screen, and the stored action runs later when event action 24 arrives. Every path that finishes
 * unlocking goes through exit(). The constructor registers for event 24, onDestroy unregisters and
 * drops the container, and init clears any pending action.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.ui.support.activity.ViewManyLargeImgsAct;
import com.fennelin.ps.lockscreen.ui.theme.loader.IThemePluginCallBack;
import com.fennelin.ps.lockscreen.ui.theme.loader.LockContainer;
import com.fennelin.ps.lockscreen.ui.theme.loader.LockDataInterfaceImpl;
import com.fennelin.ps.lockscreen.ui.theme.loader.LockScreenHelper;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatImplCallBack extends IThemePluginCallBack implements OnEventListener {

	protected LockContainer.LockContainerDetail mContainer;

	public FloatImplCallBack(LockContainer.LockContainerDetail act) {
		mContainer = act;
		vibrator = (Vibrator) act.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Registration starts here, so onDestroy must be called to remove this listener from the
		// event manager.
		registEvent();
	}

	private Vibrator vibrator;

	private final int unlock_to_openAlbus = 2;
	private final int unlock_to_exit = 3;
	private final int unlock_to_phoneCall = 5;
	/**
	 * Pending action code. It is 0 when nothing is pending and is set just before the password
	 * screen is shown. Only init resets it; a handled action leaves it unchanged.
	 */
	private int unlock = 0;

	@Override
	public void onEvent(Event event) {
		switch (event.getAction()) {
		case 24:

			// A value of 0, or any value not listed, makes event 24 do nothing.
			switch (unlock) {
			case unlock_to_openAlbus:
				startAlburAct();
				break;
			case unlock_to_exit:
				exit();
				break;
			case unlock_to_phoneCall:
				LockMissedPhoneCall.startCallHistoryAct(mContainer.getContext().getApplicationContext());
				exit();
				break;
			}
			break;
		}
	}

	@Override
	public void requestUnlock() {
		LogUtil.d("lockTheme", "##插件请求解锁      requestUnlock");
		// The password screen is shown only when the setting asks for one and the plugin has no
		// password of its own. For example, with the setting on and a plugin that supports
		// passwords, the request goes straight to exit().
		if (LockSPUtil.isUnlockInputPassWord() && !pluginHasPassword()) {
			requestLockPassAct();
		} else {
			exit();
		}
	}

	private boolean pluginHasPassword() {
		boolean result = false;
		// Any Throwable from the plugin counts as no password support, so the container's own
		// password screen is used instead.
		try {
			if ((mThemePlugin!=null) && (mThemePlugin.isSupportThemePasswd())) {
				result = true;
			}
		} catch (Throwable e) {
			result = false;
		}
		return result;
	}

	private void requestLockPassAct() {
		unlock = unlock_to_exit;
		startLockPassAct();
	}

	@Override
	public void requestStartAct(StartActRequest request, Object... args) {

		// This broadcast is sent for every request type, before the switch.
		mContainer.getContext().sendBroadcast(new Intent("com.fennelin.ps.lockscreen200.action.checkstack"));

		switch (request) {
		case OPEN_ALBUS:
			if (LockSPUtil.isOpenImgMamagerInputPassWord()) {
				unlock = unlock_to_openAlbus;
				startLockPassAct();
			} else {
				startAlburAct();
			}
			break;
		case OPEN_SMS:
			mContainer.showSms();
			break;
		case OPEN_PHONEHISTORY:
			if (LockSPUtil.isUnlockInputPassWord()) {
				unlock = unlock_to_phoneCall;
				startLockPassAct();
			} else {
				LockMissedPhoneCall.startCallHistoryAct(mContainer.getContext());
				exit();
			}
			break;
		case OPEN_VIEW_LARGEIMG:
			try {
				FennelinClickAgent.onEvent(LockScreenContext.getContext(), "ls_view_big");
				if (args != null) {
					// Expects args[0] to be a List<LockImgEntity> and args[1] an Integer position.
					// A wrong type or a missing index throws, and the catch below logs it.
					List<LockImgEntity> lockImgs = (List<LockImgEntity>) args[0];
					if (lockImgs != null) {
						ArrayList<ImgResponse.OneImg> imgList = new ArrayList<ImgResponse.OneImg>();
						for (LockImgEntity imgEntity : lockImgs) {
							imgList.add(LockDataInterfaceImpl.trans2OneImg(imgEntity));
						}
						int pos = (Integer) args[1];
						ViewManyLargeImgsAct.startAct(imgList, mContainer.getContext(), pos);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("lockTheme", "OPEN_VIEW_LARGEIMG  出错  ");
			}

			// Runs even when opening the viewer failed, so the lock screen is always dismissed for
			// this request.
			exit();
			break;
		}

	}

	@Override
	public Bitmap requestBlurBitmap(String file, Bitmap bitmap, Object... args) {
		Bitmap result = null;

		// With a null or empty file the given bitmap is blurred. Otherwise the blurred image for
		// that file comes from ImgClient, and the bitmap argument is ignored.
		if (TextUtils.isEmpty(file)) {
			result = ImgClient.getInstance().blurBitmap(bitmap);
		} else {
			ImgResponse.OneImg oneImg = new ImgResponse.OneImg();
			oneImg.file = file;
			result = ImgClient.getInstance().getBlurBitmap(oneImg);
			LogUtil.d("lockTheme", "requestBlurBitmap..blurBitmap=" + result + ",file=" + file);

		}
		return result;
	}

	@Override
	public void switchLockImg(LockImgEntity imgEntity) {

		// A null entity is ignored. Otherwise the image is marked read, its id is saved as the
		// current image and a click event is recorded, and any failure is only logged.
		if (imgEntity != null) {
			try {
				ImgResponse.OneImg oneImg = LockDataInterfaceImpl.trans2OneImg(imgEntity);
				ImgClient.getInstance().getImgDB().setReaded(oneImg);
				int id = imgEntity.id;
				ImgClient.getInstance().getImgPreference().saveCurImgId(id);
				FennelinClickAgent.onEvent(LockScreenContext.getContext(), "ls_imgchange");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("lockTheme", "switchLockImg  出错  imgEntity=" + imgEntity);
			}
		}
	}

	@Override
	public void exit() {
		// After onDestroy, mContainer is null and exit does nothing. Vibration lasts 100 ms and is
		// on unless the preference is false.
		if (mContainer != null) {

			if (ProcessSPUtil.getBoolean("UNLOCK_VIBRATE", true)) {
				vibrator.vibrate(100);
			}

			mContainer.onUnlock();
			onExit(mContainer.getContext());
		}
	}

	private void startLockPassAct() {
		// The password result comes back later as event action 24, which is handled in onEvent.
		mContainer.showPassword();

	}

	private void startAlburAct() {

		LockScreenHelper.openImgManagerAct(mContainer.getContext());
		exit();

	}

	private void registEvent() {

		EventManager.getInstance().registEvent(24, this);

	}

	private void unregistEvent() {

		EventManager.getInstance().unregistEvent(24, this);
	}

	@Override
	public void onDestroy() {

		unregistEvent();
		mContainer = null;
		
	}

	@Override
	public void init() {
		// Clears any pending action so an earlier password request cannot fire later.
		unlock = 0;
	}
}
