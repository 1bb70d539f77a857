/*
 * Shows a list of theme entities three per row, with no header or footer, each cell a
 * ThemeGridItemView. calculateCount derives the row count from the list in the constructor and in
 * refreshData, and getView binds entities position*3 to position*3+2 through setThemeItem. The
 * needCheckShowUpdateTag and isLocal flags are passed to each cell as it is bound, and any tap
 * opens a DownloadLock dialog.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.ui.theme.widget.DownloadLock;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeGridItemView;
import com.haarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class ThemeLocalListAdapter extends ArrayAdapter<ThemeEntity> implements View.OnClickListener {

    private LayoutInflater mInfalter;
    private boolean needCheckShowUpdateTag;
    private boolean isLocal;
    private List<ThemeEntity> mList;
    protected Context ctx;

    private int count = 0;

    public ThemeLocalListAdapter(Context ctx, List<ThemeEntity> themeEntities) {
        super();
        this.ctx = ctx;
        this.mList = themeEntities;
        this.mInfalter = LayoutInflater.from(ctx);
        calculateCount();
    }

    /**
     * Takes effect only on the next bind; no notifyDataSetChanged is issued here, so rows already
     * on screen keep the old flag until redrawn, as with setLocal.
     */
    public void needCheckShowUpdateTag(boolean needShowUpdateTag) {
        this.needCheckShowUpdateTag = needShowUpdateTag;
    }

    public void refreshData(List<ThemeEntity> themeEntities) {
        this.mList = themeEntities;
        calculateCount();
        notifyDataSetChanged();
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public List<ThemeEntity> getList() {
        return mList;
    }

    /**
     * Integer ceiling of size/3: 7 entities give 6/3+1 = 3 rows, 3 give 1, and a null or empty
     * list gives 0, so getView is never asked to read a null list.
     */
    private void calculateCount() {
        count = 0;
        if (mList != null && !mList.isEmpty()) {
            count = (mList.size() - 1) / 3 + 1;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public ThemeEntity getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Any view without a holder tag is inflated fresh rather than cast, so views handed back
        // by subclasses that carry no ViewHolder tag are not reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInfalter.inflate(R.layout.ls_theme_local_item, null);
            holder.gridItemView1 = (ThemeGridItemView) convertView.findViewById(R.id.fine_item1);
            holder.gridItemView1.setOnClickListener(this);
            holder.gridItemView2 = (ThemeGridItemView) convertView.findViewById(R.id.fine_item2);
            holder.gridItemView2.setOnClickListener(this);
            holder.gridItemView3 = (ThemeGridItemView) convertView.findViewById(R.id.fine_item3);
            holder.gridItemView3.setOnClickListener(this);
            // The tag bar in the item layout is hidden once at inflation and nothing here shows it
            // again, so recycled rows keep it hidden.
            convertView.findViewById(R.id.fine_tag_bar).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        final int themeIndex = position * 3;
        setThemeItem(themeIndex, holder.gridItemView1);
        setThemeItem(themeIndex + 1, holder.gridItemView2);
        setThemeItem(themeIndex + 2, holder.gridItemView3);

        return convertView;
    }
    
    /**
     * For 7 entities row 2 gets indexes 6, 7 and 8; only 6 is shown, while 7 and 8 are set
     * INVISIBLE so the shown cell keeps its column.
     */
    private void setThemeItem(int themeIndex, ThemeGridItemView gridItemView) {
        final int themeSize = mList.size();
        if (themeIndex < themeSize) {
            gridItemView.setTag(themeIndex);
            gridItemView.setVisibility(View.VISIBLE);
            gridItemView.setThemeEntity(mList.get(themeIndex), needCheckShowUpdateTag, isLocal);
        } else {
            gridItemView.setVisibility(View.INVISIBLE);
        }
    }

    private class ViewHolder {
        public ThemeGridItemView gridItemView1;
        public ThemeGridItemView gridItemView2;
        public ThemeGridItemView gridItemView3;
    }

    @Override
    public void onClick(View v) {
        DownloadLock downloadLock = new DownloadLock(ctx);
        downloadLock.show();
    }

}
