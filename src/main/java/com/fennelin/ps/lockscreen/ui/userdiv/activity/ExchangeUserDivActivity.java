/*
 * Lets the user take or pick a photo, move it under a fixed cover frame, and save an oval crop as
 * a PNG named after the current theme. init reads which source to use from the intent and opens
 * the camera or gallery, and onActivityResult loads the returned image into the photo view. Saving
 * first checks that the crop area lies inside the shown image, then draws that area through an
 * oval mask and writes it to external storage. A cancelled or failed pick closes the screen.
 */
package com.fennelin.ps.lockscreen.ui.userdiv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennelin.image.util.ImageTools;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;

import java.io.File;

public class ExchangeUserDivActivity extends BaseActivity implements View.OnClickListener {
	
	private final static int TAKE_PICTURE = 0;
	private final static int CHOOSE_PICTURE = 1;
	
    private static final String TEXT_TIP = "双指捏合或拖拽，可将图片完整覆盖到取景框";
    
    private ImageView photoImageView;
    private ImageView coverImageView;
    private Rect srcRect;
    private RectF destRectF;
    private Rect initRect;
    private DisplayMetrics metrics;
    private String cropImgFile;
    
    /**
     * Holds the active source, TAKE_PICTURE or CHOOSE_PICTURE, and also serves as the request code
     * passed to startActivityForResult.
     */
    private int requeseCode = 0;
    
    @Override
    public int getLayoutId() {
        return R.layout.exchange_user_div;
    }

    @Override
    public void init(Bundle savedInstanceState) {
    	ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
    	// Without a current theme no views or rectangles are set up, since the output file name
    	// comes from the theme.
    	if(null != curThemeEntity){
            requeseCode = getIntent().getExtras().getInt("user_def_div_code", 0);
            
            photoImageView = (ImageView)findViewById(R.id.iv_photo);
            coverImageView = (ImageView)findViewById(R.id.iv_cover);
            cropImgFile = curThemeEntity.enName + ".png";
            
    		findViewById(R.id.iv_reset).setOnClickListener(this);
    		findViewById(R.id.iv_crop_save).setOnClickListener(this);
    		
    		metrics = getResources().getDisplayMetrics();
    		srcRect = new Rect();
    		// The crop frame in screen pixels comes from dimension resources, and resetSrcRect
    		// shifts it into photo-view coordinates.
    		initRect = new Rect(getResources().getDimensionPixelSize(R.dimen.crop_left),
    				(int)getResources().getDimensionPixelSize(R.dimen.crop_top),
    				getResources().getDimensionPixelSize(R.dimen.crop_right),
    				getResources().getDimensionPixelSize(R.dimen.crop_bottom));
    		// It has the same size as the frame but starts at the origin, because it is the
    		// drawing area of the output bitmap.
    		destRectF = new RectF(0,0,initRect.width(),initRect.height());
    		
    		if(requeseCode == TAKE_PICTURE){
    			takePhoto();
    		}else if(requeseCode == CHOOSE_PICTURE){
    			selectPhotoAlbum();
    		}
    	}
    	
    }

    @Override
    public void close() {
        finish();
        overridePendingTransition(0,R.anim.large_img_zoom_in);
    }

    @Override
    public void onClick(View v) {
    	try{		
			if (v.getId() == R.id.iv_crop_save) {
				boolean isExist = isExistCropArea();
				if(isExist){
					cropBitmap();
				}else{
					Toast.makeText(this, TEXT_TIP, Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId() == R.id.iv_reset){
				// Retakes or repicks the photo using the same source as before.
				if(requeseCode == TAKE_PICTURE){
	    			takePhoto();
	    		}else{
	    			selectPhotoAlbum();
	    		}
			}
		}catch(Exception e){
			e.printStackTrace();
			showToastShort("出现点小错误~");
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancel, closes the screen.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case TAKE_PICTURE:
				// takePhoto had the camera write to this same file through EXTRA_OUTPUT, so the
				// photo is read back from here.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/"+this.cropImgFile));
				decodeBitmap2ImageView(uri,true);
				break;
			case CHOOSE_PICTURE:
				decodeBitmap2ImageView(data.getData(),false);
				break;
			}
		}else{
			close();
		}
	}
	
    private void takePhoto(){
    	requeseCode = TAKE_PICTURE;
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),cropImgFile ));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, requeseCode);
    }
    
    private void selectPhotoAlbum(){
    	requeseCode = CHOOSE_PICTURE;
    	Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
    	openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    	startActivityForResult(openAlbumIntent, requeseCode);
    }
    
    /** 判断要截取的区域是否完全包括在图片中 */
    private boolean isExistCropArea(){    	
    	// Uses only the scale and translation entries of the matrix. With bounds 1000x800, scale
    	// 0.5 and translation (20, 40), the image covers (20, 40, 520, 440), and srcRect must fit
    	// inside that.
    	resetSrcRect();
    	
    	Matrix matrix = photoImageView.getImageMatrix();
    	Rect bounds = photoImageView.getDrawable().getBounds();
    	float[] values = new float[9];
    	matrix.getValues(values);
    	Rect mapState = new Rect();
		mapState.left = (int)values[2];
		mapState.top = (int)values[5];
		mapState.right = (int)(mapState.left+bounds.width()*values[0]);
		mapState.bottom = (int)(mapState.top+bounds.height()*values[4]);
		
    	return mapState.contains(srcRect);
    }
    
   private void cropBitmap(){
		// The drawing cache captures the view as it is shown now, so the user's zoom and pan carry
		// into the crop.
		photoImageView.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = photoImageView.getDrawingCache();
		Bitmap output = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffff0000);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawOval(destRectF, paint);
		// SRC_IN keeps bitmap pixels only where the oval was drawn, which gives an oval image with
		// transparent corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// srcRect and destRectF have the same size, so the crop is copied at one-to-one scale.
		canvas.drawBitmap(cacheBitmap, srcRect, destRectF, paint);
		photoImageView.setDrawingCacheEnabled(false);
		// Uses the same directory and file name that the camera output used.
		ImageTools.savePhotoToSDCard(output, Environment.getExternalStorageDirectory().getAbsolutePath(), cropImgFile);
		close();
    }
    
    /** 按遮罩图与屏幕尺寸之差，计算裁剪区域在图片视图中的位置 */
    private void resetSrcRect() {
    	// Example: a 1080x2000 cover on a 1080x1920 screen gives avgH 40 and avgW 0, so a frame
    	// top of 300 becomes 260.
    	Rect rect = coverImageView.getDrawable().getBounds();
    	int height = rect.height();
    	int width = rect.width();
    	int avgH = (int) ((height-metrics.heightPixels)/2f);
    	int avgW = (int) ((width-metrics.widthPixels)/2f);
    	srcRect.left = initRect.left-avgW;
    	srcRect.right = initRect.right-avgW;
    	srcRect.top = initRect.top-avgH;
		srcRect.bottom = initRect.bottom-avgH;
	}
    
    private void decodeBitmap2ImageView(Uri srcUri, boolean isTakePhoto){
		Bitmap srcBitmap = null;
		if(isTakePhoto){
			// Camera photos go through the rotating loader, while gallery images use the plain
			// loader.
			srcBitmap = ImageTools.getRotateImageLocal(this, srcUri);
		}else{
			srcBitmap = ImageTools.getImageLocal(this, srcUri);
		}
		photoImageView.setImageBitmap(srcBitmap);
    }
    
}
