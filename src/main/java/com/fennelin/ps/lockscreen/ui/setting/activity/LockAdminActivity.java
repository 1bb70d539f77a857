/*
 * An entry activity with two launch paths. Launched with ACTION_CREATE_SHORTCUT, it has
 * LockAdminUtil create the shortcut and closes. Otherwise it calls LockAdminUtil.doLock and closes
 * if that returns true. If it returns false, it starts the intent from getAdminIntent and closes
 * when any result comes back. Two helpers use getShortCutName: one searches the launcher favorites
 * providers for a shortcut with that title, and one broadcasts an uninstall-shortcut request aimed
 * at this activity.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.fennelin.ps.lockscreen.ui.setting.helper.LockAdminUtil;

/**
 * 锁屏-管理员权限申请
 */
public class LockAdminActivity extends Activity {
    /**
     * Only one request is ever started, and onActivityResult does not check this code.
     */
    private final int REQCODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())){
			LockAdminUtil.createOneLockShortCut(this);
			finish();	
		}else{
			boolean result = LockAdminUtil.doLock();
			if(result){
			   finish();
			}else{
				// The activity stays open until the started intent returns a result.
				startActivityForResult(LockAdminUtil.getAdminIntent(), REQCODE);	
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the request or result code is, so a refused request also closes the
        // activity.
        finish();
    }
    public boolean hasShortcut() {
        boolean result = false;
        final ContentResolver cr = getContentResolver();
        String AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
        String AUTHORITY2 = "content://com.android.launcher2.settings/favorites?notify=true";
        Cursor c = null;
        // Tries the first URI and then the second, stopping at the first one that has a row with
        // the matching title. A query that throws is printed and the loop moves on, so the result
        // is false only when neither URI matched.
        for (int i = 0; i < 2; i++) {
            try {
                c = cr.query(i == 0 ? Uri.parse(AUTHORITY) : Uri.parse(AUTHORITY2), null, "title=?", new String[]{LockAdminUtil.getShortCutName()}, null);
                if (c != null && c.getCount() > 0) {
                    result = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void delShortcut() {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, LockAdminUtil.getShortCutName());
        // The shortcut is identified by the getShortCutName title together with a MAIN intent for
        // this class, which is the same title hasShortcut searches for.
        ComponentName comp = new ComponentName(getPackageName(),
                getClass().getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(comp));
        sendBroadcast(shortcut);
    }

}
