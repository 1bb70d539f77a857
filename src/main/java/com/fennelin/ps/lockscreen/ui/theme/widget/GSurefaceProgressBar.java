/*
 * A render callback for GSurfaceView that fills each frame with a background color and cycles a
 * loading animation at the screen center. Frame images are looked up by reflection on R.drawable
 * names with suffixes 1 to 8. Missing frames are skipped, and if none load, only the color is
 * drawn.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.fennelin.plugin.theme.graphic.gl.GSurfaceView;
import com.fennelin.ps.lockscreen.library.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GSurefaceProgressBar implements GSurfaceView.Render {

	private List<Bitmap> loadingBitmaps = new ArrayList<Bitmap>();
	private int index;
	private float x;
	private float y;
	private Paint paint;
	private boolean loading;
	/**
	 * Each image stays for speed draw calls, so with 8 frames one full cycle takes 64 draws.
	 */
	private int speed = 8;
	private int step;
	private int frames;
	private int color = 0;

	public GSurefaceProgressBar(Context ctx) {
		Resources res = ctx.getResources();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		for (int i = 1; i <= 8; i++) {
			try {
				Bitmap bitmap;
				Class<?> cls = R.drawable.class;
				Field field = cls.getField("ls_wallpaper_img_load" + i);
				int drawableId = field.getInt(null);
				bitmap = BitmapFactory.decodeResource(res, drawableId);
				loadingBitmaps.add(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loading = !loadingBitmaps.isEmpty();
		frames = loadingBitmaps.size();
		if (loading) {
			DisplayMetrics dm = res.getDisplayMetrics();
			// Centers on the screen using the first frame's size; a 100px-wide frame on a
			// 1080px-wide screen gives x = 490.
			x = dm.widthPixels / 2 - loadingBitmaps.get(0).getWidth() / 2;
			y = dm.heightPixels / 2 - loadingBitmaps.get(0).getHeight() / 2;;
		}
	}

	public void setBackgroundColor(int color) {
		this.color = color;
	}

	@Override
	public void onSurfaceCreated(SurfaceView gsv) {

	}

	@Override
	public void onDrawFrame(Canvas canvas) {
		// The whole canvas is filled on every call, so nothing from the previous frame shows
		// through.
		canvas.drawColor(color);
		if (loading) {
			canvas.drawBitmap(loadingBitmaps.get(index), x, y, paint);
			// step counts draws of the current image; once it reaches speed, index moves on and
			// wraps to 0 after the last loaded frame.
			step++;
			if(step >= speed) {
				step = 0;
				index++;
				if (index >= frames) {
					index = 0;
				}
			}
			
		}
	}
}
