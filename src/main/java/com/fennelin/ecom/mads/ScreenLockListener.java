/*
 * Callback pair for the screen becoming locked or unlocked.
 */
package com.fennelin.ecom.mads;

public interface ScreenLockListener {

    public void onScreenUnLocked();

    public void onScreenLocked();
}
