/*
 * Response extending BaseResponse for wallpaper comments: a total count, the comments in results,
 * and a hasMore flag.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCommentListResponse extends BaseResponse {

    public int count;   //总的壁纸有效留言数
    /**
     * Starts as an empty ArrayList, so reading it before any assignment yields no elements rather
     * than null.
     */
    public List<WallpaperComment> results = new ArrayList<WallpaperComment>();
    public boolean hasMore;

    @Override
    public String toString() {
        // The list's own toString prints each element through WallpaperComment.toString.
        return "WallpaperCommentListResponse [count=" + count + ", results=" + results
                + ", hasMore=" + hasMore + "]";
    }
}
