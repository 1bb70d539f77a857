/*
 * View holder that the lock-screen service shows, hides, fills and destroys.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.view.View;

public interface LockViewContainer {

    void show();

    void hide();

    void onDestroy();

    void removeAll();

    void addView(View bgView);

    boolean isShown();
}
