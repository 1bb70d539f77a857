/*
 * Loads finished images from the image database on a worker thread and returns them through a
 * callback on the thread whose looper this Handler was bound to when it was constructed. run()
 * seeds the default images, queries the database and fills the shared imgResponse, then posts
 * message 0 to itself. handleMessage passes that same response to the callback, so run must finish
 * before the callback sees it.
 */
package com.fennelin.ps.lockscreen.service.data.img;

import android.os.Handler;
import android.os.Message;

import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ls.common.module.common.image.ImgDB;

public class GetImgTask extends Handler implements Runnable {
	
	private int imgType;
	ICallback callback;
	ImgResponse imgResponse = new ImgResponse();
	
	public GetImgTask(ICallback callback, int imgType){
		this.callback = callback;
		this.imgType = imgType;
	}

	@Override
	public void run() {
		ImgClient client = ImgClient.getInstance();
    	ImgDB manager = client.getImgDB();
		ImgManager.copyDefaultImgToDb();
		String userId = ImgManager.getCurrentUserId();
		// -1 selects every finished image for the user; any other value selects finished
		// lock-screen images for the current image id.
		if (imgType == -1) {
			imgResponse.imgs = manager.getAllFinishImg(userId);
		} else {
			imgResponse.imgs = manager.getAllFinishLockImg(client.getImgPreference().getCurImgId(), userId);
			// A matched user with no lock images falls back to rows stored under the empty user
			// id, where the default images are inserted.
			if (imgResponse.imgs.isEmpty() && !userId.equals("")) {
				imgResponse.imgs = manager.getAllFinishLockImg(client.getImgPreference().getCurImgId(), "");
			}
		}
		imgResponse.currentPos = manager.getCurrentShowPos();
		// An out-of-range saved position resets to the first image, e.g. position 5 with 3 images
		// becomes 0.
		if(imgResponse.currentPos >= imgResponse.imgs.size() || imgResponse.currentPos < 0){
			imgResponse.currentPos = 0;
		}
		sendEmptyMessage(0);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(callback != null){
			callback.success(imgResponse);
		}
	}

}
