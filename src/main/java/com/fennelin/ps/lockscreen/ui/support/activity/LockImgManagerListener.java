/*
 * Callbacks for three operations that each take an ImgResponse.OneImg, plus an onFragmentCreate
 * notice with no argument.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

public interface LockImgManagerListener {
    void setLockImg(ImgResponse.OneImg img);

    void removeImg(ImgResponse.OneImg img);

    void cancleLockImg(ImgResponse.OneImg img);
    void onFragmentCreate();
}
