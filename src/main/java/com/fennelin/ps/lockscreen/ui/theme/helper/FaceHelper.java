/*
 * Holds a fixed table from face tags such as [face_1] to drawable resource ids, built once when
 * the class loads. It also turns plain text into a SpannableString in which each known tag is
 * shown as a small image. The paging constants here are shared with the picker panel.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.library.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceHelper {

    public static final int NUM_PAGE = 5;
    private static int smallFaceSiz = -1;// 小表情尺寸,单位像素

    public static int NUM = 17;
    public static int count = 76;
    /**
     * LinkedHashMap keeps the tags in insertion order, 1 to count, which callers rely on when they
     * index keys and values by position.
     */
    private static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

    public static Map<String, Integer> getFaceMap() {
        return !mFaceMap.isEmpty() ? mFaceMap : null;
    }

    /**
     * Matches a '[' followed by the shortest run of non-whitespace characters up to the next ']'.
     */
    private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    static {
        // Runs at class load, so LockScreenContext.getContext() must already return a context by
        // then.
        initFaceMap();
    }

    private static void initFaceMap() {
        // 表情与字符串的映射关系
        for (int i = 1; i <= count; i++) {
            mFaceMap.put("[face_" + i + "]", getIconRes(i));
		}
    }

    private static int getIconRes(int icon){
    	Context ctx = LockScreenContext.getContext();
    	// getIdentifier returns 0 when no drawable named face_<n> exists in the app package.
    	return ctx.getResources().getIdentifier("face_"+icon, "drawable", ctx.getPackageName());
    }

    public static CharSequence convertNormalStringToSpannableString(Context context, String content, boolean small) {

        CharSequence ss = content;
        if (!TextUtils.isEmpty(content) && content.contains("[")) {
            if (content.startsWith("[") && content.endsWith("]")) {
                // 表情在首位时，在前面补一个空格
                content = " " + content;
            }
            ss = SpannableString.valueOf(content);
            try {
                Matcher matcher = EMOTION_URL.matcher(ss);
                // Tags not in the map stay as text; each known tag is decoded, scaled to a square
                // of the list face size and covered by a baseline-aligned image span.
                while (matcher.find()) {
                    String emotion = matcher.group(0);
                    int start = matcher.start();
                    int end = matcher.end();
                    if (mFaceMap.containsKey(emotion)) {
                        int face = mFaceMap.get(emotion);
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
                        if (bitmap != null) {
                            // The size is read from the first context seen and cached for all
                            // later calls.
                            if (smallFaceSiz == -1) {
                                smallFaceSiz = context.getResources().getDimensionPixelSize(R.dimen.theme_comment_face_list);
                            }
                            bitmap = Bitmap.createScaledBitmap(bitmap, smallFaceSiz, smallFaceSiz, true);
                            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            ((Spannable) ss).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ss;
    }
}
