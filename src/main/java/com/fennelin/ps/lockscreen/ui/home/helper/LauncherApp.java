/*
 * Holds a read-only description of a home-screen activity: its icon, label, package and activity
 * class name. Equality compares only the package and class name, so entries with different icons
 * or labels can be equal. An entry whose package or class name is null equals nothing, not even
 * itself.
 */
package com.fennelin.ps.lockscreen.ui.home.helper;

import android.graphics.drawable.Drawable;

public class LauncherApp {

    private Drawable icon;
    private String name;
    private String pkgName;
    private String actName;

    public LauncherApp(Drawable icon, String name, String pkgName, String actName) {
        this.icon = icon;
        this.name = name;
        this.pkgName = pkgName;
        this.actName = actName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getActName() {
        return actName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && pkgName != null && actName != null) {
            LauncherApp oApp = (LauncherApp) o;
            result = pkgName.equals(oApp.pkgName) && actName.equals(oApp.actName);
        }
        return result;
    }
}
