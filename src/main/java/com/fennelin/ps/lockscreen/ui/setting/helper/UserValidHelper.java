/*
 * Decides whether the user's profile lets the flow go on, returning true only when a profile
 * exists and either has a name or icon or the one-time prompt was already shown. With no profile
 * it opens LockUserAct; with an empty profile that was never prompted it stores the prompt flag
 * and shows a dialog. In both of those cases it returns false.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockUserAct;
import com.fennelin.ps.util.ProcessSPUtil;

public class UserValidHelper {
    /**
     * Kept in a field because the button listeners are built before show returns and need the
     * dialog to cancel it.
     */
    private AlertDialog dialog;

    //检查个人资料是否完善
    public boolean checkUserIsValid(Context context) {
        boolean result = false;
        UserInfo userInfo = UserClient.getUserInfo();

        if (userInfo == null) {
            Intent intent = new Intent(context.getApplicationContext(), LockUserAct.class);
            context.startActivity(intent);
        } else {
            // The flag is stored through ProcessSPUtil, so the prompt is shown at most once while
            // that stored value stays.
            boolean isShow = ProcessSPUtil.getBoolean("ALERT_USER_REG", false);

            // Both name and icon must be empty: for example, an empty name with an icon set
            // returns true.
            if (TextUtils.isEmpty(userInfo.userName) && TextUtils.isEmpty(userInfo.userIcon) && !isShow) {
                // The flag is set before the dialog appears, so dismissing it without choosing
                // still stops it from coming back.
                ProcessSPUtil.setBoolean("ALERT_USER_REG", true);

                AlertDialog.CommonBuilder commonBuilder = new AlertDialog.CommonBuilder(context);
                commonBuilder.setMessage(context.getString(R.string.setting_user_alert));
                commonBuilder.setTitle("完善资料");
                commonBuilder.setLeftBtnText("取消");
                commonBuilder.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                commonBuilder.setRightBtnText("完善");
                commonBuilder.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        Intent intent = new Intent(context.getApplicationContext(), LockUserAct.class);
                        context.startActivity(intent);
                    }
                });

                // The method returns false right away; the button the user picks does not change
                // this result.
                dialog = commonBuilder.show();
            } else {
                result = true;
            }
        }
        return result;
    }
}
