/*
 * Serializable per-theme record of package version, appver and download progress; downloadedSize
 * over totalSize gives the completed fraction.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

/**
 * <pre>
 * 业务： 主题更新
 * 描述：存储主题的下载状态和版本
 * </pre>
 */
public class ThemeUpdateEntity implements Serializable {

    private static final long serialVersionUID = 2235917972352733331L;

    public String enName;

    public int version;

    public int appver;

    // 当前下载完成的字节数
    public long downloadedSize;

    // 上次下载的时间
    public long downloadedTime;

    // 总下载
    public long totalSize;

}
