/*
 * Draws a scanning overlay above a camera preview: a darkened background, a frame bitmap over the
 * framing rectangle from the CameraManager, a light bitmap stepping down through it, and hint text
 * below. Until a CameraManager is set nothing is drawn. While it reports no framing rectangle, a
 * startup tip is shown instead. Each animated pass schedules a redraw of just the framing
 * rectangle, which moves the light. A held result bitmap replaces the frame and light, and
 * drawScanView discards it.
 */
package com.fennelin.ps.lockscreen.ui.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.zxing.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder frame and a darkened
 * background, as well as the scanning light animation.
 */
public class ScanView extends View {

    private DisplayMetrics dm;

    private Bitmap mBitmapFrame;
    private Bitmap mBitmapLight;
    private Bitmap mResultBitmap;
    private int bgColor;
    private float mDensity;
    private Paint linePaint;
    private Paint mTextPaint;
    private Paint mFramePaint;

    private int mLightPosition = 0;

    private float tipX;
    private float tipY;
    private String mText;
    private float mTextOffset;

    private final String tipText = "正在启动摄像头...";

    private RectF mRectFFrame;
    private RectF mRectFLight;

    // This constructor is used when the class is built from an XML resource.
    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ScanView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBitmapFrame = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_qrcode_scan_frame);
        mBitmapLight = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_qrcode_scan_light);

        mRectFFrame = new RectF();
        mRectFLight = new RectF();

        // Initialize these once for performance rather than calling them every time in onDraw().
        bgColor = getResources().getColor(R.color.black_a60);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setDither(true);
        mText = getResources().getString(R.string.plugin_scan_text);
        // -1 marks the light as not yet placed; onDraw moves it to the frame top on its first
        // animated pass.
        mLightPosition = -1;

        dm = getContext().getResources().getDisplayMetrics();
        mDensity = dm.density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAlpha(125);
        mTextPaint.setTextSize(mTEXTSIZE * mDensity);
        // Centres the hint text on the display width from DisplayMetrics, not on the view's own
        // width.
        mTextOffset = dm.widthPixels / 2 - mTextPaint.measureText(mText)/ 2;
        // SRC_OUT keeps source pixels scaled by one minus the destination alpha, so over the
        // darkened background the frame bitmap is partly faded.
        mFramePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setDither(true);
        Rect bounds = new Rect();

        mTextPaint.getTextBounds(tipText, 0, tipText.length(), bounds);
        // Places the startup tip centred horizontally and one text height above the screen's
        // vertical middle.
        tipX = dm.widthPixels / 2 - bounds.width() / 2;
        tipY = dm.heightPixels / 2 - bounds.height();
    }

    private CameraManager mCameraManager;

    public void setCameraManager(CameraManager cameraManager) {
        this.mCameraManager = cameraManager;
    }

    /**
     * Drops the held result bitmap and recycles it, so the next onDraw returns to the frame and
     * light animation.
     */
    public void drawScanView(){

        Bitmap resultBitmap = mResultBitmap;
        mResultBitmap = null;

        if (resultBitmap != null) {
        	resultBitmap.recycle();
        }

    }
    
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mCameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = mCameraManager.getFramingRect();
        // With no framing rectangle yet, the startup tip is drawn over the darkened background and
        // no further redraw is scheduled here.
        if (frame == null) {
        	
        	canvas.drawColor(bgColor);
        	canvas.drawText(tipText, tipX, tipY, mTextPaint);
        	
            return;
        }
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        
        // A zero width or height skips drawing and also skips scheduling the next frame.
        if(width * height == 0){
        	return;
        }
        
        // Darken the whole view
        canvas.drawColor(bgColor);
        
        if (mResultBitmap != null) {
            // Draw the semi-transparent result bitmap over the scanning rectangle
            mFramePaint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(mResultBitmap, null, frame, mFramePaint);
        } else {

            mRectFFrame.set(frame);
            canvas.drawBitmap(mBitmapFrame, null, mRectFFrame, mFramePaint);

            // Example: frame top 200, bottom 700, light height 40. The light moves 200, 205 and so
            // on up to 660; at 665 its bottom of 705 passes 700, so it returns to 200.
            if (mLightPosition < 0) {
                mLightPosition = frame.top;
            } else {
                mLightPosition += LIGHT_SPEED;
                if (mLightPosition + mBitmapLight.getHeight() > frame.bottom) {
                    mLightPosition = frame.top;
                }
            }

            mRectFLight.set(frame.left, mLightPosition, frame.right, mLightPosition + mBitmapLight.getHeight());
            canvas.drawBitmap(mBitmapLight, null, mRectFLight, linePaint);

            float x = mTextOffset;
            // The hint sits mTEXTPADDINGTOP density-scaled pixels below the frame, at the x fixed
            // in init.
            float y = frame.bottom + mTEXTPADDINGTOP * mDensity;
            
            canvas.drawText(mText, x, y, mTextPaint);

        }

        // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        
    }


    /**
     * Alpha 160 of 255 for the result bitmap. LIGHT_SPEED is pixels per draw, and ANIMATION_DELAY
     * is the millisecond delay before the frame area is redrawn.
     */
    private static final int CURRENT_POINT_OPACITY = 0xA0;
    private static final int LIGHT_SPEED = 5;
    private static final long ANIMATION_DELAY = 1l;
    
    private static final int mTEXTPADDINGTOP = 36;
    
    /**
     * Text size before it is multiplied by density in init.
     */
    private static final int mTEXTSIZE = 14;
}
