/*
 * Serializable payload of an image list response, carrying a status, a more-pages flag, a sync
 * version, the current lock-screen position and the images themselves. Each OneImg records a
 * remote url, a local file path, download and read states, a type, timestamps and an owning user.
 * Its helpers compare those fields against ImgDB constants, check the file on disk, and copy a
 * newer record's fields onto an existing one.
 */
package com.fennelin.ls.common.module.bean.common.image;

import com.fennelin.ls.common.module.common.image.ImgDB;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ImgResponse implements Serializable {

    private static final long serialVersionUID = -4880044519310960877L;

    public static int HAS_MORE = 1;

    public int status;

    public int hasMore;

    public List<OneImg> imgs;

    // 同步图片修改延迟版本
    public int ver;
    // 当前锁屏图片位置
    public int currentPos;

    static public class OneImg implements Serializable {
        private static final long serialVersionUID = -6471097164122802095L;
        public String url = "";
        @Deprecated
        public String title = "";
        @Deprecated
        public String content = "";
        @Deprecated
        public String link = "";

        public int id;
        public String file = "";
        public int downloadState;
        /**
         * 图片是否已读，是否是最新插入的
         */
        public int readState;
        public int imgType;
        public long saveTime;

        /**
         * 图片分两类：个人的，公共的
         * 个人的图片：userId指用户ID
         * 公共的图片：userId为""
         */
        public String userId = "";
        /**
         * 同步锁屏图片，不同用户保存的图片可能相同；这个字段是对服务器图片ID的记录
         */
        public String serverId = "";
        
        public long updateTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isRead() {
            return readState == ImgDB.IS_READ;
        }

        /**
         * A public image (empty userId) counts only when isLoginMatch is false and imgType is 0. A
         * personal image counts whenever imgType is 0, so isLoginMatch matters only for public
         * images.
         */
        public boolean isLockImg(boolean isLoginMatch) {
            if ("".equals(userId)) {
                if (isLoginMatch) {
                    return false;
                }
                return imgType == 0;
            } else {
                return imgType == 0;
            }
        }

        /**
         * A non-empty userId marks a personal image, and the empty string marks a public one.
         */
        public boolean isLoginImg() {
            return !"".equals(userId);
        }

        /**
         * Integer division by 1000 drops the last three digits, e.g. 1500000000123 gives
         * 1500000000, which then fits in an int.
         */
        public int getSaveTimeInt() {
            return (int) (saveTime / 1000L);
        }

        /**
         * 判断图片是否已下载
         */
        public boolean isDownloadFinish() {
            // The recorded state and the file's presence on disk must both agree, so a deleted
            // file reports unfinished even if the stored state says finished.
            return downloadState == ImgDB.DOWNLOAD_FINISH && new File(file).exists();
        }

        /**
         * Copies the persisted fields except id, updateTime and the deprecated text fields, so the
         * target keeps its own id.
         */
        public void updateFied(OneImg onenew) {
            this.url = onenew.url;
            this.file = onenew.file;
            this.downloadState = onenew.downloadState;
            this.readState = onenew.readState;
            this.imgType = onenew.imgType;
            this.saveTime = onenew.saveTime;
            this.userId = onenew.userId;
            this.serverId = onenew.serverId;
        }

        @Override
        public String toString() {
            return "OneImg [url="
                    + url
                    + ", title="
                    + title
                    + ", content="
                    + content
                    + ", link="
                    + link
                    + ", id="
                    + id
                    + ", file="
                    + file
                    + ", downloadState="
                    + downloadState
                    + ", readState="
                    + readState
                    + ", imgType="
                    + imgType
                    + ", saveTime="
                    + saveTime
                    + ", userId="
                    + userId
                    + ", serverId="
                    + serverId
                    + "]";
        }

    }

}
