/*
 * Shows one album per row, with a title carrying one of four rotating icons, a description, and up
 * to three theme thumbnails. Thumbnail slots beyond the album's theme count are hidden, and the
 * row views are cached in a holder set as the view's tag. Clicking any thumbnail opens a new
 * DownloadLock dialog, whichever slot was tapped.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumListResponse.OneAlbum;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.ui.theme.widget.DownloadLock;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeGridItemView;

import java.util.List;

public class ThemeAlbumListAdapter extends AdapterBase<OneAlbum> implements OnClickListener {
    /**
     * Kept so onClick can create the dialog with this context.
     */
    private Context ctx;

    public ThemeAlbumListAdapter(Context ctx, List<OneAlbum> albums) {
        super(ctx, albums);
        this.ctx = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalViewHolder normViewHolder = null;
        if (convertView == null) {
            normViewHolder = new NormalViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.ls_theme_album_list_item, null);
            // Each slot hides its used badge and gets the adapter as its click listener once, when
            // the row is inflated.
            normViewHolder.gridItemView1 = ((ThemeGridItemView) convertView.findViewById(R.id.fine_item1));
            normViewHolder.gridItemView1.setShowIsUse(false);
            normViewHolder.gridItemView1.setOnClickListener(this);
            normViewHolder.gridItemView2 = ((ThemeGridItemView) convertView.findViewById(R.id.fine_item2));
            normViewHolder.gridItemView2.setShowIsUse(false);
            normViewHolder.gridItemView2.setOnClickListener(this);
            normViewHolder.gridItemView3 = ((ThemeGridItemView) convertView.findViewById(R.id.fine_item3));
            normViewHolder.gridItemView3.setShowIsUse(false);
            normViewHolder.gridItemView3.setOnClickListener(this);
            normViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            normViewHolder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(normViewHolder);
        } else {
            normViewHolder = (NormalViewHolder) convertView.getTag();
        }

        // Slots map to theme indexes 0, 1 and 2 of the album; for an album with two themes, the
        // third slot is hidden.
        setThemeItem(0, normViewHolder.gridItemView1, position);
        setThemeItem(1, normViewHolder.gridItemView2, position);
        setThemeItem(2, normViewHolder.gridItemView3, position);
        OneAlbum album = getItem(position);
        normViewHolder.title.setText(album.name);
        // The icon is the drawable whose id is ls_theme_album_list0 plus position modulo 4, which
        // assumes four consecutive ids; row 5 gives offset 1.
        Drawable titleIcon = getContext().getResources().getDrawable(
                R.drawable.ls_theme_album_list0 + (position % 4));
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size.
        titleIcon.setBounds(0, 0, titleIcon.getMinimumWidth(), titleIcon.getMinimumHeight());
        normViewHolder.title.setCompoundDrawables(titleIcon, null, null, null);
        normViewHolder.content.setText(album.description);

        return convertView;
    }

    private void setThemeItem(int index, ThemeGridItemView slotView, int position) {
        List<ThemeEntity> themeEntityList = getItem(position).themes;
        // A null or too-short theme list hides the slot with INVISIBLE, which keeps its space so
        // the remaining slots stay in place.
        if (themeEntityList == null || index >= themeEntityList.size()) {
            slotView.setVisibility(View.INVISIBLE);
        } else {
            // The slot records its theme index as the plain tag and the row position under the
            // item_pos key before the theme is bound.
            slotView.setTag(index);
            slotView.setTag(R.id.item_pos, position);
            slotView.setVisibility(View.VISIBLE);
            slotView.setThemeEntity(getItem(position).themes.get(index));
        }
    }

    private class NormalViewHolder {
        public ThemeGridItemView gridItemView1;
        public ThemeGridItemView gridItemView2;
        public ThemeGridItemView gridItemView3;
        public TextView title;
        public TextView content;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created and shown on every click.
        DownloadLock downloadLock = new DownloadLock(ctx);
        downloadLock.show();
    }

}
