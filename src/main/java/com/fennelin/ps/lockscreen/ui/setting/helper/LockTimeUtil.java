/*
 * Maps the system screen-off timeout to a display label using two parallel resource arrays. The
 * constructor reads the labels, the numeric values and the current timeout once. getLockTimePos
 * finds the index, and getLockTime returns the label at it, so both arrays must have the same
 * length and ascending values.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import android.content.Context;
import android.provider.Settings;

import com.fennelin.ps.lockscreen.library.R;

public class LockTimeUtil {
    private String[] lockStartTimeEntries;
    private String[] lockStartTimeValues;
    private int currentTimeout;

    public LockTimeUtil(Context context) {
        lockStartTimeEntries = context.getResources()
                .getStringArray(R.array.screen_timeout_entries);
        lockStartTimeValues = context.getResources()
                .getStringArray(R.array.screen_timeout_values);
        // The timeout is read only once, so later changes to the system setting are not seen; if
        // it is unset it falls back to 0, which maps to index 0.
        currentTimeout = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public String getLockTime() {
        int pos = getLockTimePos();
        return lockStartTimeEntries[pos];
    }

    public int getLockTimePos() {
        int timeoutPos = 0;
        // Keeps the last value the timeout reaches: with values 15000, 30000, 60000 and a timeout
        // of 45000, index 1 wins; a timeout below every value leaves index 0. A non-numeric value
        // throws NumberFormatException.
        for (int i = 0; i < lockStartTimeValues.length; i++) {
            long curTime = Long.parseLong(lockStartTimeValues[i].toString());
            if (currentTimeout >= curTime) {
                timeoutPos = i;
            }
        }
        return timeoutPos;
    }


    public String[] getLockStartTimeValues() {
        return lockStartTimeValues;
    }

    /**
     * The setters replace one array without touching the other, so the caller must keep the two
     * the same length.
     */
    public void setLockStartTimeValues(String[] lockStartTimeValues) {
        this.lockStartTimeValues = lockStartTimeValues;
    }

    public String[] getLockStartTimeEntries() {
        return lockStartTimeEntries;
    }

    public void setLockStartTimeEntries(String[] lockStartTimeEntries) {
        this.lockStartTimeEntries = lockStartTimeEntries;
    }

}
