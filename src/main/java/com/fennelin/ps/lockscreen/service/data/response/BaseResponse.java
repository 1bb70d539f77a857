/*
 * Holds the status and message fields shared by server replies. Status 0 means success, and the
 * constructor's default of 1 makes a reply without a status count as failed.
 */
package com.fennelin.ps.lockscreen.service.data.response;

import android.text.TextUtils;

import com.fennelin.ps.lockscreen.service.data.ServerStatus;

public class BaseResponse {
    public int status;
    public String msg;

    public BaseResponse() {
        status = 1;
        msg = "";
    }

    /**
     * 服务端请求是否成功
     * 
     * @return
     */
    public boolean isOk() {
        return status == 0;
    }

    public String getErrorMsg() {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        // The looked-up text is kept in msg, so later calls skip the lookup.
        msg = ServerStatus.getErrorMsg(status);
        return msg;
    }
}
