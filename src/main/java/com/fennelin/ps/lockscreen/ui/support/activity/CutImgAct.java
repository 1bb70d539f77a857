/*
 * Activity with no layout that crops an image and sets it as the lock-screen picture. It is
 * started through startAct with a file path, and init sends that file straight to the system crop
 * action at the screen's aspect ratio. imgResultFile carries the crop output from cutPhoto to
 * onActivityResult. When the crop returns OK under REQUEST_ADD_IMG_TO_LOCKSCREEN,
 * addImgToLockScreen stores the image and an event with action 1 announces it. With an image id
 * the server records that id; otherwise the crop is uploaded and UploadImgCallback records the key
 * it gets back.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ls.common.module.common.image.ImgDB;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.os.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CutImgAct extends BaseActivity {
    public static final String FILE_PATH = "filePath";
    public static final String REQUEST_CODE = "requestCode";
    public static final String IMAGE_ID = "IMAGE_ID";
    public static final String TOPIC_ID = "TOPIC_ID";
    public static final int REQUEST_ADD_IMG_TO_LOCKSCREEN = 1;
    private File imgResultFile;
    private String imgId;
    private int topicId;

    /**
     * Passes an empty image id and topic 0, which onActivityResult treats as a local image to
     * upload.
     */
    public static void startAct(Context context, String filePath, int requestCode) {
        startAct(context, filePath, requestCode, "", 0);
    }

    public static void startAct(Context context, String filePath, int requestCode,
                                String imgId, int topicId) {
        Intent intent = new Intent(context, CutImgAct.class);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(IMAGE_ID, imgId);
        intent.putExtra(TOPIC_ID, topicId);
        // Started with startActivity; the request code travels as an extra and becomes the crop's
        // request code, and only REQUEST_ADD_IMG_TO_LOCKSCREEN is handled on return.
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Assumes the extras are present, which startAct always provides.
        String filePath = bundle.getString(FILE_PATH);
        int reqCode = bundle.getInt(REQUEST_CODE);
        imgId = bundle.getString(IMAGE_ID);
        topicId = bundle.getInt(TOPIC_ID);
        cutPhoto(Uri.fromFile(new File(filePath)), reqCode);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_IMG_TO_LOCKSCREEN:
                    // The returned intent only gates this branch; the image itself is read from
                    // imgResultFile.
                    if (data != null) {
                        ImgResponse.OneImg img = addImgToLockScreen(imgResultFile, this);
                        if (img != null) {
                            showToastShort("设为锁屏成功");
                            Event event = new Event(1, img);
                            EventManager.getInstance().sendEvent(event);
                            // A known image id is recorded on the server directly with its topic.
                            if (!TextUtils.isEmpty(imgId)) {
                                ImgClient.getInstance().recordLockScreenImg(imgId, topicId, 0, null);
                            } else {
                                final String filePath = imgResultFile.getAbsolutePath();
                                ArrayList<String> filePaths = new ArrayList<String>();
                                filePaths.add(filePath);

                                // A one-entry map shared by uploadMultiImgStrong and the callback,
                                // which reads the entry keyed by this file path.
                                HashMap<String, UploadImgResponse.OneImgUploadResponse> resultMap = new HashMap<String, UploadImgResponse.OneImgUploadResponse>(1);
                                UploadImgCallback uploadImgCallback = new UploadImgCallback(resultMap, filePath);
                                ImgClient.getInstance().uploadMultiImgStrong(filePaths, 0, resultMap, uploadImgCallback);
                            }
                        } else {
                            showToastShort("设为锁屏失败");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the file into internal picture storage under a millisecond name, marks it downloaded
     * and stores it in the image database for the current user, whose returned id becomes img.id;
     * any IOException yields null.
     */
    public static ImgResponse.OneImg addImgToLockScreen(File imgResultFile, Context context) {
        ImgResponse.OneImg img = null;
        try {
            File picFileDir = SDUtil.getInternalPicFileDir(context);
            File file2 = new File(picFileDir, System.currentTimeMillis() + "");
            file2.createNewFile();
            FileUtils.cloneFile(context, file2, imgResultFile);
            img = new ImgResponse.OneImg();
            img.file = file2.getAbsolutePath();
            img.downloadState = ImgDB.DOWNLOAD_FINISH;
            img.id = ImgClient.getInstance().getImgDB().addImg(img, ImgManager.getCurrentUserId());
        } catch (IOException e) {
            e.printStackTrace();
            img = null;
        }
        return img;
    }

    public void cutPhoto(Uri uri, int requestCode) {
        final Intent intent = new Intent("com.android.camera.action.CROP");// 裁剪图片
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 按屏幕的长宽比例裁剪
        intent.putExtra("aspectX", DeviceUtil.screenWidth);
        intent.putExtra("aspectY", DeviceUtil.screenHeight);
        // With return-data false the crop is written to the EXTRA_OUTPUT file and not returned in
        // the intent.
        intent.putExtra("return-data", false);

        // Must be set before the crop launches because onActivityResult reads it.
        imgResultFile = FileUtils.createCacheImageFile(this, "shareImg", "img");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgResultFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);

    }

    static class UploadImgCallback extends AbsCallback {
        HashMap<String, UploadImgResponse.OneImgUploadResponse> resultMap;
        String filePath;

        private UploadImgCallback(HashMap<String, UploadImgResponse.OneImgUploadResponse> resultMap,
                                  String localFilePath) {
            this.resultMap = resultMap;
            filePath = localFilePath;
        }

        @Override
        public void success(Object data) {
            UploadImgResponse resp = (UploadImgResponse) data;
            // Only status 0 counts as success; the uploaded image's key is then recorded as a
            // lock-screen image with topic 0.
            if (resp.status == 0) {
                UploadImgResponse.OneImgUploadResponse oneImgUploadResponse = resultMap.get(filePath);
                ImgClient.getInstance().recordLockScreenImg(oneImgUploadResponse.key, 0, 0, null);
            }

        }
    }
}
