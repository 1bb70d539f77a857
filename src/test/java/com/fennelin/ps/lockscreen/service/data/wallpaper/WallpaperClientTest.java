package com.fennelin.ps.lockscreen.service.data.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperSearchEntity;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The wallpaper classes and search through WallpaperClient's requests, as the wallpaper screens make them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperClientTest {

    @Before
    public void setUp() throws Exception {
        LsTestSupport.init();
    }

    @Test
    public void classListThenOneClassWallpapersAreKeptForTheScreens() throws Exception {
        WallpaperClassResponse classes = (WallpaperClassResponse) LsTestSupport.answer(
                cb -> WallpaperClient.doGetWallPaperClasses(VolleryRequestQueue.getRequestQueue(), 1, 20, cb));
        assertTrue(classes.isOk());
        WallpaperOneClass pets = null;
        for (WallpaperOneClass c : classes.result)
            if ("萌宠".equals(c.name))
                pets = c;
        assertEquals(3, pets.count);
        int classId = pets.id;

        WallpaperOneClassResponse page = (WallpaperOneClassResponse) LsTestSupport.answer(
                cb -> WallpaperClient.doGetWallPaperOneClass(VolleryRequestQueue.getRequestQueue(), classId, 1, 2, cb));
        assertEquals(3, page.count);
        assertEquals(2, page.result.size());
        assertEquals(classId, page.result.get(0).classId);
        assertTrue(page.result.get(0).smallImageUrl.startsWith("http://127.0.0.1:"));
        // what the class screen shows before the server answers next time
        assertEquals(2, WallpaperClient.getLocalWallPaperOneImgs(classId).size());
    }

    @Test
    public void searchFindsTheMatchingWallpapersAndNothingForAnUnknownWord() throws Exception {
        WallPaperSearchEntity cats = new WallPaperSearchEntity();
        cats.word = "猫";
        cats.num = 20;
        WallpaperOneClassResponse hit = (WallpaperOneClassResponse) LsTestSupport.answer(
                cb -> WallpaperClient.doGetSearchWallPaper(VolleryRequestQueue.getRequestQueue(), cb, cats, true));
        assertEquals(1, hit.result.size());
        assertEquals(1, WallpaperClient.getLocalWallPaperOneImgs(1004).size());

        WallPaperSearchEntity none = new WallPaperSearchEntity();
        none.word = "火山";
        none.num = 20;
        WallpaperOneClassResponse miss = (WallpaperOneClassResponse) LsTestSupport.answer(
                cb -> WallpaperClient.doGetSearchWallPaper(VolleryRequestQueue.getRequestQueue(), cb, none, true));
        assertTrue(miss.isOk());
        assertTrue(miss.result.isEmpty());
        assertTrue(WallpaperClient.getLocalWallPaperOneImgs(1004).isEmpty());
    }
}
