/*
 * Shows a fixed two-entry right menu list; both entries share one icon and pass null as their
 * third argument, and item clicks do nothing.
 */
package com.fennelin.ps.lockscreen.ui.main.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.adapter.RightMenuAdapter;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuBaseItem;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuNormalItem;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFrag extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private RightMenuAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.sliding_right_menu_frag;
    }

    @Override
    protected void init() {
        // Entries are rebuilt on each init call, so the list holds only these two rows.
        List<RightMenuBaseItem> items = new ArrayList<RightMenuBaseItem>();
        RightMenuBaseItem item;
        item = new RightMenuNormalItem("任务", R.drawable.setting_open_lockscreen_nor, null);
        items.add(item);
        item = new RightMenuNormalItem("应用推荐", R.drawable.setting_open_lockscreen_nor, null);
        items.add(item);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new RightMenuAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Registered in init but takes no action for any row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
