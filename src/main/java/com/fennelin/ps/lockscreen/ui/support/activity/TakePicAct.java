/*
 * Chains camera, crop and add steps to turn a new photo into a lock screen image. startCamera
 * creates a timestamped file, passes its URI as the camera output and starts the capture. A
 * successful capture goes to an image crop action that writes back to the same URI, the crop
 * result goes to AddLockImgAct, and that step's success ends this activity with RESULT_OK. Any
 * non-OK result along the chain finishes the activity. A camera failure is inferred when this
 * activity is resumed two seconds after launch with no photo yet, or when its content is tapped,
 * and openCameraFail reports it once.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.util.IntentUtil;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneModelUtil;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.DeviceUtil;

import java.io.File;

/**
 * 拍照activity
 */
public class TakePicAct extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes of the three chained steps, matched in onActivityResult; they must stay
     * distinct.
     */
    private static final int GET_IMG_FROM_CAMERA = 1;
    private static final int CROP_IMG = 2;
    private static final int REQUESTCODE_ADD_IMG = 4;
    /**
     * Bundle key under which mCacheImgFile survives recreation.
     */
    private static final String M_CACHE_IMG_FILE_STR = "mCacheImgFileStr";

    // 拍照后的图片
    private Uri mCacheImgFile;
    // 是否调用过拍摄失败了
    private boolean isCallOpenCameraFail;
    private Handler handler = new Handler();
    /**
     * True between onResume and onPause; while the camera covers this activity it is paused, so
     * true during the delayed check means the camera is not in front.
     */
    private boolean resume;
    /**
     * Set when the camera returns RESULT_OK, so the delayed check no longer reports a failure.
     */
    private boolean takePicSuccess;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A fresh start opens the camera; after recreation the camera was already launched, so
        // only the output URI is restored for the pending result.
        if (savedInstanceState == null) {
            startCamera();
        } else {
            mCacheImgFile = savedInstanceState.getParcelable(M_CACHE_IMG_FILE_STR);
        }
    }

    private void startCamera() {
        File temp = FileUtils.createSDTimeStampImg(this);
        // Without a file there is nowhere to capture into, so the activity just ends.
        if (temp == null) {
            finish();
        } else {
            try {
                mCacheImgFile = Uri.fromFile(temp);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full image to this file URI, and mCacheImgFile is read
                // again for cropping.
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCacheImgFile);
                startActivityForResult(intent, GET_IMG_FROM_CAMERA);
                // A tap on the content area is also treated as a camera failure.
                getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(this);
                // 2000 ms after launch, a resumed activity with no photo is taken to mean the
                // camera never opened.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resume && !takePicSuccess) {
                            openCameraFail();
                        }
                    }
                }, 2000);
            } catch (Exception e) {
                // For example, when no app handles the capture action; the activity ends without a
                // message.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putParcelable(M_CACHE_IMG_FILE_STR, mCacheImgFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 操作成功
            switch (requestCode) {
                case GET_IMG_FROM_CAMERA:// 从相机获取图片
                    LogUtil.e("JRSEN", "get image from camera "+this.getClass().getSimpleName());
                    takePicSuccess=true;
                    // Crop reads from and writes to the same cached URI.
                    cropImg(CROP_IMG, mCacheImgFile);
                    FennelinClickAgent.onEvent(this, "ls_camera");
                    break;
                case CROP_IMG:
                    Intent it = new Intent(this, AddLockImgAct.class);
                    it.setDataAndType(data.getData(), "image/*");
                    startActivityForResult(it, REQUESTCODE_ADD_IMG);
                    break;
                case REQUESTCODE_ADD_IMG:
                    // Last step: report success to the caller and leave.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            // A cancel or failure at any step, the camera included, ends the chain.
            finish();
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImg(int requestCode, Uri uri) {
        Intent intent = new Intent();
        // 设置action
        intent.setAction("com.fennelin.ps.action.image.crop");
        // 设置数据
        intent.setDataAndType(uri, "image/*");
        // The requested crop size is the screen size held in DeviceUtil.
        intent.putExtra("CROP_X", DeviceUtil.screenWidth);
        intent.putExtra("CROP_Y", DeviceUtil.screenHeight);
        // 设置输出路径
        intent.putExtra("output", uri);
        startActivityForResult(intent, requestCode);
    }

    private void editImg(int requestCode, Uri uri) {
        // 跳转到高级编辑
        Intent iReSize = new Intent();
        // 设置action
        iReSize.setAction("com.fennelin.ps.action.image.effect");
        // 设置数据和类型
        iReSize.setDataAndType(uri, "image/*");
        iReSize.putExtra("scale", false);
        // 设置输出路径
        iReSize.putExtra("output", uri);
        iReSize.putExtra("outputFormat", "JPEG");
        iReSize.putExtra("action_after_save", 1);
        startActivityForResult(iReSize, requestCode);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        openCameraFail();
    }

    private void openCameraFail() {
        // Guard so that the timer and a tap cannot both report the failure.
        if (!isCallOpenCameraFail) {
            isCallOpenCameraFail = true;
            // On devices matched by the PhoneModelUtil check, a dialog points the user to the
            // camera permission in app settings; other devices get a short toast.
            if (PhoneModelUtil.isXiaoMi()) {
                final AlertDialog.CommonBuilder builder = new AlertDialog.CommonBuilder(this);
                final String message = "打开失败,请打开设置页面->应用详情(" + LockScreenConfig.appName + ")->权限管理->拍照和录像";
                builder.setTitle("打开相机失败");
                builder.setMessage(message);
                builder.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button opens this app's details screen, then closes the dialog
                        // and the activity; the left button below only closes both.
                        IntentUtil.showInstalledAppDetails(TakePicAct.this, getPackageName(), message);
                        builder.dismissDialog();
                        finish();
                    }
                });
                builder.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismissDialog();
                        finish();
                    }
                });
                builder.show();
            } else {
                showToastShort("打开相机失败，请检查拍照和录像权限");
                // finish follows the toast at once, since there is no dialog to wait for.
                finish();
            }
        }
    }
}
