/*
 * Fragment that shows the invite layout and adds no behavior, since its init hook is empty.
 */
package com.fennelin.ps.lockscreen.ui.invite.fragment;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;

public class InviteFrag extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.invite;
    }

    @Override
    protected void init() {
    }

}
