package com.fennelin.ps.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.notify.PushClient;
import com.fennelin.ps.lockscreen.service.data.notify.entity.GeTuiMsg;
import com.fennelin.ps.lockscreen.service.data.notify.entity.PushMsg;
import com.fennelin.ps.lockscreen.service.data.notify.response.MsgResponse;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.util.log.LogUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;

/**
 * 个推透传消息: payload为GeTuiMsg的json({"type":2,"content":"..."}), type与拉取接口的dataType相同(1信息, 2开屏图)。
 * 开屏图消息拉取最新的开屏图并下载，下次启动时SplashAct显示
 */
public class PushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMsgReceiver";
	private static final int TYPE_IMG = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA) {
			return;
		}
		byte[] payload = bundle.getByteArray("payload");
		if (payload == null) {
			return;
		}
		try {
			GeTuiMsg msg = new Gson().fromJson(new String(payload, "UTF-8"), GeTuiMsg.class);
			LogUtil.d(TAG, "透传消息 type=" + msg.type + " content=" + msg.content);
			if (msg.type == TYPE_IMG) {
				loadPushImg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPushImg() {
		PushClient.doGetPushMsgs(VolleryRequestQueue.getRequestQueue(), PushClient.getLastImgTime(), TYPE_IMG,
				new VolleyCallBack() {
					@Override
					public void success(Object content) {
						MsgResponse response = (MsgResponse) content;
						if (response == null || !response.status || response.pushMsg == null
								|| response.pushMsg.imgUrl == null) {
							return;
						}
						final PushMsg pushMsg = response.pushMsg;
						PushClient.savePushImg(pushMsg);
						try {
							DownloadTask dlTask = new DownloadTask(pushMsg.imgUrl.lUrl.hashCode(), pushMsg.imgUrl.lUrl,
									PushClient.getPushImgFile(), false, new DownloadTask.DownloadListener() {
										@Override
										public void onDownloadStart() {
										}

										@Override
										public void onProgress(long length, long progress, int percent) {
										}

										@Override
										public void onDownloadError() {
											LogUtil.d(TAG, "开屏图下载失败");
										}

										@Override
										public void onDownloadSuccuss() {
											PushClient.saveDownloadImgId(pushMsg.id);
										}

										@Override
										public void onDownloadComplete() {
										}
									});
							DownloadClient.getInstance().executeTask(dlTask);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(VolleyError error) {
						LogUtil.d(TAG, "开屏图拉取失败");
					}
				});
	}
}
