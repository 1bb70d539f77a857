/*
 * Lets the user supply a custom avatar image. Depending on the launching extras, it opens either
 * the camera or an image picker and passes the returned image to CropImageAct with a target width
 * and height. It then decodes the cropped file again with downsampling and writes it back to the
 * path given in the extras. The fields requeseCode, mCacheImgFile, takePhotoFile and cutImgFile
 * carry state across separate onActivityResult callbacks, so init must read the path and size
 * before any crop starts. The activity closes after the crop result or after any cancelled or
 * failed step.
 */
package com.fennelin.ps.lockscreen.ui.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.fennelin.image.crop.CropImageAct;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.log.LogUtil;

import java.io.File;

/**
 * 用户自定义的图片   头像
 * 
 */
public class CropUserIconDIYActivity extends BaseActivity {
    private static final String TAG = CropUserIconDIYActivity.class.getSimpleName();
    
    private static final int TAKE_PICTURE = 0;    // 表示拍照获取图片
    private static final int CHOOSE_PICTURE = 1;  // 表示选择相册图片
    private static final int CUT_IMG = 2;         // 剪切
    
    /**
     * The album is the default source when the launching intent gives no code.
     */
    private int requeseCode = CHOOSE_PICTURE;

    /**
     * Uri of the image to crop: the camera's output file for a photo, or the picker's returned Uri
     * for an album choice.
     */
    private Uri mCacheImgFile;
    /**
     * Temporary camera capture file, deleted before a new capture and once the crop result is
     * handled.
     */
    private File takePhotoFile;

    
    /**
     * Destination supplied by the caller; the crop output and its resized version are both written
     * here.
     */
    private String path;
    private File cutImgFile;
    
    /**
     * Target size in pixels; both default to the same dimension resource, so the crop is square
     * unless the extras give a height.
     */
    private int imgWidth;
    private int imgHeight;
    
    @Override
    public int getLayoutId() {
        return R.layout.crop_usericon_diy;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Only the code and the sizes have defaults; the path must come from the extras.
        Bundle bundle = getIntent().getExtras();
        path = bundle.getString("photo_diy_path");
        requeseCode = bundle.getInt("user_def_div_code", CHOOSE_PICTURE);
        
        imgWidth = bundle.getInt("crop_icon_width", getResources().getDimensionPixelSize(R.dimen.crop_user_icon_width));
        imgHeight= bundle.getInt("crop_icon_height", getResources().getDimensionPixelSize(R.dimen.crop_user_icon_width));
        
        if(requeseCode == TAKE_PICTURE) {
            takePhoto();
        } else if(requeseCode == CHOOSE_PICTURE) {
            selectPhotoAlbum();
        }
        LogUtil.d(TAG, "imgWidth : " + imgWidth + " ; imgHeight : " + imgHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(data != null) {
            Log.e(TAG, "requestCode : " + requestCode + " ; data : " + data.toString());
        }
        
        // Cancelled or failed results skip the switch and reach close().
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CHOOSE_PICTURE:
                LogUtil.e("JRSEN", "从相册获取图片");
                mCacheImgFile = data.getData();
                cropImg(mCacheImgFile);
                // A non-null Uri means cropImg has launched the crop, so returning keeps the
                // activity open for the CUT_IMG result; a null Uri falls through to close().
                if (mCacheImgFile != null) {
                    return;
                }
                break;
            case TAKE_PICTURE:
                LogUtil.e("JRSEN", "从照相机获取图片");
                // The camera wrote to the EXTRA_OUTPUT file set in takePhoto, so the stored Uri is
                // used instead of data.
                cropImg(mCacheImgFile);
                if (mCacheImgFile != null) {
                    return;
                }
                break;
                
            case CUT_IMG:
                // The crop has finished; the file is shrunk and saved again before close() runs.
                outBitmapToFile();
                break;

            default:
                break;
            }
        }
        
