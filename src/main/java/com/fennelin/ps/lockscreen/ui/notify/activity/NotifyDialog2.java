/*
 * Reuses NotifyDialog unchanged under a separate, final class name.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

public final class NotifyDialog2 extends NotifyDialog {
}
