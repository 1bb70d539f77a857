/*
 * Turns notification and app visuals into bitmaps. One path inflates a notification's RemoteViews
 * into a throwaway LinearLayout, walks the view tree depth first and draws the first ImageView
 * drawable it finds. The other path loads a package's icon through PackageManager, with a second
 * lookup as fallback. Both end in drawable2Bitmap, which returns null for a null drawable or one
 * without a positive intrinsic size.
 */
package com.fennelin.ps.lockscreen.ui.notify.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

public class NotifyBitmapHelper {

    public static Bitmap getDrawableByView(Context ctx, RemoteViews contentViews) {
        if (contentViews == null) {
            return null;
        }

        // apply inflates the views with the given context; the new LinearLayout serves only as the
        // parent for inflation.
        return drawable2Bitmap(getDrawableByView(contentViews.apply(ctx, new LinearLayout(ctx))));
    }

    /**
     * Searches depth first in child order and returns the first non-null drawable, so an ImageView
     * without a drawable is passed over and the search goes on.
     */
    private static Drawable getDrawableByView(View view) {
        Drawable drawable = null;
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            int i = 0;
            while (i < count) {
                View v = group.getChildAt(i);
                drawable = getDrawableByView(v);
                if (drawable != null) {
                    break;
                }
                i++;
            }
        }

        return drawable;
    }

    public static Bitmap getAppIcon(Context ctx, String pkg) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        PackageManager pm = ctx.getPackageManager();
        Drawable icon = null;
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (info != null) {
                icon = info.applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback when getPackageInfo threw or produced no icon.
        if (icon == null) {
            try {
                icon = pm.getApplicationIcon(pkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (icon != null) {
            try {
                bitmap = drawable2Bitmap(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return bitmap;
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colors, report -1, so they give null
        // instead of an invalid bitmap size.
        if (w <= 0 || h <= 0) {
            return bitmap;
        }

        drawable.setBounds(0, 0, w, h);

        // Opaque drawables use RGB_565, which takes half the memory of ARGB_8888 because no alpha
        // channel is stored.
        Bitmap.Config config = drawable.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                : Bitmap.Config.ARGB_8888;
        bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }
}
