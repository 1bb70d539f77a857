/*
 * Shows four common questions with their answers. StatusBarAct supplies the layout via getLayoutId
 * and calls init, which sets up the title bar, builds HelperBean pairs from string resources and
 * hands them to LockHelpAdapter on the list view. close simply finishes the activity.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockHelpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题帮助
 */
public class LockHelpAct extends StatusBarAct {

    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_helper;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleText("常见问题");
        titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
        // Each question resource is paired with the answer resource of the same number, n1 with
        // fix1 through n4 with fix4, in that list order.
        List<HelperBean> data = new ArrayList<>();
        data.add(new HelperBean(getString(R.string.helper_req_n1), getString(R.string.helper_req_fix1)));
        data.add(new HelperBean(getString(R.string.helper_req_n2), getString(R.string.helper_req_fix2)));
        data.add(new HelperBean(getString(R.string.helper_req_n3), getString(R.string.helper_req_fix3)));
        data.add(new HelperBean(getString(R.string.helper_req_n4), getString(R.string.helper_req_fix4)));
        ListView mListView = (ListView) findViewById(R.id.listview);
        LockHelpAdapter adapter = new LockHelpAdapter(this, data);
        mListView.setAdapter(adapter);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * A non-static inner class, so it can only be created through an instance of LockHelpAct, as
     * init does. Both fields are public and can be changed after construction.
     */
    public class HelperBean {
        public String question;
        public String answer;

        public HelperBean(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }
    }
}
