/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

public class WallpaperCommentListRequest {
}
