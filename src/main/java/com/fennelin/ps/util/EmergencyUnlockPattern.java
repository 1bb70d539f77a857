/*
 * Watches hardware key presses for an emergency unlock gesture. Each addKeyCode call appends the
 * key to a window of the last four presses. The window is emptied whenever more than 2000 ms pass
 * between presses. It returns true only when the window reads volume up, down, up, down and
 * LockSPUtil reports that emergency unlock is on.
 */
package com.fennelin.ps.util;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.fennelin.ps.lockscreen.util.LockSPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急解锁判断
 * 
 */
public class EmergencyUnlockPattern {

    private static final int EMERGENCY_SIZE = 4;
    private List<Integer> emergencyUnlockKeys = new ArrayList<Integer>(EMERGENCY_SIZE);
    // 两秒内无新按键则重置
    private long lastAdd;

    public boolean addKeyCode(int keyCode) {
        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastAdd) > 2000) {
            emergencyUnlockKeys.clear();
        }
        emergencyUnlockKeys.add(keyCode);
        lastAdd = currentTime;

        // Drops the oldest keys so the window slides; after five quick presses only the last four
        // are compared.
        while (emergencyUnlockKeys.size() > EMERGENCY_SIZE) {
            emergencyUnlockKeys.remove(0);
        }

        if (emergencyUnlockKeys.size() == EMERGENCY_SIZE) {
            boolean isMatch = false;
            isMatch = emergencyUnlockKeys.get(0) == (KeyEvent.KEYCODE_VOLUME_UP)
                    && emergencyUnlockKeys.get(1) == (KeyEvent.KEYCODE_VOLUME_DOWN)
                    && emergencyUnlockKeys.get(2) == (KeyEvent.KEYCODE_VOLUME_UP)
                    && emergencyUnlockKeys.get(3) == (KeyEvent.KEYCODE_VOLUME_DOWN);
            boolean emergencyUnlock = LockSPUtil.isOpenEmergencyUnlock();
            if (emergencyUnlock && isMatch) {
                // Clearing means another unlock needs four fresh presses; without it, two more
                // presses (up, down) would match again together with the old ones.
                emergencyUnlockKeys.clear();
                return true;
            }
        }
        return false;
    }

}
