/*
 * Declares the calls a theme plugin makes back into its host: asking to unlock, blurring a bitmap,
 * switching the lock image, and starting host screens chosen by StartActRequest.
 */
package com.fennelin.plugin.theme.container.callback;

import android.graphics.Bitmap;

import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;

public interface PluginCallBack {

	void requestUnlock();

	Bitmap requestBlurBitmap(String operateType, Bitmap bmp, Object... params);

	void switchLockImg(LockImgEntity lockImgEntity);

	void requestStartAct(StartActRequest requestType, Object... params);

}
