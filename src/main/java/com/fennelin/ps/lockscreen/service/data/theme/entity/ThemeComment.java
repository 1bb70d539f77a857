/*
 * Serializable theme comment: author name and icon, a long timestamp, content typed as
 * CharSequence rather than String, and flags for pinning, the storing database and administrator
 * authorship.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

public class ThemeComment implements Serializable {
    private static final long serialVersionUID = -2867353057200707505L;

    public int id;
    public String userName;
    public String userIcon;
    public long time;
    public CharSequence content;
    public String enName;
    public boolean isTop;
    public boolean dataSources; // 数据源 true 主题评论数据库存储 false 攻略贴评论数据库
                               // 存储
    public boolean isAdministrator;

}
