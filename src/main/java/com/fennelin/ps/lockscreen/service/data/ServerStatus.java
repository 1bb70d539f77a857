/*
 * Maps backend status codes and Volley network errors to messages shown to the user.
 */
package com.fennelin.ps.lockscreen.service.data;

import com.android.volley.VolleyError;

/**
 * 错误码
 */
public class ServerStatus {

    /**
     * 成功
     **/
    public static final int OK = 0;
    /**
     * 操作失败
     **/
    public static final int FAIL = 1;
    /**
     * 账号被禁
     **/
    public static final int FORBIDDEN = -2;

    /**
     * 获取后台返回的错误描述
     */
    public static String getErrorMsg(int status) {
        // Only FORBIDDEN gets a specific message; OK, FAIL and any other code get the generic
        // unknown-error text.
        if (status == FORBIDDEN)
            return "已经被禁言";
        else return "未知错误";
    }

    /**
     * 获取网络错误的描述
     */
    public static String getNetWorkErrMsg(VolleyError vle) {
        // An HTTP status of 500 or above counts as a server fault; a null error, a missing
        // response or a lower status such as 404 gives the network-error text.
        if (vle != null && vle.networkResponse != null
                && vle.networkResponse.statusCode >= 500)
            return "服务异常";
        else
            return "网络异常";
    }
}
