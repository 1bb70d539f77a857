package com.fennelin.ls.common.module.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.blur.ShadowImageBlur;
import com.fennelin.ls.common.module.common.image.request.ImgListRequest;
import com.fennelin.stubserver.CommonApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgClientTest {

    private static File photo(String name, int width, int height) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    @Test
    public void uploadedImagesAreListed() throws Exception {
        StubServer server = LsTestSupport.init();
        CommonApi.imgs.clear();
        File photo = photo("photo.jpg", 80, 120);

        LsTestSupport.Result upload = new LsTestSupport.Result();
        ImgClient.getInstance().uploadImg(photo.getPath(), ImgClient.NOT_CUT_IMG, upload);
        UploadImgResponse.OneImgUploadResponse uploaded = (UploadImgResponse.OneImgUploadResponse) upload.await().data;
        assertEquals(UploadImgResponse.OneImgUploadResponse.SUCCESS, uploaded.status);
        assertEquals("200", server.callsTo(CommonApi.IMG_UPLOAD).get(0).param("tagId"));

        LsTestSupport.Result list = new LsTestSupport.Result();
        RequestInvokerFactory.getInvoker().executeAsync(new ImgListRequest(1), RequestMethod.GET, list);
        ImgResponse response = (ImgResponse) list.await().data;
        assertEquals(0, response.status);
        assertEquals(1, response.imgs.size());
        ImgResponse.OneImg img = response.imgs.get(0);
        assertEquals(uploaded.keyUrl, img.url);
        assertTrue(img.saveTime > 0);

        // kept in the image table as not downloaded yet
        ImgDB db = ImgClient.getInstance().getImgDB();
        db.addUniqueImgs(response.imgs, ImgDB.NOT_LOGIN, 1L);
        assertEquals(img.serverId, db.getNotFinishLockImg(ImgDB.NOT_LOGIN).get(0).serverId);
    }

    /** Its own sandbox (ImageBlur's native library is not there): no server. */
    @Test
    @Config(shadows = ShadowImageBlur.class)
    public void downloadedImagesAreBlurredOnceAndCleanedUp() throws Exception {
        LsTestSupport.initApp();
        ImgResponse.OneImg img = new ImgResponse.OneImg();
        img.file = photo("lock1.jpg", 80, 120).getPath();
        img.downloadState = ImgDB.DOWNLOAD_FINISH;
        List<ImgResponse.OneImg> imgs = Collections.singletonList(img);
        new File(LockScreenContext.Dir.BLUR).mkdirs();
        ShadowImageBlur.blurred.clear();

        ImgClient.getInstance().blurImgs(imgs);
        File blurFile = new File(LockScreenContext.Dir.BLUR, "lock1.jpg");
        assertTrue(blurFile.exists());
        Bitmap small = ShadowImageBlur.blurred.get(0);
        assertEquals(20, small.getWidth());
        assertEquals(30, small.getHeight());
        // the second time it comes from the blurred file
        assertNotNull(ImgClient.getInstance().getBlurBitmap(img));
        ImgClient.getInstance().blurImgs(imgs);
        assertEquals(1, ShadowImageBlur.blurred.size());

        ImgClient.getInstance().delUnusedBlurImgs(Collections.<ImgResponse.OneImg>emptyList());
        assertFalse(blurFile.exists());
    }
}
