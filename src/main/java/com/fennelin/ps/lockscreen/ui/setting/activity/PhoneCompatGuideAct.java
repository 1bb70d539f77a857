/*
 * Shows a full-screen window with a transparent background, filled with a title and text taken
 * from the GUIDE_TITLE and GUIDE_TEXT extras of the starting intent. A tap on the close button
 * closes it with the system animation; a null intent closes it at once.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;

public final class PhoneCompatGuideAct extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        // Window features must be requested before content is set, so this is done before the
        // layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return R.layout.ls_setting_phone_compat_guide;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Widens the window to fill the screen so the transparent background covers it.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        findViewById(R.id.ls_setting_guide_close).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.ls_setting_phone_compat_guide_title);
        TextView content = (TextView) findViewById(R.id.ls_setting_phone_compat_guide_text);
        Intent intent = getIntent();
        if (intent != null) {
            String guideTitle = intent.getStringExtra("GUIDE_TITLE");
            String guideText = intent.getStringExtra("GUIDE_TEXT");
            // A missing extra gives null, and the TextView then shows nothing.
            title.setText(guideTitle);
            content.setText(guideText);
        } else {
            close();
        }
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, so every click closes the screen.
        close();
    }
}
