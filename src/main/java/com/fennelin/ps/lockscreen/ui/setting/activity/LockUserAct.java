/*
 * Lets the user edit a lock-screen profile, meaning a nickname and an avatar. On start it loads
 * the stored user info, and if there is none it registers an account in the background. For the
 * avatar, a bottom sheet offers camera or gallery. The chosen image goes to a crop activity, then
 * the cropped file is downsampled, shown and saved back. On commit, a changed avatar is uploaded
 * first and its returned key written into userInfo before the profile update is sent. The
 * isRegistUser and isUpdateUser flags stop a second registration or update from starting while one
 * is pending.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.request.UpdateUserInfoRequest;
import com.fennelin.ps.lockscreen.service.data.user.request.UserRegistRequest;
import com.fennelin.ps.lockscreen.service.data.user.response.UserResponse;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LockUserAct extends StatusBarAct implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int GET_IMG_FROM_CAMERA = 1;
	private static final int GET_IMG_FROM_PHOTO_ALBUM = 2;
	private static final int CUT_IMG = 3;

	private UserInfo userInfo;
	private CircleImageView userIcon;
	private ImageView modifyIcon;
	private FloatingBarAnim floatingBarAnim;
	/**
	 * Image to crop: the camera's output file, or the Uri the gallery returned.
	 */
	private Uri mCacheImgFile;
	/**
	 * Raw camera capture. It is deleted when a crop result arrives, before the next capture, or in
	 * onDestroy.
	 */
	private File takePhotoFile;
	/**
	 * Cropped avatar file, which is later uploaded. It is deleted after a successful upload, on
	 * decode failure or in onDestroy.
	 */
	private File cutImgFile;

	private Button btnCommit;
	private EditText et_nickname;
	private UserRegistRequest registRequest;
	private UpdateUserInfoRequest updateRequest;
	private RequestQueue requestQueue;
	/**
	 * Target edge in pixels, used both as the crop size and as the downsampling reference.
	 */
	private int userIconSize;

	/**
	 * True while a registration request is pending; commit refuses to proceed meanwhile.
	 */
	private boolean isRegistUser;
	private boolean isUpdateUser;
	private String lastNickName;//上一次用户修改的昵称
	/**
	 * Cleared once the upload succeeds, so a retry after a failed profile update reuses the stored
	 * key instead of uploading again.
	 */
	private boolean needUpdateIcon;//是否需要上传头像
	/**
	 * Stays true until an update succeeds, so commit does not reject an unchanged nickname when
	 * only the photo changed.
	 */
	private boolean isChangePhoto;// 头像是否修改过

	@Override
	public int getLayoutId() {
		return R.layout.setting_user;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleText("修改资料");
		titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);

		// getDimension returns pixels as a float; the cast truncates it.
		userIconSize = (int) (getResources().getDimension(R.dimen.setting_user_iconW));

		userIcon = (CircleImageView) findViewById(R.id.usericon);
		modifyIcon = (ImageView) findViewById(R.id.modifyphoto);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		modifyIcon.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.commit);
		btnCommit.setOnClickListener(this);
		findViewById(R.id.btn_takephoto).setOnClickListener(this);
		findViewById(R.id.btn_pickphoto).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The constructor looks up the sheet views, so it must run after the layout is in place.
		floatingBarAnim = new FloatingBarAnim(this);
		// Owned by this activity; its requests and the queue itself are stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		setData();
	}

	/**
	 * With no stored user, registration starts and the fields stay empty until it returns;
	 * otherwise the avatar loads from its URL with a default drawable.
	 */
	private void setData() {
		userInfo = UserClient.getUserInfo();

		if (userInfo == null) {
			registUser();
		} else {
			String url = userInfo.userIcon;
			LogUtil.e("JRSEN", "用户头像地址:" + url);
			if (!TextUtils.isEmpty(url)) {
				ImageFactory.getUniversalImpl().displayNetImage(url, userIcon, null, R.drawable.ls_c_user_icon);
			}
			setUserName();
		}
	}

	private void setUserName() {
		if (userInfo == null) {
			et_nickname.setText("");
		} else {
			String userName = userInfo.getUserNameWidthDefalVal();
			String hintUserName = getString(R.string.setting_user_hintname);
			// A name equal to the hint text counts as unset, so the field stays blank and
			// lastNickName stays null; any non-empty nickname then counts as a change.
			if (!TextUtils.isEmpty(userName) && !hintUserName.equals(userName)) {
				et_nickname.setText(userName);
				lastNickName = userName;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registRequest != null)
			registRequest.stop(requestQueue);
		if (updateRequest != null)
			updateRequest.stop(requestQueue);
		requestQueue.stop();
		delFile(cutImgFile);
		delFile(takePhotoFile);
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses an open sheet; only a second press closes the screen.
		if (floatingBarAnim.isFloatingBarShow())
			floatingBarAnim.hide();
		else
			close();
	}

	@Override
	public void close() {
		closeWithSysAnim();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The keyboard is hidden so it does not cover the sheet.
		if (viewId == R.id.modifyphoto || viewId == R.id.usericon) {
			hideSoftInput(et_nickname);
			floatingBarAnim.show();
		} else if (viewId == R.id.floatingBar_bg || viewId == R.id.btn_cancel) {
			floatingBarAnim.hide();
		} else if (viewId == R.id.btn_takephoto) {
			takePhotoAction();
		} else if (viewId == R.id.btn_pickphoto) {
			phoneAlbumAction();
		} else if (viewId == R.id.commit) {
			commit();
		}
	}

	private void delFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private void takePhotoAction() {
		if (takePhotoFile != null && takePhotoFile.exists()) {
			takePhotoFile.delete();
		}
		Intent cameraAction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named from the current time in milliseconds; null means storage is unavailable.
		takePhotoFile = FileUtils.createSdImageFile(this, System.currentTimeMillis() + "");
		if (takePhotoFile == null) {
			showToastShort(R.string.sd_not_available);
		} else {
			mCacheImgFile = Uri.fromFile(takePhotoFile);
			// With EXTRA_OUTPUT the camera writes to this file, and the result intent is not read,
			// which is why the Uri is kept in a field.
			cameraAction.putExtra(MediaStore.EXTRA_OUTPUT, mCacheImgFile);
			startActivityForResult(cameraAction, GET_IMG_FROM_CAMERA);
		}
	}

	private void phoneAlbumAction() {
		Intent photoAction = new Intent();
		photoAction.setType("image/*");
		photoAction.setAction(Intent.ACTION_GET_CONTENT);
		// The picked image's Uri comes back through data.getData() in onActivityResult.
		startActivityForResult(Intent.createChooser(photoAction, getString(R.string.select_pic)), GET_IMG_FROM_PHOTO_ALBUM);
	}

	// ---------------图片裁剪------------------

	/**
	 * 裁剪图片
	 */
	private void cropImg(Uri fileUri) {
		if (fileUri == null) {
			showToastShort("图片获取失败");
			return;
		}
		// A fresh timestamped output file is made for each crop; CROP_X and CROP_Y request a
		// userIconSize square.
		cutImgFile = FileUtils.createTimeStampImg(this);
		if (cutImgFile == null) {
			showToastShort(R.string.sd_not_available);
		} else {
			Intent intent = new Intent("com.fennelin.ps.action.image.crop");
			intent.setDataAndType(fileUri, "image/*");
			intent.putExtra("CROP_X", userIconSize);
			intent.putExtra("CROP_Y", userIconSize);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutImgFile));
			startActivityForResult(intent, CUT_IMG);
		}
	}

	// --------------提交修改----------------

	private void switchViewStatus(boolean status) {
		// Passing false locks input while a request runs; updateFail passes true to unlock it.
		et_nickname.setEnabled(status);
		userIcon.setEnabled(status);
		modifyIcon.setEnabled(status);
		btnCommit.setEnabled(status);
		btnCommit.setText(status ? "修改" : "修改中...");
	}

	/**
	 * Checks run in order: network, pending registration, missing user (which starts
	 * registration), empty nickname, then no change. For example, with lastNickName "Tom", no new
	 * photo and "Tom" typed, only the "no change" toast appears.
	 */
	private void commit() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToastShort(R.string.network_not_available);
		} else if (isRegistUser) {
			showToastShort("请稍等,正在创建帐号");
		} else if (!isRegistUser && userInfo == null) {
			registUser();
			showToastShort("请稍等,正在创建帐号");
		} else {
			et_nickname.clearAnimation();
			String nickName = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				showToastShort("用户昵称不能为空");
			} else if (!isChangePhoto && nickName.equals(lastNickName)) {
				showToastShort("未修改任何内容");
			} else {
				switchViewStatus(false);
				// The nickname goes into the shared userInfo before sending, so the update request
				// carries it.
				userInfo.userName = nickName;
				// When a new avatar is pending, the upload runs first and its success callback
				// calls updateUser.
				if (needUpdateIcon)
					uploadUserIcon();
				else
					updateUser(userInfo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are processed. The sheet is still hidden after any crop result, so a
		// cancelled crop also closes it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_IMG_FROM_CAMERA:
				LogUtil.e("JRSEN", "从照相机获取图片");
				cropImg(mCacheImgFile);
				FennelinClickAgent.onEvent(this, "ls_camera");
				break;
			case GET_IMG_FROM_PHOTO_ALBUM:
				LogUtil.e("JRSEN", "从相册获取图片");
				mCacheImgFile = data.getData();
				cropImg(mCacheImgFile);
				FennelinClickAgent.onEvent(this, "ls_picture");
				break;
			case CUT_IMG:
				setImageToView();// 处理返回数据
				break;
			}
		}
		if (requestCode == CUT_IMG) {
			floatingBarAnim.hide();
		}
	}

	/**
	 * 返回数据
	 */
	private void setImageToView() {
		// The raw capture is no longer needed once the crop has returned.
		delFile(takePhotoFile);
		if (cutImgFile != null) {
			Bitmap bitmap = null;
			try {
				isChangePhoto = true;
				needUpdateIcon = true;
				String filePath = cutImgFile.getAbsolutePath();
				LogUtil.e("JRSEN", "头像原图:" + filePath);
				// 先读取图片属性
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				options.inJustDecodeBounds = false;
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				// With userIconSize 200 and a 1000x700 image, heightRatio is round(3.5)=4 and
				// widthRatio is 5, so inSampleSize becomes 5. A 500x400 image gives 3 and 2, which
				// is not both above 2, so it is decoded at full size.
				int heightRatio = Math.round((float) outHeight / (float) userIconSize);
				int widthRatio = Math.round((float) outWidth / (float) userIconSize);
				options.inSampleSize = 1;
				LogUtil.d("用户头像  原始图片[outWidth=" + outWidth + ",widthRatio=" + widthRatio + ";outHeight=" + options.outHeight + ",heightRatio="
				        + heightRatio + "]");
				if (heightRatio > 2 && widthRatio > 2) {
					options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
				}
				bitmap = BitmapFactory.decodeFile(filePath, options);
				userIcon.setImageBitmap(bitmap);
				LogUtil.d("用户头像   压缩后  图片大小 w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight());
				// The scaled bitmap overwrites cutImgFile as JPEG, and that file is what
				// uploadUserIcon sends.
				FileUtils.saveImage(bitmap, Bitmap.CompressFormat.JPEG, this, cutImgFile);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure both temp files are removed. If the exception came before decoding,
				// bitmap is still null and the toast below fires.
				delFile(cutImgFile);
				delFile(takePhotoFile);
			}
			if (bitmap == null) {
				showToastShort("获取头像失败");
			}
		}
	}

	/**
	 * Only re-enables the views; the change flags stay set so the user can simply commit again.
	 */
	private void updateFail() {
		switchViewStatus(true);
	}

	private void updateSuccess() {
		isChangePhoto = false;//清除头像修改标记
		showToastShort("修改成功");
		close();
	}

	// ----------------上传图片----------------
	private void uploadUserIcon() {
		// A one-image list; the per-image result is looked up in resultMap by this same file path.
		ArrayList<String> imgs = new ArrayList<String>();
		final String filePath = cutImgFile.getAbsolutePath();
		imgs.add(filePath);

		final Map<String, UploadImgResponse.OneImgUploadResponse> resultMap = new HashMap<String, UploadImgResponse.OneImgUploadResponse>();
		ImgClient.getInstance().uploadMultiImgStrong(imgs, 0, resultMap, new ICallback() {
			// Created in start() and dismissed in success() or failure().
			ProgressDialog dialog = null;

			@Override
			public void start() {
				dialog = ProgressDialog.show(LockUserAct.this, "", "正在上传个人头像", true, true);
			}

			@Override
			public void success(Object data) {
				dialog.dismiss();
				// A missing entry for this path is treated as a failed upload.
				UploadImgResponse.OneImgUploadResponse uploadResponse = resultMap.get(filePath);
				if (uploadResponse == null) {
					showToastShort("上传失败");
					updateFail();
				} else {
					needUpdateIcon = false;
					delFile(cutImgFile);
					// The key returned by the upload replaces userIcon, so the following update
					// request sends it.
					userInfo.userIcon = uploadResponse.key;
					LogUtil.d("user", "用户头像上传成功     key=" + uploadResponse.key);
					updateUser(userInfo);
				}
			}

			@Override
			public void failure(LockScreenExpetion e) {
				dialog.dismiss();
				showToastShort("上传失败");
				updateFail();
			}

			@Override
			public void end() {

			}
		});
	}

	private void updateUser(final UserInfo userInfo) {
		// Repeat calls while a request is pending are ignored; both callbacks reset the flag.
		if (!isUpdateUser) {
			showToastShort("用户资料提交中");
			isUpdateUser = true;
			updateRequest = UserClient.doUpdateRequest(requestQueue, userInfo, new VolleyCallBack() {

				@Override
				public void success(Object data) {
					isUpdateUser = false;
					if (data == null) {
						showToastShort("修改失败");
						updateFail();
					} else {
						// Set on any non-null response, whether or not the server accepted the
						// change.
						lastNickName = userInfo.userName;
						UserResponse reponse = (UserResponse) data;
						if (reponse.status) {
							updateSuccess();
						} else {
							// A taken nickname re-enables the views so the user can choose
							// another.
							if (reponse.isNickNameExist) {
								showToastShort("昵称已存在");
								switchViewStatus(true);
							} else {
								showToastShort("修改失败");
								updateFail();
							}
						}
					}
				}

				@Override
				public void fail(VolleyError error) {
					// Other error types show no toast but still reset the flag and unlock the
					// views.
					if (error instanceof NetworkError) {
						showToastShort("网络错误");
					} else if (error instanceof ServerError) {
						showToastShort("服务器错误");
					} else if (error instanceof TimeoutError) {
						showToastShort("网络连接超时");
					}
					isUpdateUser = false;
					updateFail();
				}
			});
		}
	}

	private void registUser() {
		// Without network it returns silently; commit starts registration again while userInfo is
		// still null.
		if (!NetworkUtil.isNetworkAvailable(this))
			return;

		if (!isRegistUser) {
			isRegistUser = true;
			registRequest = UserClient.doRegistRequest(requestQueue, new VolleyCallBack() {

				@Override
				public void success(Object data) {
					isRegistUser = false;
					if (data != null) {
						UserResponse reponse = (UserResponse) data;
						if (reponse.status) {
							// Only the nickname field is refreshed from the new user; the avatar
							// is not reloaded here.
							userInfo = reponse.userInfo;
							setUserName();
						}
					}
				}

				@Override
				public void fail(VolleyError error) {
					isRegistUser = false;
				}
			});
		}
	}

	/**
	 * Drives the photo-source bottom sheet: a backdrop animation plus a slide of the content.
	 * show() and hide() are ignored while any animation runs, and the final visibility is applied
	 * in onAnimationEnd.
	 */
	private class FloatingBarAnim implements Animation.AnimationListener {
		private View floatingBar, floatingBg, floatingContent;

		/**
		 * isAnim is set and cleared by all four animations through this listener; show holds the
		 * target state.
		 */
		private boolean isAnim, show;

		private long duration = 300;
		private Animation bottomInAnim, bottomOutAnim, fadeOut, fadeIn;

		public FloatingBarAnim(Activity parent) {
			floatingBar = parent.findViewById(R.id.floatingBar);
			floatingBg = parent.findViewById(R.id.floatingBar_bg);
			floatingContent = parent.findViewById(R.id.floatingBar_content);
			floatingBg.setOnClickListener(LockUserAct.this);
			bottomInAnim = AnimationUtils.loadAnimation(parent, R.anim.border_anim_bottom_in);
			bottomOutAnim = AnimationUtils.loadAnimation(parent, R.anim.border_anim_bottom_out);
			fadeOut = AnimationUtils.loadAnimation(parent, R.anim.plugin_fade_out);
			fadeIn = AnimationUtils.loadAnimation(parent, R.anim.plugin_fade_in);

			bottomInAnim.setDuration(duration);
			bottomInAnim.setAnimationListener(this);
			bottomOutAnim.setDuration(duration);
			bottomOutAnim.setAnimationListener(this);
			fadeOut.setDuration(duration);
			fadeOut.setAnimationListener(this);
			fadeIn.setDuration(duration);
			fadeIn.setAnimationListener(this);
		}

		public boolean isFloatingBarShow() {
			return show;
		}

		public void show() {
			if (!isAnim) {
				floatingBar.setVisibility(View.VISIBLE);
				// show is set before the animations start, so onAnimationEnd knows which state to
				// apply.
				show = true;
				floatingBg.startAnimation(fadeOut);
				floatingContent.startAnimation(bottomInAnim);
			}
		}

		public void hide() {
			if (!isAnim) {
				show = false;
				floatingBg.startAnimation(fadeIn);
				floatingContent.startAnimation(bottomOutAnim);
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isAnim = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isAnim = false;
			// When hiding, the bar becomes GONE only after the animation ends, so the slide-out
			// stays visible.
			if (show)
				floatingBar.setVisibility(View.VISIBLE);
			else
				floatingBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
