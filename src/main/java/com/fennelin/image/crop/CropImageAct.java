/*
 * Activity that shows the image named by the intent's data Uri in a crop view and lets the user
 * crop it. onCreate first applies any fixed aspect ratio and the resize flag from the extras, then
 * decodes the image, either directly or through a resize. Confirming writes the crop as PNG on a
 * background task and returns its file Uri with RESULT_OK. Cancelling returns RESULT_CANCELED.
 * Both paths finish the activity.
 */
package com.fennelin.image.crop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.fennelin.image.ImageConstant;
import com.fennelin.image.R;
import com.fennelin.image.crop.library.CropImageView;
import com.fennelin.image.util.ImageIOUtil;
import com.fennelin.util.file.UriUtil;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class CropImageAct extends FragmentActivity implements OnClickListener {

	private CropImageView cropImageView;
	Bitmap croppedImage;
	private boolean resize;
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes; a source file longer than this always takes the resized
	 * decode.
	 */
	private final long MAX_SIZE = 1 * 1024 * 1024;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_act_crop_image);
		cropImageView = ((CropImageView) findViewById(R.id.CropImageView));
		// This must run before the size check, which can only switch resize on. The "resize" extra
		// defaults to true, so a direct decode happens only when the caller passes false and the
		// file is at most 1 MiB.
		setCropParameters();
		Uri uri = getIntent().getData();
		Log.v("CROPTAG", uri == null ? " URI 是空的 " : " 查看大图URI路径 "	+ UriUtil.getAbsolutePath(uri, getApplicationContext()));
		if (uri == null) {
			Toast.makeText(this, "必须传递图片uri", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String path = UriUtil.getAbsolutePath(uri, getApplicationContext());
			if (TextUtils.isEmpty(path)) {

				Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				File file = new File(path);
				// Only an existing regular file is measured; for example, a 2 MiB file with
				// "resize" false still gets resize = true.
				if (file != null && file.isFile()) {
					if (file.length() > MAX_SIZE) {
						Log.v("CropImageAct", "图片大于1M强制进行压缩");
						resize = true;
					}
				}
				try {
					Bitmap bitmap ;
					Rect rectangle = new Rect();
					Window window = getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
					// The top of the visible display frame is taken as the status bar height and
					// handed to resizeBitmap.
					int statusBarHeight = rectangle.top;
					if (!resize) {
						bitmap = BitmapFactory.decodeFile(path);
					}else {
						bitmap = ImageIOUtil.getInstance(getApplicationContext()).resizeBitmap(uri, statusBarHeight);
					}
					cropImageView.setImageBitmap(bitmap);
					boolean adjust = getIntent().getExtras().getBoolean(ImageConstant.IntentParams.CROP_ADJUST, false);
					if (adjust) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// Square crop from the shorter side: 800x600 gives 600:600, a 1:1 ratio
						// that replaces any CROP_X/CROP_Y ratio set earlier.
						int size = width >= height ? height : width;
						cropImageView.setAspectRatio(size, size);
						cropImageView.setFixedAspectRatio(true);
					}
				} catch (Exception e) {
					// A failed decode is only logged; the buttons below are still wired, so the
					// screen stays open.
					e.printStackTrace();
				}
				findViewById(R.id.btn_cancel).setOnClickListener(this);
				findViewById(R.id.btn_confirm).setOnClickListener(this);
			}
		}
	}

	private void setCropParameters() {
		int aspectX = getIntent().getIntExtra("CROP_X", 0);
		int aspectY = getIntent().getIntExtra("CROP_Y", 0);
		// Both values must be non-zero, because 0 is the default for a missing extra and means no
		// fixed ratio.
		if ((aspectX != 0) && (aspectY != 0)) {
			cropImageView.setAspectRatio(aspectX, aspectY);
			cropImageView.setFixedAspectRatio(true);
		}
		resize = getIntent().getBooleanExtra("resize", true);
	}

	protected void onDestroy() {
		super.onDestroy();
		if ((this.croppedImage != null) && (!this.croppedImage.isRecycled())) {
			this.croppedImage.recycle();
			this.croppedImage = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResultCode(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_confirm:
			confirmAction();
			break;
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		setResultCode(RESULT_CANCELED);
	}

	/**
	 * Both overloads finish right after setting the result, so every exit reports a code.
	 */
	private void setResultCode(int code) {
		setResult(code);
		finish();
	}

	private void setResultCode(int code, Intent data) {
		setResult(code, data);
		finish();
	}

	private void confirmAction() {
		new AsyncTask<Void, Void, Uri>() {

			ProgressDialog mDialog;

			protected void onPreExecute() {
				// The dialog is indeterminate and not cancelable, so it blocks input until
				// onPostExecute dismisses it.
				mDialog = ProgressDialog.show(CropImageAct.this, "",
						"图片保存中,请稍候...", true, false);
			}

			protected Uri doInBackground(Void[] params) {
				Intent intent = CropImageAct.this.getIntent();
				// The "output" extra is preferred; without it the crop overwrites the source file
				// named by the data Uri.
				Uri uri = intent.getParcelableExtra("output");
				if (uri == null) {
					uri = intent.getData();
				}
				String path = UriUtil.getAbsolutePath(uri, CropImageAct.this);
				File file = new File(path);
				try {
					Bitmap cacheImage = CropImageAct.this.cropImageView
							.getCroppedImage();
					FileOutputStream fos = new FileOutputStream(file);
					cacheImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Uri.fromFile(file);
			}

			protected void onPostExecute(Uri result) {
				// Dismiss errors are caught so that the result below is still delivered.
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v("CROPTAG", " Crop Image Save File Path " + (result == null ? "null" : result.getPath()));
				CropImageAct.this.setResultCode(RESULT_OK, new Intent().setData(result));
			}
		}.execute();
	}
}
