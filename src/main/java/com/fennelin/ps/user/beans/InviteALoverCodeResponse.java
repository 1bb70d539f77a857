/*
 * Response to a pairing-code invite, carrying the returned integer code.
 */
package com.fennelin.ps.user.beans;

import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 配对码邀请
 */
public class InviteALoverCodeResponse extends CommonResponse {

    public int code;
}
