/*
 * Serializable per-theme record of user-related state: id, enName, whether the theme is downloaded
 * and supported, and commCount.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

/**
 * <pre>
 * 业务： 主题与用户
 * 描述：存储主题的和用户关联信息。主题是否下载等和用户相关的信息
 * </pre>
 *
 */
public class ThemeUserEntity implements Serializable{

    private static final long serialVersionUID = 2775918727981267822L;

    public int id;
    
    public String enName; 
    
    public boolean isDownloaded;
    
    public boolean isSupported;
    
    public long commCount;

    
}
