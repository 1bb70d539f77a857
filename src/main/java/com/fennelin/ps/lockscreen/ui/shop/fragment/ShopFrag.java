/*
 * Fragment that inflates the shop layout and does no further setup in init.
 */
package com.fennelin.ps.lockscreen.ui.shop.fragment;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;

public class ShopFrag extends BaseFragment {
    public ShopFrag() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop;
    }

    @Override
    protected void init() {
    }

}
