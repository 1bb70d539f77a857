/*
 * Finds where a theme's downloaded zip lives, choosing between a folder on external storage and
 * one under the app's internal files directory, then unpacks, updates and deletes those packages.
 * getDownloadFiles is the hub: it returns the preferred file first, followed by the external
 * candidate when that was not the one picked, so callers read or write index 0 and delete through
 * the whole list. unZipFiles extracts into one shared "uncompress" folder and renames any .apk
 * entry to plugin.apk, which getApkFile then looks up. delSDFile renames each target to a
 * timestamped name before deleting it.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import android.os.Environment;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeDir {

    private static final String TAG = "dirtag";

    public static String APK = ".apk";

    // 压缩文件拓展名
    public static String ZIP = ".zip";

    // 压缩文件拓展名
    public static String UPATE_ZIP = "_update.zip";

    // 解压缩文件名
    public static String UNCOMPRESS = "uncompress";

    // 插件apk默认名
    public static String PLUGIN_APK = "plugin.apk";

    // 根目录
    public static String ROOT_DIR = "fennelin_lock/lockapp" + LockScreenContext.getParam("TAGID");

    // 主题目录
    public static String THEME_DIR = ROOT_DIR + "/themes";

    private static String getThemeZipName(String enName) {
        return enName + ZIP;
    }

    /**
     * Returns the preferred candidate, which may not exist yet; getDownloadFiles has already
     * created its parent directory.
     */
    public static File getThemeZipFile(String enName) {
        return getThemeZipFiles(enName).get(0);
    }

    private static List<File> getThemeZipFiles(String enName) {
        return getDownloadFiles(enName, getThemeZipName(enName));
    }

    public static String getUpdateThemeZipName(String enName) {
        return enName + UPATE_ZIP;
    }

    public static File getUpdateThemeZipFile(String enName) {
        return getUpdateThemeZipFiles(enName).get(0);
    }

    private static List<File> getUpdateThemeZipFiles(String enName) {
        return getDownloadFiles(enName, getUpdateThemeZipName(enName));
    }

    /**
     * 删除缓存文件
     * 
     * @param enName
     */
    public static void delUpdateThemeZipFile(String enName) {
        // The list holds the external copy too when internal was preferred, so both locations are
        // cleared.
        List<File> updateZipFiles = getUpdateThemeZipFiles(enName);
        for (File file : updateZipFiles) {
            delSDFile(file);
        }
    }

    /**
     * Swaps in a pending update: the update zip must exist and be non-empty, every old copy is
     * deleted, then the update is renamed onto the first old candidate path. Returns the rename
     * result, or false when no usable update was found.
     */
    public static boolean updateToNewVersion(String enName) {
        // 更新主题包
        boolean updated = false;
        File themeNewFile = getUpdateThemeZipFile(enName);
        if (themeNewFile != null && themeNewFile.exists() && themeNewFile.length() > 0) {
            // The target path comes from this list, computed while the old zip still existed, so
            // the update takes the location the old zip was read from.
            List<File> themeOldFiles = getThemeZipFiles(enName);
            for (File file : themeOldFiles) {
                delSDFile(file);
            }
            File themeOldFile = themeOldFiles.get(0);
            updated = themeNewFile.renameTo(themeOldFile);
        }
        return updated;
    }

    /**
     * Looks only in the shared extraction folder, not per theme, so it finds whichever theme was
     * unpacked last; returns null when plugin.apk is missing or empty.
     */
    public static File getApkFile() {
        File unCompressDir = getUnCompressDir();
        if (unCompressDir != null && unCompressDir.exists()) {
            File file = new File(unCompressDir, ThemeDir.PLUGIN_APK);
            if (file.exists() && file.length() > 0) {
                return file;
            }
        }
        return null;
    }

    /**
     * External folder first when storage is available, internal folder always; delThemeFile
     * removes each.
     */
    private static List<File> getDownloadDirs(String enName) {
        List<File> dirs = new ArrayList<File>();
        if (SDUtil.isSDValiable()) {
            dirs.add(getSdDir(enName));
        }
        dirs.add(getInDir(enName));
        return dirs;
    }

    private static File getDownloadFile(String enName, String fileName) {
        return getDownloadFiles(enName, fileName).get(0);
    }

    /**
     * Picks one path for fileName. Without external storage the internal path is used. With it: if
     * both files exist the newer wins; if only one exists it wins; if neither exists external is
     * chosen, so new downloads land on external storage.
     */
    private static List<File> getDownloadFiles(String enName, String fileName) {
        File sdFile = null;
        if (SDUtil.isSDValiable()) {
            sdFile = new File(getSdDir(enName), fileName);
        }
        File inFile = new File(getInDir(enName), fileName);
        File selectFile;

        if (sdFile == null || inFile == null) {
            selectFile = inFile;
        } else {
            // At most one exists here: internal if it does, otherwise external even when external
            // is missing too.
            if (!sdFile.exists() || !inFile.exists()) {

                if (inFile.exists()) {
                    selectFile = inFile;
                } else {
                    selectFile = sdFile;
                }
            } else if (inFile.lastModified() > sdFile.lastModified()) {
                selectFile = inFile;
            } else {
                selectFile = sdFile;
            }
        }

        // Creates the parent so a caller can write to the returned path straight away.
        if (!selectFile.exists()) {
            selectFile.getParentFile().mkdirs();
        }
        List<File> selectFiles = new ArrayList<File>();
        selectFiles.add(selectFile);

        LogUtil.d(TAG, "selectFile " + selectFile.getAbsolutePath());
        // Identity comparison: external is appended only when internal was selected, keeping index
        // 0 as the working path while deletion loops still reach both locations.
        if (sdFile != null && selectFile != sdFile) {
            selectFiles.add(sdFile);
        }
        return selectFiles;
    }

    private static File getInDir(String enName) {
        return new File(LockScreenContext.getContext().getFilesDir(), File.separator + "themes"
                + File.separator + enName);
    }

    /**
     * External path under THEME_DIR, whose root includes the TAGID parameter from
     * LockScreenContext.
     */
    private static File getSdDir(String enName) {
        return new File(Environment.getExternalStorageDirectory(), File.separator + THEME_DIR + File.separator
                + enName);
    }

    /**
     * Creates the shared extraction folder on demand and never returns null.
     */
    private static File getUnCompressDir() {
        File unCompressDir = new File(LockScreenContext.getContext().getFilesDir(),
                UNCOMPRESS);
        if (!unCompressDir.exists()) {
            unCompressDir.mkdirs();
        }
        return unCompressDir;
    }

    /**
     * Reads the director name from the zip before deleting, since it cannot be read afterwards;
     * then removes both theme folders and the extraction folder. Returns null when the zip is
     * missing or its config is unusable.
     */
    public static String delThemeFile(String enName) {
        String directorName = getThemeDirector(getThemeZipFile(enName));
        
        List<File> themeDirs = getDownloadDirs(enName);
        for (File dir : themeDirs) {
            delSDFile(dir);
        }
        
        File unCompressDir = getUnCompressDir();
        if (unCompressDir != null) {
            FileUtil.delFile(unCompressDir);
        }
        return directorName;
    }

    /**
     * Finds a root entry named config.txt and parses only its first line as key=value, returning
     * the text after the value's last dot. Example: "k=a.b.Demo" gives "Demo"; a value with no dot
     * is returned whole because lastIndexOf gives -1. A line without '=' throws, the exception is
     * printed, and null is returned.
     */
    private static String getThemeDirector(File themeFile) {
        String directorName = null;
        // 判断文件是否存在
        if (themeFile != null && themeFile.exists()) {
            // 打开压缩文件
            ZipFile zipFile = null;
            LogUtil.e(ThemeDir.class.getSimpleName(), " 主题文件 " + themeFile.getAbsolutePath());
            InputStream input = null;
            try {
                zipFile = new ZipFile(themeFile);
                for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.getName().equals("config.txt")) {
                        InputStreamReader iReader = new InputStreamReader(zipFile.getInputStream(entry));
                        BufferedReader reader = new BufferedReader(iReader);
                        String lineString = reader.readLine();
                        if (lineString != null) {
                            String string = lineString.split("=")[1];
                            directorName = string.substring(string.lastIndexOf('.') + 1, string.length());
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return directorName;
    }

    /**
     * A missing or empty zip is reported as NullPointerException rather than an I/O error.
     */
    public static void unZipFiles(String enName) throws Exception {
        File zipFile = getThemeZipFile(enName);
        if (zipFile == null || !zipFile.exists() || zipFile.length() <= 0) {
            throw new NullPointerException("下载的主题包不存在");
        }
        File desDir = getUnCompressDir();
        unZipFiles(enName, zipFile, desDir);
    }

    /**
     * 解压缩文件.
     * 
     * @param zipFile
     *            待解压缩的文件
     * @param desDir
     *            指定解压到的文件夹
     * @throws Exception
     *             压缩文件有损坏或者解压缩失败抛出
     */
    private static void unZipFiles(String enName, File zipFile, File desDir) throws Exception {
        // Wipes the previous extraction first, so the folder holds only the theme unpacked last.
        if (desDir.exists()) {
            FileUtil.delFile(desDir);
        }
        desDir.mkdirs();
        // 打开压缩文件
        ZipFile zf = null;
        InputStream in = null;
        FileOutputStream out = null;
        long start = System.currentTimeMillis();
        try {
            zf = new ZipFile(zipFile);
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                // Any .apk entry, whatever its folder, is written as plugin.apk at the folder
                // root; with several APK entries the last overwrites the others.
                if (!TextUtils.isEmpty(name) && name.endsWith(APK)) {
                    name = PLUGIN_APK;
                }
                File target = new File(desDir, name);
                // The canonical-path check rejects entries such as "../x" that resolve outside the
                // folder; the trailing separator stops a sibling like "uncompress2" from passing
                // the prefix test.
                String desDirPath = desDir.getCanonicalPath() + File.separator;
                if (!target.getCanonicalPath().startsWith(desDirPath)) {
                    throw new IOException("zip entry outside of target dir: " + name);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created because an entry can arrive without its directory entry.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                in = zf.getInputStream(entry);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                // Streams are closed per entry; the finally block closes whatever a failing entry
                // left open.
                in.close();
                out.close();
            }
            long end = System.currentTimeMillis();
            LogUtil.d("lockTheme", "解压缩zip文件花费->" + (end - start));
        } catch (Exception e) {
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除SD卡或者手机的缓存文件和目录
     * 
     * @param file
     */
    private static void delSDFile(File file) {
        // Renaming to the same path plus the current milliseconds frees the original name
        // immediately, before the recursive delete of the renamed copy finishes.
        if (file != null && file.exists()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            FileUtil.delFile(to);
        }
    }
}
