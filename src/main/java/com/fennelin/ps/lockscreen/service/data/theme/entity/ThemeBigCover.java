/*
 * Serializable large-cover reference holding a resource id, which stays -1 until assigned, an
 * isApked flag and a URL.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

public class ThemeBigCover implements Serializable {

    private static final long serialVersionUID = 1L;

    public int resId = -1;

    public boolean isApked;

    public String url;

}
