/*
 * Maps numeric status codes to constants and their message texts, with lookups by code.
 */
package com.fennelin.ls.common.enums;

public enum ImgStatus {

    OK(0, "正常"),
    ERROR(1, "错误"),
    NAME_DUPLICATE(100002, "用户名重复"),
    NAME_PROTECTED(100003, "用户名受保护");

    public int status;
    public String msg;

    ImgStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public static boolean isOk(int code) {
        return OK.status == code;
    }

    /**
     * Unknown codes fall back to ERROR's message, whereas findStatus returns null for them; code 5
     * gives ERROR.msg here and null there.
     */
    public static String findMsgByCode(int code) {
        for (ImgStatus eumus : ImgStatus.values()) {
            if (eumus.status == code) {
                return eumus.msg;
            }
        }
        return ERROR.msg;
    }

    public static ImgStatus findStatus(int code) {
        for (ImgStatus eumus : ImgStatus.values()) {
            if (eumus.status == code) {
                return eumus;
            }
        }
        return null;
    }

}
