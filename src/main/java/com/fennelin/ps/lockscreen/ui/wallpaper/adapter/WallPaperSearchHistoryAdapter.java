/*
 * Lists saved search terms for the wallpaper search screen, showing only the first two unless
 * showAll is set. Tapping a term asks the screen to search for it. Tapping its delete button
 * removes the term from the list, lets the screen update the history, and redraws. The list is
 * held by reference, so removals here change the caller's list directly.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallPaperSearchAct;

import java.util.List;

/**
 * 壁纸搜索历史适配器
 *
 */
public class WallPaperSearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<String> historys;
    private boolean showAll;
    private WallPaperSearchAct searchAct;

    public WallPaperSearchHistoryAdapter(List<String> historys, WallPaperSearchAct context, boolean showall) {
        super();
        this.historys = historys;
        this.showAll = showall;
        this.searchAct = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // For example, five terms with showAll false give 2 rows; one term gives 1.
        return showAll || historys.size() <= 2 ? historys.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return historys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ls_wallpaper_search_item, null);
            viewHolder.historyTv = (TextView) convertView.findViewById(R.id.tv_wallpaper_history);
            viewHolder.historyDelete = (ImageView) convertView.findViewById(R.id.btn_wallpapaer_delect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.historyTv.setText(historys.get(position));
        // Listeners are replaced on each bind so a recycled row acts on its current position.
        viewHolder.historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAct.startSearch(historys.get(position));
            }
        });
        viewHolder.historyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed before the screen is told. The adapter is notified last, so
                // every row rebinds with its new position.
                historys.remove(position);
                searchAct.setSearchHistory();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void refresh() {
        // Invalidates rather than notifying a change, so the attached list treats the old data as
        // no longer valid.
        this.notifyDataSetInvalidated();
    }

    private class ViewHolder {
        TextView historyTv;
        ImageView historyDelete;
    }

}
