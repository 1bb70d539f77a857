/*
 * Lists themes from ThemeClient.getLocalThemeList, using an adapter set to local mode with
 * update-tag checking on. The list reloads on every onResume and on every event 31, which
 * ThemeFineFrag sends after a successful server fetch. No network request is made here.
 */
package com.fennelin.ps.lockscreen.ui.theme.fragment;

import android.widget.ListView;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeLocalListAdapter;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemeLocalFrag extends BaseFragment implements OnEventListener {

    private ListView mListView;
    private ThemeLocalListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ls_theme_local;
    }

    @Override
    protected void init() {
        // Subscribes to event 31 until onDestroy. Only the event's action is checked; its payload
        // is not read.
        registEvent();

        mListView = (ListView) findViewById(R.id.theme_local_list);
        adapter = new ThemeLocalListAdapter(getActivity(), new ArrayList<ThemeEntity>());
        // Both adapter flags are set before the adapter is attached to the list.
        adapter.setLocal(true);
        adapter.needCheckShowUpdateTag(true);
        SwingBottomInAnimationAdapter bottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter, 100, 500);
        bottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(bottomInAnimationAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded here rather than in init, so each return to the fragment reads the
        // current local list.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    private void refreshData() {
        List<ThemeEntity> themeList = ThemeClient.getLocalThemeList();
        // The adapter receives the list exactly as ThemeClient returns it.
        adapter.refreshData(themeList);
    }

    private void registEvent() {
        EventManager.getInstance().registEvent(31, this);
    }

    private void unregistEvent() {
        EventManager.getInstance().unregistEvent(31, this);
    }

    @Override
    public void onEvent(Event event) {
        // Only action 31 triggers a reload; other actions are ignored.
        switch (event.getAction()) {
            case 31: {
                refreshData();
            }
                break;
            default:
        }
    }

}
