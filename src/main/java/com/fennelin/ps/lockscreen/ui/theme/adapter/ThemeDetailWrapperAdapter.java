/*
 * Pages through a list of themes, creating one ThemeDetailFrag per position. Each fragment gets
 * the theme entity and its page index through its argument bundle. As a FragmentStatePagerAdapter
 * it may destroy pages that are out of view and call getItem again for the same position.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.ui.theme.fragment.ThemeDetailFrag;

import java.util.List;

public class ThemeDetailWrapperAdapter extends FragmentStatePagerAdapter {
    private Context ctx;
    private List<ThemeEntity> themeEntities;

    public ThemeDetailWrapperAdapter(Context context, FragmentManager fm, List<ThemeEntity> list) {

        super(fm);
        ctx = context;
        themeEntities = list;
    }

    @Override
    public Fragment getItem(int position) {
        ThemeEntity themeEntity = themeEntities.get(position);
        Bundle bundle = new Bundle();
        // The entity is stored as a Serializable under KEY_THEME and the position under KEY_PAGE,
        // and the fragment reads its arguments back under these keys.
        bundle.putSerializable("KEY_THEME", themeEntity);
        bundle.putInt("KEY_PAGE",position);
        return Fragment.instantiate(ctx, ThemeDetailFrag.class.getName(), bundle);
    }

    @Override
    public int getCount() {
        return themeEntities.size();
    }
}
