/*
 * Saves and reads one pending app version through the SPInterfate implementation from SPFactory,
 * using four fixed keys. getVersion rebuilds a Version only when the download URL, file name and
 * description are all non-empty, and returns null otherwise. clear removes all four keys.
 */
package com.fennelin.ps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.plugin.theme.container.service.SPFactory;
import com.fennelin.plugin.theme.container.service.SPInterfate;

public class VersionSPUtil {

    private static final String FILE_NAME = "newVersion_fileName";
    private static final String DESC = "newVersion_desc";
    private static final String DOWNLOAD_URL = "newVersion_downloadUrl";
    private static final String VERSION_CODE = "newVersion_versionCode";
    /**
     * The delegate is picked once, when the class loads, and every read and write below goes
     * through it.
     */
    static SPInterfate deletage = SPFactory.getImpl();
    /**
     * Opens the "updateVersion" preferences file; saveVersion, getVersion and clear use the
     * delegate instead.
     */
    private static SharedPreferences getSP(){
        SharedPreferences sharedPreferences = LockScreenContext.getContext().getSharedPreferences("updateVersion", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static void saveVersion(Version version){
        deletage.setString(DESC,version.desc);
        deletage.setString(FILE_NAME,version.fileName);
        deletage.setString(DOWNLOAD_URL,version.downloadUrl);
        deletage.setInt(VERSION_CODE,version.versionCode);
    }


    public static Version getVersion(){
        String url = deletage.getString(DOWNLOAD_URL, "");
        Version version = null;
        // An empty URL means nothing was saved or clear ran, so null is returned without reading
        // the other keys.
        if(TextUtils.isEmpty(url)){
          return null;
        }else{
            version = new Version();
            version.downloadUrl = url;
            version.fileName = deletage.getString(FILE_NAME,"");
            version.desc = deletage.getString(DESC,"");
            // versionCode defaults to 0 and is not checked, so a returned Version can have code 0.
            version.versionCode = deletage.getInt(VERSION_CODE,0);
            if(TextUtils.isEmpty(version.downloadUrl) || TextUtils.isEmpty(version.fileName) ||TextUtils.isEmpty(version.desc)){
                return null;    
            }
            return version;
        }

    }

    public static void clear(){
        deletage.remove(DESC);
        deletage.remove(FILE_NAME);
        deletage.remove(DOWNLOAD_URL);
        deletage.remove(VERSION_CODE);
    }
}
