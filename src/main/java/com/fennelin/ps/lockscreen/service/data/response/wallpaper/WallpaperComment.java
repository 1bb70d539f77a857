/*
 * Plain holder for one comment on a wallpaper: the comment id, the author's name and icon, the
 * text, a use count and the id of the wallpaper it belongs to. The three text fields start as
 * empty strings, so an instance built with the no-argument constructor holds no null text until a
 * field is assigned.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import android.text.TextUtils;

/**
 * 一条壁纸的评论信息
 *
 */
public class WallpaperComment {
    public int id;    //留言id

    public String userName = "";  //留言用户名
    public String userIcon = "";  //留言用户头像
    public String content = "";   //留言内容
    public int useNum;    //选用壁纸次数

    public int wallpaperId;   //该条留言所属的壁纸id信息

    public WallpaperComment() {
    }

    /**
     * selectedNum is stored into useNum. A null or empty userName or userIcon keeps the
     * empty-string default, but content is copied as given, so a null argument makes content null.
     */
    public WallpaperComment(int id, String userName, String userIcon, String content, int selectedNum, int wallpaperId) {
        this.id = id;
        if (!TextUtils.isEmpty(userName)) {
            this.userName = userName;
        }
        if (!TextUtils.isEmpty(userIcon)) {
            this.userIcon = userIcon;
        }
        this.content = content;
        this.useNum = selectedNum;
        this.wallpaperId = wallpaperId;
    }

    @Override
    public String toString() {
        return "WallpaperComment [id=" + id + ", userName=" + userName + ", userIcon="
                + userIcon + ", content=" + content + ", useNum=" + useNum + ", wallpaperId="
                + wallpaperId + "]";
    }

}
