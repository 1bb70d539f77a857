/*
 * Builds a password screen whose behaviour depends on the launching intent. It reads an operation
 * code and a password type, then hands control to an operator object for input (code 1), set (code
 * 2) or update (code 3). Any other code finishes the activity at once. Margins are scaled down for
 * low-density screens first. close() passes the finish on to the chosen operator, so the operator
 * decides how the screen ends.
 */
package com.fennelin.ps.lockscreen.ui.setting.password;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassInput;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassOperator;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassSet;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassUpdate;

/**
 * @Package com.fennelin.ps.lockscreen.ui.setting.password
 * @Description: Activity操作类
 */
public class LockPassOperateAct extends BaseActivity {

    /**
     * Set once in init; stays null when the action code is unknown, which is why close() checks
     * it.
     */
    private LockPassOperator mPassOperator;


    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_password_operate;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Layout params are adjusted before any operator is constructed.
        adjustParams();
        // A missing extra yields -1, which falls to the default branch and finishes the activity.
        int action = getIntent().getIntExtra("OPERATE_PASS_KEY", -1);
        LockPassHelper.PassType passType = (LockPassHelper.PassType) getIntent().getSerializableExtra("OPERATE_PASS_TYPE");
        switch (action) {
            case 1:
                mPassOperator = new LockPassInput(this, passType);
                break;
            case 2:
                mPassOperator = new LockPassSet(this, passType);
                break;
            case 3:
                mPassOperator = new LockPassUpdate(this, passType);
                break;
            default:
                // No operator is assigned here, so mPassOperator stays null.
                finish();
        }
    }


    private void adjustParams() {
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.lock_marginLeft);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.lock_marginTop);
        float density = getResources().getDisplayMetrics().density;
        // Below density 1.5, the side margin is halved and the top margin quartered; for example,
        // 40px and 40px become 20px and 10px.
        if (density < 1.5) {
            marginLeft /= 2;
            marginTop /= 4;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 makes the bar take the remaining vertical space in its
        // LinearLayout parent.
        layoutParams.weight = 1;
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginLeft;
        layoutParams.topMargin = marginTop;

        findViewById(R.id.opearteBar).setLayoutParams(layoutParams);


        int topbarMarginTop = getResources().getDimensionPixelSize(R.dimen.lock_topbar_marginTop);
        if (density < 1.5) {
            topbarMarginTop /= 2;
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = topbarMarginTop;
        findViewById(R.id.topbar).setLayoutParams(params1);



        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On low density the pattern view is centred both ways with no top margin; otherwise it
        // sits below a fixed top margin and is centred horizontally.
        if (density < 1.5) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            int patternMarginTop = getResources().getDimensionPixelSize(R.dimen.lock_patternview_marginTop);
            params.topMargin = patternMarginTop;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        findViewById(R.id.pattern_view).setLayoutParams(params);
    }

    @Override
    public void close() {
        if (mPassOperator != null) {
            mPassOperator.finish();
        }
    }

}