        close();
    }
    
    @Override
    public void close() {
        finish();
        // Plays no enter animation and the zoom animation on exit.
        overridePendingTransition(0, R.anim.large_img_zoom_in);
    }
    
    
    /****************************************        获取选择图片        ********************************************/
    /**
     * 打开照相机 获取头像图片
     */
    private void takePhoto() {
        requeseCode = TAKE_PICTURE;
        // Removes a capture file left from an earlier attempt.
        if(takePhotoFile != null && takePhotoFile.exists()) {
            takePhotoFile.delete();
        }
        
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开照相机
        // The timestamp gives each capture a distinct name; a null file only shows the storage
        // toast, and no camera is started.
        takePhotoFile = FileUtils.createSdImageFile(this,
                "" + System.currentTimeMillis());
        if(takePhotoFile == null){
            showToastShort(R.string.sd_not_available);
        } else {
            mCacheImgFile = Uri.fromFile(takePhotoFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCacheImgFile);   // 拍照结果写入该文件
            startActivityForResult(openCameraIntent, requeseCode);
        }
    }

    private void selectPhotoAlbum() {
        requeseCode = CHOOSE_PICTURE;
        
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        
        // The chooser lets the user pick the gallery app; the CHOOSE_PICTURE code routes its
        // result.
        startActivityForResult(Intent.createChooser(openAlbumIntent, getString(R.string.select_pic)), requeseCode);
    }
    
    private void cropImg(Uri fileUri) {
        if(fileUri == null) {
            showToastShort("图片获取失败");
            return;
        }
        
        cutImgFile = new File(path);
        if(cutImgFile == null) {
            showToastShort(R.string.sd_not_available);
            return;
        }
        
        Intent cutIntent = new Intent(this, CropImageAct.class);
        cutIntent.setDataAndType(fileUri, "image/*");
        
        // 裁剪宽高
        cutIntent.putExtra("CROP_X", imgWidth);
        cutIntent.putExtra("CROP_Y", imgHeight);
        
        // The crop writes straight to the caller's path; outBitmapToFile later overwrites that
        // same file.
        cutIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( cutImgFile ));
        startActivityForResult(cutIntent, CUT_IMG);
    }
    
    private void outBitmapToFile() {
        // The camera capture is no longer needed once the crop exists.
        delFile(takePhotoFile);
        if(cutImgFile == null) {
            return;
        }
        
        Bitmap bitmap = null;
        
        try {
            String imgPath = cutImgFile.getAbsolutePath();
            LogUtil.e("JRSEN", "头像原图:" + imgPath);
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            opts.inJustDecodeBounds = false;
            
            int outWidth = opts.outWidth; // 获取压缩前图片的宽度  
            int widthRatio = Math.round((float) outWidth / (float) (imgWidth));
            int outHeight = opts.outHeight;
            int heightRatio = (int) Math.round((float) outHeight / (float) (imgHeight));
            opts.inSampleSize = 1;

            LogUtil.d("用户头像  原始图片[outWidth=" + outWidth + ",widthRatio="+widthRatio+";outHeight=" + opts.outHeight + ",heightRatio="+heightRatio+"]");
            // Subsampling applies only when both ratios exceed 2. For example, a 600x600 crop with
            // a 150 target gives ratios 4 and 4, so inSampleSize is 4. A 300x300 crop gives ratio
            // 2 and is decoded at full size.
            if(heightRatio > 2 && widthRatio > 2) {
                int inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
                opts.inSampleSize = inSampleSize;
            }
            bitmap = BitmapFactory.decodeFile(imgPath, opts);

            // 保存文件
            FileUtil.outBitmapToFile(bitmap, cutImgFile);
            LogUtil.d("用户头像   压缩后  图片大小 w="+bitmap.getWidth()+",h="+bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, both the crop output and the capture are removed from disk.
            delFile(cutImgFile);
            delFile(takePhotoFile);
        }
        
        // bitmap is still null if decoding returned nothing or an exception came before the
        // assignment.
        if (bitmap == null) {
            showToastShort("获取头像失败");
        }
    }
    
    private void delFile(File file) {
        if(file != null && file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Masks the bitmap to a circle of diameter imgWidth: with imgWidth 120, the rect is 0..120
     * square and the radius is 60, so the rounded rect becomes a full circle.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, imgWidth, imgWidth);
            final RectF rectF = new RectF(rect);
            final float roundPx = imgWidth / 2;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps the source pixels only where the grey circle was drawn; everything
            // outside stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception e) {
            e.printStackTrace();
            output = null;
        } finally {
            // The input is recycled on every path, so the caller must not use it afterwards.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return output;
    }
}
