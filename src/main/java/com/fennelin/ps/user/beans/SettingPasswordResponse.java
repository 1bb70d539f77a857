package com.fennelin.ps.user.beans;

import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 注册流程中设置密码时，应答结果
 */
public class SettingPasswordResponse extends CommonResponse{

    //用户ID
    public int id;

    //服务器分配的登录标识
    public String loginID;
    
    //手机号                
    public String phone;

}
