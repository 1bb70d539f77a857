/*
 * Lists error kinds, each with a numeric code, a developer message and a text for users; several
 * entries share the same user text.
 */
package com.fennelin.ls.common.exception;

/**
 * 错误代码
 *
 */
public enum ErrorCode {

    Network_Error(101, "Problem downloading content from internet", "网络异常,请检查网络"),
    Network_NoConnected(102, "current network is not avalible", "无网络"),
    Parse_Json_Error(103, "Problem parsing JSON content", "网络异常,请检查网络"),
    NO_DATA(104, "数据异常,请稍后再试", "网络异常,请检查网络");

    public int code;
    public String msg;
    public String userMsg;

    ErrorCode(int code, String msg, String userMsg) {
        this.code = code;
        // code and msg make up the text returned by LockScreenExpetion.toString.
        this.msg = msg;
        this.userMsg = userMsg;
    }

}
