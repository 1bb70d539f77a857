package com.fennelin.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers com.fennelin.util talks to: a small picture for util.image.ImageLoader and a log
 * server for util.log.LogHelper's upload (HttpRecordThread).
 */
public class UtilApi {

    /** A 4x3 24-bit BMP whose bytes are all below 0x80, so it passes the text route unchanged. */
    public static final String IMAGE = "/util/image.bmp";
    /** The log server: keeps the posted JSON logs (see {@link StubServer#callsTo}) and sets level d. */
    public static final String LOG = "/util/log";
    public static final int IMAGE_WIDTH = 4;
    public static final int IMAGE_HEIGHT = 3;

    public static void register(StubServer s) {
        s.route(IMAGE, call -> new String(bmp(IMAGE_WIDTH, IMAGE_HEIGHT), StandardCharsets.ISO_8859_1));
        s.route(LOG, call -> "{\"Result\":{\"CustomLogLevel\":5}}");
    }

    /** A small PNG of one colour with a lighter band across it, for the pictures other areas serve. */
    public static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(rgb).brighter());
        g.fillRect(0, height / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A package to download: a zip whose manifest names it, and 64 KB of code-like bytes so that it has a
     * size to show; the same bytes at every call.
     */
    public static byte[] pkg(String packageName, int versionCode) throws IOException {
        byte[] code = new byte[64 * 1024];
        new Random(packageName.hashCode() + versionCode).nextBytes(code);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "AndroidManifest.xml", ("<manifest package=\"" + packageName + "\" versionCode=\""
                    + versionCode + "\"/>").getBytes(StandardCharsets.UTF_8));
            entry(zip, "classes.dex", code);
        }
        return out.toByteArray();
    }

    /** Adds one file to a zip, dated the same at every call so that a package's bytes stay the same. */
    static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(315532800000L);
        zip.putNextEntry(e);
        zip.write(data);
    }

    static byte[] bmp(int width, int height) {
        int rowSize = (width * 3 + 3) / 4 * 4;
        int dataSize = rowSize * height;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('B');
        out.write('M');
        int32(out, 54 + dataSize);
        int32(out, 0);
        int32(out, 54);
        int32(out, 40);
        int32(out, width);
        int32(out, height);
        int16(out, 1);
        int16(out, 24);
        int32(out, 0);
        int32(out, dataSize);
        int32(out, 2835);
        int32(out, 2835);
        int32(out, 0);
        int32(out, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.write(0x20); // blue
                out.write(0x40); // green
                out.write(0x60); // red
            }
            for (int p = width * 3; p < rowSize; p++)
                out.write(0);
        }
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xffff);
        int16(out, v >>> 16);
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
