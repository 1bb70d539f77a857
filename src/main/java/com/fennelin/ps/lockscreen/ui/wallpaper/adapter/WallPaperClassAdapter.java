/*
 * Lays out wallpaper categories two per row in a list. getCount returns the row count from
 * calculateCount, and getView fills row p with list items 2p and 2p+1 through setThemeItem. Each
 * filled cell loads the category image at half the screen width and a fixed dimension height, and
 * shows the name. Clicks go to the listener supplied by the caller, which finds the item through
 * an index tag. refreshData ignores null or empty lists, so the previous data stays shown.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;

import java.util.List;

/**
 * 分类专题适配器
 *
 */
public class WallPaperClassAdapter extends AdapterBase<WallpaperOneClass> {
    private View.OnClickListener clickListener;
    /**
     * Number of rows, not items. calculateCount keeps it in step with the list after every list
     * change.
     */
    private int count;
    private int keyHeight;
    private int keyWidth;

    public WallPaperClassAdapter(Context context, List<WallpaperOneClass> list,
                                 View.OnClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
        keyHeight = context.getResources().getDimensionPixelSize(R.dimen.wall_paper_class_img_height);
        // Half the screen width, matching two cells per row. It is passed with keyHeight as the
        // target size for loading.
        keyWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        calculateCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.gv_wall_paper_class_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.gv_wall_paper_class_img_one);
            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.gv_wall_paper_class_img_two);
            viewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_wall_paper_class_name_one);
            viewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_wall_paper_class_name_two);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int position1, position2;
        // Row 2 covers items 4 and 5.
        position1 = (position * 2);
        position2 = position1 + 1;
        setThemeItem(position1, viewHolder.imageView1, viewHolder.tvName1);
        setThemeItem(position2, viewHolder.imageView2, viewHolder.tvName2);
        return convertView;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<WallpaperOneClass> list) {
        if (list != null && !list.isEmpty()) {
            setList(list);
            calculateCount();
            notifyDataSetChanged();
        }
    }

    private void setThemeItem(int position, ImageView imageView, TextView tvName) {
        int size = getList().size();
        // A missing second cell on the last row is made INVISIBLE rather than GONE, so it still
        // keeps its space in the row.
        if (position < size) {
            WallpaperOneClass oneClass = getList().get(position);
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(oneClass.imageUrl);
            ImageFactory.getUniversalImpl().displayNetImage(oneClass.imageUrl, imageView,
                    R.drawable.wall_paper_detail_classify_img, keyWidth, keyHeight);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(oneClass.name);
            imageView.setOnClickListener(clickListener);
            // The listener reads the list index from this keyed tag, which is separate from the
            // plain tag holding the URL set above.
            imageView.setTag(R.id.wall_paper_one_img_index, position);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
        }
    }

    private void calculateCount() {
        count = 0;
        if (getList() != null && !getList().isEmpty()) {
            // Rounds up: 5 items give (5 - 1) / 2 + 1 = 3 rows, 4 items give 2, and an empty or
            // null list gives 0.
            count += (getList().size() - 1) / 2 + 1;
        }
    }

    private class ViewHolder {
        private ImageView imageView1;
        private ImageView imageView2;
        private TextView tvName1;
        private TextView tvName2;
    }
}
