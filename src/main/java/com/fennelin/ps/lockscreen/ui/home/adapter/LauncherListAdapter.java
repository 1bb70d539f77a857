/*
 * Binds a list of LauncherApp entries to list rows, showing each entry's icon and label. getView
 * reuses a recycled row when one is given and reads its cached view references from the row's tag.
 * Otherwise it inflates a new row and stores the references in that tag. Either way, the row is
 * then filled from the list passed to the constructor.
 */
package com.fennelin.ps.lockscreen.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.home.helper.LauncherApp;

import java.util.List;

public final class LauncherListAdapter extends AdapterBase<LauncherApp> {
    private List<LauncherApp> mLauncherApps;
    /**
     * Overwritten on every getView call, so its value only matters within a single call.
     */
    private ViewHolder mViewHolder;

    public LauncherListAdapter(Context c, List<LauncherApp> mApps) {
        super(c, mApps);
        this.mLauncherApps = mApps;
    }

    class ViewHolder {
        TextView mName;
        ImageView mIcon;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.ls_support_launcher_item, null);
            mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        LauncherApp mLauncherApp = mLauncherApps.get(positon);
        mViewHolder.mIcon.setImageDrawable(mLauncherApp.getIcon());
        mViewHolder.mName.setText(mLauncherApp.getName());
        return convertView;
    }
}
