package com.fennelin.ps.lockscreen.ui.support.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.util.file.UriUtil;

/**
 * 从图库获取图片，选取后交给CutImgAct裁剪
 */
public class PickImgFromGalleryAct extends BaseActivity {
	// requestCode
	public static final int REQUEST_ADD_IMG_TO_LOCK_SCREEN = 1;
	// key
	private static final String ACT_REQUEST_CODE = "actRequestCode";
	// 请求码，用来控制选取图片之后的后续流程
	private int actRequestCode;

	public static void startAct(Context ctx, int requestCode) {
		Intent intent = new Intent(ctx, PickImgFromGalleryAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt(ACT_REQUEST_CODE, REQUEST_ADD_IMG_TO_LOCK_SCREEN);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		actRequestCode = getIntent().getIntExtra(ACT_REQUEST_CODE, REQUEST_ADD_IMG_TO_LOCK_SCREEN);
		onAddImg();
	}

	@Override
	public void close() {
		finish();
	}

	public void onAddImg() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// actRequestCode comes back as requestCode in onActivityResult and selects the follow-up
		// step.
		startActivityForResult(intentFromGallery, actRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_IMG_TO_LOCK_SCREEN:
				Uri uri = data.getData();
				String filePath = UriUtil.getAbsolutePath(uri, PickImgFromGalleryAct.this);
				CutImgAct.startAct(PickImgFromGalleryAct.this, filePath, REQUEST_ADD_IMG_TO_LOCK_SCREEN);
				break;
			}
		}
		// close runs whether the result is success, cancel or an unmatched code, so this activity
		// always ends after the picker returns.
		close();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
