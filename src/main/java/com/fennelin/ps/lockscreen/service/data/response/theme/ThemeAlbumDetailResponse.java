/*
 * Response that adds a list of ThemeEntity objects in results to whatever BaseResponse carries,
 * serializable under a fixed serialVersionUID.
 */
package com.fennelin.ps.lockscreen.service.data.response.theme;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 主题详情返回
 */
public class ThemeAlbumDetailResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -4002566730813072785L;

    public List<ThemeEntity> results;

}
