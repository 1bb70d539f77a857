/*
 * Result of a user request: a success flag, a nickname-taken flag and the resulting user record.
 */
package com.fennelin.ps.lockscreen.service.data.user.response;

import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;

public class UserResponse {
    public boolean status;
    public boolean isNickNameExist;
    public UserInfo userInfo;
}
