/*
 * Serializable update-check result holding the latest versionCode, file name, description and
 * download URL, whether it is newer, whether fetching succeeded, and whether updating is
 * forbidden.
 */
package com.fennelin.ls.common.module.bean.common.version;

import java.io.Serializable;

public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    public int versionCode;

    /**
     * 文件名称
     */
    public String fileName;

    public String desc;

    public String downloadUrl;

    /**
     * 是否有新版本
     */
    public boolean newer = false;

    public boolean getSuccess;

    /**
     * 禁止升级
     */
    public boolean forbiddenUpdate = false;

}
