/*
 * Shows a guide listing setup steps: locking the Home key, disabling the system lock screen, and,
 * on recognised phones, allowing auto-start. Each row shows a mark for whether that step still
 * needs doing. Tapping a row's mark runs that option's own click action. The per-option flags are
 * saved into the instance state as a boolean array and restored in the same order. Back or close
 * first hides the guide and shows a reminder view, and only a second press closes the screen.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.home.activity.LockHomeKeyAct;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏引导页面
 */
public final class LockSettingGuideAct extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key for the saved needs-setting flags, one per option in list order.
     */
    private final String RESTORE_KEY = "LockSettingGuideAct";

    private ListView mListView;

    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_guide;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.ls_setting_guide_options);
        findViewById(R.id.ls_setting_guide_close).setOnClickListener(this);

        // 恢复需设置的状态
        boolean needset[] = null;
        if (savedInstanceState != null) {
            // Indexes match the order options are added below: 0 Home key, 1 double lock screen, 2
            // boot startup.
            needset = savedInstanceState.getBooleanArray(RESTORE_KEY);
        }

        List<Option> options = new ArrayList<Option>();

        // Home解锁
        Option option = new Option("防止点击HOME键直接解锁", "锁定HOME键",
                needset != null ? needset[0] : !getPackageName().equals(LockUtils.getDefaultLauncher(getApplicationContext()))) {

            @Override
            protected boolean isNeedSet() {
                // 检测当前使用的桌面是否是本程序，若不是则需设置
                return !getPackageName().equals(LockUtils.getDefaultLauncher(getApplicationContext()));
            }

            @Override
            public void onClick(View v) {
                startAct(LockHomeKeyAct.class);
            }
        };
        options.add(option);

        // 双锁屏
        option = new Option("防止出现双锁屏", "关闭系统自带锁屏", needset != null ? needset[1] : true) {

            @Override
            public void onClick(View v) {
                // The system lock-screen change cannot be checked here, so the step counts as done
                // once tapped.
                mNeedSet = false; // 直接设为无需设置
                LockUtils.unbindSystemLockAction(LockSettingGuideAct.this);
            }
        };
        options.add(option);

        // 开机后锁屏不出现
        PhoneCompat.PhoneType model = PhoneCompat.getModel();
        // The same condition the settings list uses, so the third row and needset[2] exist only on
        // recognised phones.
        if (model != PhoneCompat.PhoneType.OTHER && PhoneCompat.getDeviceSetting(model) != null) {

            option = new Option("防止开机后锁屏不出现", "允许开机自启和后台运行", needset != null ? needset[2] : true) {

                @Override
                public void onClick(View v) {
                    mNeedSet = false;
                    startAct(PhoneCompatSettingAct.class);
                }
            };
            options.add(option);
        }

        OptionAdapter adapter = new OptionAdapter(this, options);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 刷新状态
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    @Override
    public void onClick(View v) {
        handleBackEvent();
    }

    private void handleBackEvent() {
        View layout = findViewById(R.id.ls_setting_guide_layout);

        // First press hides the guide layout and shows the reminder; once the layout is hidden,
        // the next press closes.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            findViewById(R.id.ls_setting_guide_remind).setVisibility(View.VISIBLE);
        } else {
            close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存需设置的状态
        OptionAdapter adapter = (OptionAdapter) mListView.getAdapter();
        List<Option> options = adapter.getList();
        // Array length equals the option count, so on restore only indexes that were saved are
        // read for the same device.
        boolean needset[] = new boolean[options.size()];
        for (int i = 0; i < needset.length; i++) {
            needset[i] = options.get(i).mNeedSet;
        }
        outState.putBooleanArray(RESTORE_KEY, needset);
    }

    /**
     * Row model and click handler in one; the base click does nothing, and each option in init
     * overrides it with its own action.
     */
    static class Option implements View.OnClickListener {
        String mMainTitle;
        String mSubTitle;
        boolean mNeedSet;

        public Option(String mainTitle, String subTitle, boolean needset) {
            this.mMainTitle = mainTitle;
            this.mSubTitle = subTitle;
            this.mNeedSet = needset;
        }

        /**
         * Defaults to the stored flag; the Home-key option overrides it with a live check.
         */
        protected boolean isNeedSet() {
            return mNeedSet;
        }

        @Override
        public void onClick(View v) {

        }
    }

    final class OptionAdapter extends AdapterBase<Option> {

        public OptionAdapter(Context context, List<Option> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ls_setting_guide_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mMainTitle = (TextView) convertView.findViewById(R.id.ls_setting_guide_item_main_title);
                viewHolder.mSubTitle = (TextView) convertView.findViewById(R.id.ls_setting_guide_item_sub_title);
                viewHolder.mSetView = (ImageView) convertView.findViewById(R.id.ls_setting_guide_item_set);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Option item = (Option) getItem(position);
            viewHolder.mMainTitle.setText(item.mMainTitle);
            viewHolder.mSubTitle.setText(item.mSubTitle);
            // Selected means the step is done, the inverse of needing to be set.
            viewHolder.mSetView.setSelected(!item.isNeedSet());
            // Set on every bind because rows are recycled and a reused view may belong to another
            // option.
            viewHolder.mSetView.setOnClickListener(item);
            return convertView;
        }

        class ViewHolder {
            TextView mMainTitle, mSubTitle;
            ImageView mSetView;
        }
    }

}
