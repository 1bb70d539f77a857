package com.fennelin.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fennelin.image.ImageConstant;
import com.fennelin.image.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageActTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void handedPictureIsCroppedIntoTheOutputFile() throws Exception {
        File out = new File(ctx.getFilesDir(), "user_icon.png");
        // the intent CropUserIconDIYActivity.cropImg builds
        Intent intent = new Intent(ctx, CropImageAct.class);
        intent.setDataAndType(Uri.fromFile(picture(40, 20)), "image/*");
        intent.putExtra("CROP_X", 100);
        intent.putExtra("CROP_Y", 100);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));

        Activity act = confirm(intent);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(Uri.fromFile(out), shadowOf(act).getResultIntent().getData());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void cropAdjustMakesTheCropSquareOtherwiseTheWholePictureIsKept() throws Exception {
        File whole = picture(30, 12);
        Intent plain = new Intent(ctx, CropImageAct.class).setData(Uri.fromFile(whole)).putExtra("resize", false);
        confirm(plain);
        Bitmap kept = BitmapFactory.decodeFile(whole.getPath());
        assertEquals(30, kept.getWidth());
        assertEquals(12, kept.getHeight());

        File square = picture(30, 12);
        Intent adjust = new Intent(ctx, CropImageAct.class).setData(Uri.fromFile(square))
                .putExtra(ImageConstant.IntentParams.CROP_ADJUST, true);
        confirm(adjust);
        Bitmap cropped = BitmapFactory.decodeFile(square.getPath());
        assertEquals(12, cropped.getWidth());
        assertEquals(12, cropped.getHeight());
    }

    @Test
    public void missingOrUnreadablePictureClosesTheScreen() {
        Activity noUri = Robolectric.buildActivity(CropImageAct.class, new Intent(ctx, CropImageAct.class)).setup().get();
        assertTrue(noUri.isFinishing());
        assertEquals("必须传递图片uri", ShadowToast.getTextOfLatestToast());

        Intent unknown = new Intent(ctx, CropImageAct.class).setData(Uri.parse("content://media/external/images/media/404"));
        Activity unreadable = Robolectric.buildActivity(CropImageAct.class, unknown).setup().get();
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the crop screen, presses the confirm button and waits until it has finished. */
    private static Activity confirm(Intent intent) throws InterruptedException {
        Activity act = Robolectric.buildActivity(CropImageAct.class, intent).setup().get();
        act.findViewById(R.id.btn_confirm).performClick();
        long until = System.currentTimeMillis() + 5000;
        while (!act.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the crop screen did not finish", act.isFinishing());
        return act;
    }

    private File picture(int width, int height) throws Exception {
        File file = File.createTempFile("pic", ".png", ctx.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
