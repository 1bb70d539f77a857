/*
 * Response that carries a list of OneAlbum records, each grouping one category's id, names, cover
 * URL, time, description and its own list of ThemeEntity objects.
 */
package com.fennelin.ps.lockscreen.service.data.response.theme;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 主题大类列表返回
 */
public class ThemeAlbumListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3334322584573666801L;

    public List<OneAlbum> results;

    /**
     * Its string fields start as empty strings, not null, so reading them before a value arrives
     * gives "". The themes list has no initializer and stays null until it is set.
     */
    public static class OneAlbum implements Serializable {
        private static final long serialVersionUID = -5194078088863369633L;

        /** 大类Id */
        public int id;

        /** 大类名字  */
        public String name = "";

        /** 大类英文名字 */
        public String enName = "";

        /** 封面图片 */
        public String coverUrl = "";

        /** 更新时间 */
        public long time;

        public String description = "";

        /** 该大类下面的主题列表 */
        public List<ThemeEntity> themes;

    }

}
