/*
 * Shows a normal image or a download/update progress display. setDownloadMode or setUpdateMode
 * loads a shade bitmap and a progress bitmap for its mode, scaling each and centring the progress
 * image on the shade. updateProgress turns a byte count into a two-decimal fraction. It moves the
 * top of a clip rectangle and sets the percentage label. onDraw draws the shade, then the clipped
 * progress image, then the label. downloadFinish frees the bitmaps and returns to ordinary
 * ImageView drawing.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.util.log.LogUtil;

import java.text.DecimalFormat;

/**
 * <b>功能描述</b><br/> 带进度的ImageView
 */
public final class ProgressImageView extends ImageView {

    /**
     * Drawn whole at the top-left of shadowBounds in DOWNLOAD and UPDATE modes, under the clipped
     * progress image.
     */
    private Bitmap shadowBitmap;
    private Rect shadowBounds;

    private Bitmap progressBitmap;
    private Rect progressBounds;
    /**
     * Copy of progressBounds whose top updateProgress moves, so only the lower part of the
     * progress image shows and it rises as the fraction grows.
     */
    private Rect clipBounds;

    private String text;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rounded fraction of the last accepted update; an equal new value causes no work.
     */
    private float lastPercent;

    private Mode mMode = Mode.NORMAL;
    /**
     * Index 0 is the shade drawable and index 1 the progress drawable, used by setUpdateMode and
     * setDownloadMode.
     */
    private int[] updateRes = {
            R.drawable.ls_theme_detail_update_progress_shade,
            R.drawable.ls_theme_detail_update_progress};
    private int[] downloadRes = {
            R.drawable.ls_theme_detail_download_progress_shade,
            R.drawable.ls_theme_detail_download_progress};

    public enum Mode {
        NORMAL,
        DOWNLOAD,
        UPDATE,
    }

    public ProgressImageView(Context context) {
        super(context);
        initParams();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams();
    }

    private void initParams() {
        // Paint setup is skipped in the layout editor, so setTextSize does not read display
        // metrics there.
        if (!isInEditMode()) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            setTextSize(15f);

            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    public void setTextSize(float textSize) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float _textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        textPaint.setTextSize(_textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // DOWNLOAD and UPDATE draw only the bitmaps and label, not the ImageView drawable, and
        // need the bitmaps loaded by setDownloadMode or setUpdateMode.
        if (mMode == Mode.NORMAL) {
            super.onDraw(canvas);
        } else if (mMode == Mode.DOWNLOAD || mMode == Mode.UPDATE) {
            canvas.drawBitmap(shadowBitmap, shadowBounds.left, shadowBounds.top, paint);

            // save and restore keep the clip to the progress bitmap, so the label drawn afterwards
            // is not cut.
            canvas.save();
            canvas.clipRect(clipBounds);
            canvas.drawBitmap(progressBitmap, progressBounds.left, progressBounds.top, paint);
            canvas.restore();

            drawPercent(canvas);
        }
    }

    private void drawPercent(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The paint is centre-aligned, so x is the midpoint; a 100px-high view with 20px-high
            // text gets baseline 60.
            int left = getWidth() / 2;
            int bottom = getHeight() / 2 + textBounds.height() / 2;
            canvas.drawText(text, left, bottom, textPaint);
        }
    }

    public void updateProgress(long downloadSize, long totalSize) {
        // 50 of 100 gives 0.5; "#.00" formats it as ".50", which parses back to 0.5, so changes
        // under 0.01 cause no redraw.
        float percent = (downloadSize * 1f) / (totalSize * 1f);

        try {
            String temp = new DecimalFormat("#.00").format(percent);
            // If the formatted text cannot be parsed, the stack trace is printed and the unrounded
            // fraction is kept.
            percent = Float.valueOf(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (percent != lastPercent) {
            // With 0.5 and a 200px-high progress image, the clip top sits 100px above its bottom
            // and the label reads 50%.
            clipBounds.top = (int) (clipBounds.bottom - progressBounds.height() * percent);
            text = (int) (percent * 100) + "%";
            invalidate();
            lastPercent = percent;
            LogUtil.e("JRSEN_V", "下载的百分比 = " + percent);
        }

    }

    public void downloadFinish() {
        mMode = Mode.NORMAL;
        // NORMAL mode makes onDraw use ImageView drawing, so the released bitmaps are not drawn
        // again.
        recycle(shadowBitmap, progressBitmap);
        shadowBitmap = null;
        progressBitmap = null;
        invalidate();
    }

    private void recycle(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public void setDownloadMode() {
        mMode = Mode.DOWNLOAD;
        // The shade must load first, because setProgressResource centres on shadowBounds.
        setShadowResource(downloadRes[0]);
        setProgressResource(downloadRes[1]);
        updateProgress(0, 100);
        invalidate();
    }

    public void setUpdateMode() {
        mMode = Mode.UPDATE;
        setShadowResource(updateRes[0]);
        setProgressResource(updateRes[1]);
        updateProgress(0, 100);
        invalidate();
    }

    private void setShadowResource(int id) {
        shadowBitmap = BitmapFactory.decodeResource(getResources(), id);

        // 图片缩放至控件大小
        int relWidth = getRelWidth();
        // Wider images are scaled to a relWidth square; a non-fixed layout width such as
        // MATCH_PARENT (-1) makes relWidth non-positive and skips scaling.
        if (shadowBitmap.getWidth() > relWidth && relWidth > 0) {
            Bitmap oldBitmap = shadowBitmap;
            shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap, relWidth, relWidth, true);
            // createScaledBitmap can return its source, so the old bitmap is recycled only when a
            // new one was made.
            if (oldBitmap != shadowBitmap) {
                oldBitmap.recycle();
            }
        }

        shadowBounds = new Rect(getPaddingLeft(), getPaddingTop(),
                shadowBitmap.getWidth() + getPaddingRight(),
                shadowBitmap.getHeight() + getPaddingBottom());
    }

    private void setProgressResource(int id) {
        progressBitmap = BitmapFactory.decodeResource(getResources(), id);

        int relWidth = getRelWidth();
        if (progressBitmap.getWidth() > relWidth && relWidth > 0) {
            Bitmap oldBitmap = progressBitmap;
            progressBitmap = Bitmap.createScaledBitmap(progressBitmap, relWidth, relWidth, true);
            if (oldBitmap != progressBitmap) {
                oldBitmap.recycle();
            }
        }

        // With paddings of 10 and a 100px shade, shadowBounds spans 10 to 110 with centre 60, so a
        // 60px progress image starts at 30.
        int left = shadowBounds.centerX() - progressBitmap.getWidth() / 2;
        int top = shadowBounds.centerY() - progressBitmap.getHeight() / 2;
        progressBounds = new Rect(left, top, left + progressBitmap.getWidth(),
                top + progressBitmap.getHeight());
        clipBounds = new Rect(progressBounds);
    }

    private int getRelWidth() {
        // Needs layout params to be set; the result is the layout width minus twice the left
        // padding.
        return getLayoutParams().width - getPaddingLeft() * 2;
    }

    public void setMode(Mode mode) {
        // Only changes the field; bitmaps for DOWNLOAD and UPDATE drawing come only from
        // setDownloadMode and setUpdateMode.
        this.mMode = mode;
    }
}
