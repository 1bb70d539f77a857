/*
 * Serializable record for a theme packaged as an APK: descriptive text, theme and record ids, the
 * APK's name and path, and integer cover references, with a list of them for large covers.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;
import java.util.List;

public class ApkedThemeEntity implements Serializable {
    private static final long serialVersionUID = 1209632771503067465L;
    public String description;

    public String director;

    public String name;

    public String enName;

    public int themeId;

    public int id;

    public String apkName;

    public String apkPath;

    public int smallCover;

    public List<Integer> bigCover;
}
