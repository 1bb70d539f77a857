/*
 * Lists local wallpapers two per row. getView places items 2p and 2p+1 into WallPaperGridItemView
 * cells, and getCount returns the row count from calculateCount. The cell for item 0 gets this
 * adapter as its start listener. The adapter then forwards startIntentResult to whatever listener
 * the screen set with setStartListener, and does nothing if none is set. refreshData accepts any
 * list; an empty or null one gives zero rows.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.wallpaper.listener.StartActResultListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperGridItemView;

import java.util.List;

/**
 * 本地壁纸列表适配器
 *
 */
public class WallPaperLocalAdapter extends AdapterBase<WallpaperOneImage> implements StartActResultListener {
    private int count;
    /**
     * Set by setStartListener and may stay null, which startIntentResult tolerates.
     */
    private StartActResultListener actResultListener;

    public WallPaperLocalAdapter(Context context, List<WallpaperOneImage> list) {
        super(context, list);
        calculateCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.wall_paper_local_item, null);
            viewHolder.gridItemView1 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item1);
            viewHolder.gridItemView2 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int position1, position2;
        position1 = (position * 2);
        position2 = position1 + 1;
        setThemeItem(position1, viewHolder.gridItemView1);
        setThemeItem(position2, viewHolder.gridItemView2);
        return convertView;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<WallpaperOneImage> list) {
        setList(list);
        calculateCount();
        notifyDataSetChanged();
    }

    private void calculateCount() {
        count = 0;
        if (getList() != null && !getList().isEmpty()) {
            // 3 items give (3 - 1) / 2 + 1 = 2 rows; the second row holds item 2 and an invisible
            // cell.
            count += (getList().size() - 1) / 2 + 1;
        }
    }

    private void setThemeItem(int position, WallPaperGridItemView gridItemView) {
        int size = getList().size();
        if (position < size) {
            gridItemView.setVisibility(View.VISIBLE);
            // For items after the first, the index handed to the cell is one less than the list
            // position, e.g. item 3 is passed index 2, while item 0 is passed 0.
            if (position > 0) {
                gridItemView.setWallPaperOneImg((Activity) getContext(), position - 1,
                        null, getList().get(position));
            } else {
                gridItemView.setWallPaperOneImg((Activity) getContext(), position,
                        null, getList().get(position));
            }
            // Only the first cell reports start requests back through this adapter.
            if (position == 0) {
                gridItemView.setStartListener(this);
            }
        } else {
            gridItemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置跳转监听
     */
    public void setStartListener(StartActResultListener listener) {
        this.actResultListener = listener;
    }

    @Override
    public void startIntentResult() {
        if (actResultListener != null) {
            actResultListener.startIntentResult();
        }
    }

    private class ViewHolder {
        private WallPaperGridItemView gridItemView1, gridItemView2;
    }
}
