package com.fennelin.ps.user.beans;

import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 校验验证码时，应答结果
 */
public class VerifyCodeResponse extends CommonResponse{
    
    //用户ID
    public int id;

}
