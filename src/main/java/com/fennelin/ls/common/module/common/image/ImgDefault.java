/*
 * Loads background entries from a tab-separated text asset into the public defImgs list. init gets
 * the app-wide context from LockScreenContext and passes it to loadProperties, which reads the
 * asset as UTF-8, one line at a time. Each call to init appends to the same list, so calling it
 * twice adds the entries again.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ImgDefault {

    /**
     读取 assets 中的默认背景配置（每行：背景名\t地址）
     */

    public static final String ON_LEFT_URL = "http://wallpaper-blog.example";

    public ImgDefault() {

    }

    /**
     * Inner (non-static) class, so each entry needs an enclosing ImgDefault; url starts as "" but
     * loaded entries always overwrite it.
     */
    public class DefaultImg {
        public String bgName;
        public String url = "";
    }

    public List<DefaultImg> defImgs = new ArrayList<DefaultImg>();

    public void init(String name) {
        Context c = LockScreenContext.getContext();
        loadProperties(c, name);
    }

    private void loadProperties(Context context, String configName) {
        // A null or empty name loads nothing and leaves defImgs unchanged.
        if (!TextUtils.isEmpty(configName)) {
            BufferedReader br = null;
            BufferedInputStream inStream = null;
            try {
                inStream = new BufferedInputStream(context.getAssets().open(
                        configName));
                br = new BufferedReader(new InputStreamReader(inStream, Charset
                        .forName("UTF-8")));
                String line;
                while ((line = br.readLine()) != null) {
                    DefaultImg defaultImg = new DefaultImg();
                    // split drops trailing empty fields, so "sky\t" gives one field and is
                    // skipped; "sky\ta.jpg\tx" keeps "sky" and "a.jpg" and ignores "x".
                    String[] params = line.split("\t");
                    if (params.length < 2) {
                        continue;
                    }
                    defaultImg.bgName = params[0];
                    defaultImg.url = params[1];
                    defImgs.add(defaultImg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != br) {
                        br.close();
                    }
                } catch (Exception e) {

                }

                try {
                    if (null != inStream) {
                        inStream.close();
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
