package com.fennelin.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiveUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void tarGzIsUnpackedAndRemoved() throws Exception {
        File archive = tarGz("theme.tar.gz", "theme/", null, "theme/img/", null, "theme/config.txt", "name=spring", "theme/img/bg.txt", "pixels");
        File target = new File(ctx.getFilesDir(), "themes");

        assertTrue(ArchiveUtils.unCompressJavaImplement(ctx, archive.getPath(), target, null));
        assertEquals("name=spring", read(new File(target, "theme/config.txt")));
        assertEquals("pixels", read(new File(target, "theme/img/bg.txt")));
        assertFalse("the archive is deleted after unpacking", archive.exists());
    }

    @Test
    public void filteredAndOutsideEntriesAreSkipped() throws Exception {
        File archive = tarGz("a.tar.gz", "keep.txt", "k", "skip.txt", "s", "../outside.txt", "o");
        File target = new File(ctx.getFilesDir(), "out");

        assertTrue(ArchiveUtils.unCompressJavaImplement(ctx, archive.getPath(), target, new String[] { "skip.txt" }));
        assertEquals("k", read(new File(target, "keep.txt")));
        assertFalse(new File(target, "skip.txt").exists());
        assertFalse(new File(ctx.getFilesDir(), "outside.txt").exists());
    }

    @Test
    public void oneEntryIsReadFromTheArchive() throws Exception {
        File archive = tarGz("b.tar.gz", "x.txt", "first", "y.txt", "second");
        try (InputStream in = ArchiveUtils.getFileOfArchiveStream(archive.getPath(), "y.txt")) {
            byte[] buf = new byte[16];
            int n = in.read(buf);
            assertEquals("second", new String(buf, 0, n, StandardCharsets.UTF_8));
        }
        assertNull(ArchiveUtils.getFileOfArchiveStream(archive.getPath(), "z.txt"));
        assertFalse(ArchiveUtils.unCompressJavaImplement(ctx, new File(ctx.getCacheDir(), "none.tar.gz").getPath(),
                new File(ctx.getFilesDir(), "none"), null));
    }

    /** A tar.gz of name/content pairs (content null: a folder), written with javatar. */
    private File tarGz(String fileName, String... entries) throws Exception {
        File file = new File(ctx.getCacheDir(), fileName);
        try (TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            for (int i = 0; i < entries.length; i += 2) {
                TarEntry entry = new TarEntry(entries[i]);
                byte[] data = entries[i + 1] == null ? new byte[0] : entries[i + 1].getBytes(StandardCharsets.UTF_8);
                entry.setSize(data.length);
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
