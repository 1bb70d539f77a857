/*
 * Renders recommended wallpaper albums, one per row. Each row shows the album name, its count
 * drawn as digit images, a skip button tagged with the album id for the caller's listener, and up
 * to four preview wallpapers. getView binds all of this from getItem through setNumberImg and
 * setOneImgs. The holder keeps the four digit views and the four preview cells in fixed order, so
 * index i of the data meets view i. refreshData ignores an empty list, so the earlier albums stay
 * on screen.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperGridItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸推荐列表适配器
 *
 */
public class WallPaperRecommendAdapter extends AdapterBase<WallpaperOneClass> {
    /**
     * Index equals digit: entry 0 is the image for 0 and entry 9 the image for 9. The output of
     * convertOrders indexes it directly.
     */
    public static final int[] NUM_RES_IDS = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
            R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
    /**
     * Shared by every row's skip button; it tells rows apart by the album id in the view tag.
     */
    private View.OnClickListener clickListener;

    public WallPaperRecommendAdapter(Context context, List<WallpaperOneClass> list, View.OnClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.wall_paper_recommend_item, null);
            viewHolder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_one));
            viewHolder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_two));
            viewHolder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_three));
            viewHolder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_four));
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivSkip = (ImageView) convertView.findViewById(R.id.iv_skip);
            viewHolder.wallPaperRecImgsDiv = convertView.findViewById(R.id.wall_paper_rec_imgs_div);
            viewHolder.gridItemViews.add((WallPaperGridItemView) convertView.findViewById(R.id.fine_item1));
            viewHolder.gridItemViews.add((WallPaperGridItemView) convertView.findViewById(R.id.fine_item2));
            viewHolder.gridItemViews.add((WallPaperGridItemView) convertView.findViewById(R.id.fine_item3));
            viewHolder.gridItemViews.add((WallPaperGridItemView) convertView.findViewById(R.id.fine_item4));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WallpaperOneClass wallpaperOneClass = getItem(position);
        viewHolder.tvTitle.setText(wallpaperOneClass.name);
        // Tag and listener are set on every bind because a recycled row may carry another album's
        // id.
        viewHolder.ivSkip.setTag(wallpaperOneClass.id);
        viewHolder.ivSkip.setOnClickListener(clickListener);
        setNumberImg(viewHolder, wallpaperOneClass.count);
        setOneImgs(viewHolder, wallpaperOneClass.wallpapers);
        return convertView;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<WallpaperOneClass> list) {
        if (!list.isEmpty()) {
            setList(list);
            notifyDataSetChanged();
        }
    }

    private void setOneImgs(ViewHolder viewHolder, List<WallpaperOneImage> wallpapers) {
        if (wallpapers != null && !wallpapers.isEmpty()) {
            viewHolder.wallPaperRecImgsDiv.setVisibility(View.VISIBLE);
            List<WallPaperGridItemView> gridItemViews = viewHolder.gridItemViews;
            // Cells beyond the wallpaper count are GONE rather than INVISIBLE, so with two
            // wallpapers cells 2 and 3 take no space. Each visible cell gets its index and the
            // tui_tu label.
            for (int i = 0; i < gridItemViews.size(); i++) {
                WallPaperGridItemView wallPaperGridItemView = gridItemViews.get(i);
                if (i < wallpapers.size()) {
                    wallPaperGridItemView.setVisibility(View.VISIBLE);
                    wallPaperGridItemView.setWallPaperOneImg((Activity) getContext(), i, "tui_tu", wallpapers.get(i));
                } else {
                    wallPaperGridItemView.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty wallpaper list hides the whole preview area.
            viewHolder.wallPaperRecImgsDiv.setVisibility(View.GONE);
        }
    }

    private void setNumberImg(ViewHolder viewHolder, int count) {
        List<ImageView> orderImageViews = viewHolder.orderImageViews;
        int[] orders = convertOrders(count);
        // Digits map left to right onto the four views. A count of 42 shows 4 and 2 and hides the
        // last two views. Digits past the fourth have no view and are not drawn.
        for (int i = 0; i < orderImageViews.size(); i++) {
            ImageView imageView = orderImageViews.get(i);
            if (i < orders.length) {
                int order = orders[i];
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(NUM_RES_IDS[order]);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 把专题号转换成数字图片编号
     */
    public static int[] convertOrders(int num) {
        // Splits the decimal string into single digits, e.g. 305 becomes {3, 0, 5} and 0 becomes
        // {0}.
        String numStr = Integer.toString(num);
        int[] orders = new int[numStr.length()];
        for (int i = 0; i < numStr.length(); i++) {
            orders[i] = Integer.parseInt(String.valueOf(numStr.charAt(i)));
        }
        return orders;
    }

    class ViewHolder {
        private TextView tvTitle;
        private TextView tvDesc;
        /**
         * Capacity four matches the four digit views added in getView.
         */
        private List<ImageView> orderImageViews = new ArrayList<ImageView>(4);
        private ImageView ivSkip;
        private View wallPaperRecImgsDiv;
        private List<WallPaperGridItemView> gridItemViews = new ArrayList<WallPaperGridItemView>(4);
    }
}
