package com.fennelin.ps.lockscreen.service.data.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.download.DownloadTask;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeType;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCommentResponse;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeListResponse;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeTypeResponse;
import com.fennelin.ps.lockscreen.ui.theme.activity.ThemeCommentAct;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The fine themes and a category's themes through ThemeClient, and a comment sent from ThemeCommentAct, listed back. */
@RunWith(RobolectricTestRunner.class)
public class ThemeClientTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void fineThemesWithTheirCategoriesThenOneCategorysThemes() throws Exception {
        ThemeTypeResponse fine = (ThemeTypeResponse) LsTestSupport.answer(
                cb -> ThemeClient.doThemeType(VolleryRequestQueue.getRequestQueue(), ThemeTypeEnum.FINE, 1, cb));
        assertTrue(fine.status);
        // what the 精品 tab lists
        ThemeType shown = ThemeClient.getThemeType(ThemeTypeEnum.FINE);
        assertEquals(3, shown.themeEntities.size());
        assertEquals(2, shown.themeCategoys.size());
        ThemeEntity first = shown.themeEntities.get(0);
        assertTrue(first.url.startsWith("http://127.0.0.1:") && first.url.endsWith(".zip"));

        ThemeCategoy cool = shown.themeCategoys.get(1);
        ThemeListResponse list = (ThemeListResponse) LsTestSupport.answer(cb -> ThemeClient.doThemeList(
                VolleryRequestQueue.getRequestQueue(), cool.themeId, cool.type, 1, 100, cb));
        assertTrue(list.status);
        // what ThemeListAct lists for the category: its fine theme and its normal one
        assertEquals(2, ThemeClient.getThemeByCategory(cool.type, cool.themeId).size());
    }

    @Test
    public void commentSentByANewUserIsListedBackWithTheCount() throws Exception {
        LsTestSupport.answer(cb -> ThemeClient.doGetComment(VolleryRequestQueue.getRequestQueue(), "theme_ocean", 0, 20, cb));
        long count = ThemeClient.getCommentCount("theme_ocean");
        ThemeEntity ocean = new ThemeEntity();
        ocean.enName = "theme_ocean";
        ThemeCommentAct screen = Robolectric.buildActivity(ThemeCommentAct.class,
                new Intent().putExtra("KEY_THEMES", ocean)).setup().get();
        ((EditText) screen.findViewById(R.id.theme_detail_publish_comment_edit)).setText("海浪真美 & 好看");
        // no user yet: the screen registers one, then sends the comment
        screen.findViewById(R.id.theme_detail_publish_comment_send).performClick();
        LsTestSupport.await(screen::isFinishing);

        ThemeCommentResponse listed = (ThemeCommentResponse) LsTestSupport.answer(
                cb -> ThemeClient.doGetComment(VolleryRequestQueue.getRequestQueue(), "theme_ocean", 0, 20, cb));
        assertTrue(listed.status);
        assertEquals("海浪真美 & 好看", listed.commentList.get(0).content.toString());
        assertEquals(count + 1, ThemeClient.getCommentCount("theme_ocean"));
    }

    @Test
    public void aHalfDownloadedPackageIsFetchedWholeAndItsFoldersUnpack() throws Exception {
        LsTestSupport.answer(cb -> ThemeClient.doThemeType(VolleryRequestQueue.getRequestQueue(), ThemeTypeEnum.FINE, 1, cb));
        ThemeEntity theme = ThemeClient.getThemeType(ThemeTypeEnum.FINE).themeEntities.get(0);
        byte[] whole;
        try (InputStream in = new URL(theme.url).openStream()) {
            whole = in.readAllBytes();
        }
        File zip = ThemeDir.getThemeZipFile(theme.enName);
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(whole, 0, 10);
        }
        theme.downloadedSize = 10;
        theme.totalSize = whole.length;
        // the server sends the whole package, not the rest that was asked for
        new DownloadTask(theme, null, null).run();
        assertEquals(whole.length, zip.length());
        new ZipFile(zip).close();

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/"));
            out.putNextEntry(new ZipEntry("res/bg.png"));
            out.write(1);
        }
        ThemeDir.unZipFiles(theme.enName);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), ThemeDir.UNCOMPRESS + "/res/bg.png").isFile());
    }
}
