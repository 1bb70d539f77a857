/*
 * Server reply holding the login id, server time, and the user's own and partner's UserInfo.
 */
package com.fennelin.ps.user.beans;

import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 用于服务器返回的用户自己的信息和另一半的信息。
 */
public class UserInfoResponse extends CommonResponse {

    public String loginID;

    // 当前用户的信息
    public UserInfo userInfo;

    // 服务端时间
    public long serverTime;

    // 另一半的信息
    public UserInfo matchUserInfo;
}
