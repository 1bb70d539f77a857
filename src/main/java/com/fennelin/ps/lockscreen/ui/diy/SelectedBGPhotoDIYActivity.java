/*
 * Opens the gallery as soon as it starts, decodes the chosen image scaled to the screen size and
 * writes it to the path from the photo_diy_path extra. The path is read in init before the picker
 * opens. onActivityResult closes the activity whatever the outcome.
 */
package com.fennelin.ps.lockscreen.ui.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.util.file.FileUtil;
import com.fennelin.image.util.ImageTools;
import com.fennelin.util.log.LogUtil;

import java.io.File;

public class SelectedBGPhotoDIYActivity extends BaseActivity {
    private static final String TAG = SelectedBGPhotoDIYActivity.class.getSimpleName();
    
    private static final int TAKE_PICTURE = 0;    // 表示拍照获取图片
    private static final int CHOOSE_PICTURE = 1;  // 表示选择相册图片
    
    /**
     * Destination file for the decoded background, supplied by the launching intent.
     */
    private String path;
    
    @Override
    public int getLayoutId() {
        return R.layout.diy_selected_photo;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        path = getIntent().getExtras().getString("photo_diy_path");
        selectPhotoAlbum();
    }
    
    @Override
    public void close() {
        finish();
        overridePendingTransition(0, R.anim.large_img_zoom_in);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(data != null && data.getData() != null) {
            LogUtil.e(TAG, "resultCode : " + resultCode + " url :" + data.getData().toString());
        }
        
        // A cancelled pick closes the activity without writing anything.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CHOOSE_PICTURE:
                if(data != null && data.getData() != null) {
                    decodeBitmap2File(data.getData());
                } else {
                    showToastShort("选择背景失败");
                }
                break;
                
            // This activity starts no camera request, so this case has nothing to handle.
            case TAKE_PICTURE:
                break;
            }
        }
        
        close();
    }
    
    
    private void selectPhotoAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }
    
    private void decodeBitmap2File(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen pixels bound the decoded size; on a 1080x1920 display, the image is decoded to
        // fit within 1080x1920.
        int mMaxWidth = dm.widthPixels;
        int mMaxHeight = dm.heightPixels;
        
        Bitmap bitmap = ImageTools.decodeBitmap2ImageView(this, uri, mMaxWidth, mMaxHeight);
        // Overwrites whatever file already exists at path.
        FileUtil.outBitmapToFile(bitmap, new File(path));
    }
}
