package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

/**
 * 主题分类
 */
public class ThemeCategoy
        implements
            Serializable
{

    private static final long serialVersionUID = 2961806412519381227L;

    /** 分类id */
    public int themeId;

    /** 父分类id */
    public int themeParentId;

    /** 分类所属的主题类型 */
    public ThemeTypeEnum type;

    public String name;

    public String enName;

    public long time;

    /** 封面 */
    public String coverUrl;

    public String description;

    /** 跳转信息 */
    public ThemeCategoryExtension extension = new ThemeCategoryExtension();

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((coverUrl == null) ? 0 : coverUrl.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((enName == null) ? 0 : enName.hashCode());
        result = prime * result + ((extension == null) ? 0 : extension.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + themeId;
        result = prime * result + themeParentId;
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThemeCategoy other = (ThemeCategoy) obj;
        return themeId == other.themeId
                && themeParentId == other.themeParentId
                && time == other.time
                && type == other.type
                && eq(name, other.name)
                && eq(enName, other.enName)
                && eq(coverUrl, other.coverUrl)
                && eq(description, other.description)
                && eq(extension, other.extension);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
