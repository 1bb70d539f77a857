/*
 * Feeds a list of wallpaper entities to a list view as rows of two kinds: a detail row with a
 * title, a description and a number shown as up to four images, and grid rows that each show two
 * wallpaper cells. The row count comes from the list size, with the first entity taking the detail
 * row and the rest paired, so grid row r shows entities 2r-1 and 2r. refreshData swaps the list,
 * recomputes the row count and then notifies the view.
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
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.DetailWallPaperRecEntity;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperGridItemView;

import java.util.ArrayList;
import java.util.List;

public class DetailWallPaperRecAdapter extends AdapterBase<DetailWallPaperRecEntity> {
    
    /**
     * Row count rather than entity count; getCount returns it, so it must be recomputed whenever
     * the list changes.
     */
    private int count;
    
    public DetailWallPaperRecAdapter(Context ctx, List<DetailWallPaperRecEntity> list) {
        super(ctx, list);
        calculateCount();
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DetailWallPaperRecEntity ent = getItem(pos);
        // The layout is chosen by the type of the item getItem returns for this position, the same
        // split getItemViewType makes, so a recycled view always has the layout its tag cast
        // expects.
        if (ent.type == DetailWallPaperRecEntity.WALL_PAPER_DETAIL) {
            return initWallPaperContentDiv(pos, convertView);
        } else {
            return initWallPaperGridItemDiv(pos, convertView);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        DetailWallPaperRecEntity ent = getItem(position);
        // The values 0 and 1 must stay below getViewTypeCount and match the getView branches, or a
        // recycled row of the other kind would reach the wrong setup and tag.
        if (ent.type == DetailWallPaperRecEntity.WALL_PAPER_DETAIL) {
            return 0;
        } else {
            return 1;
        }
    }
    
    @Override
    public int getCount() {
        return count;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * 刷新数据
     * 
     * @param list
     */
    public void refreshData(List<DetailWallPaperRecEntity> list) {
        this.setList(list);
        // The count is updated before notifying, because the list view reads getCount as soon as
        // it learns the data changed.
        calculateCount();
        notifyDataSetChanged();
    }
    
    /**
     * 计算条目数量
     */
    private void calculateCount() {
        // One row for the first entity, then one per pair of the rest, rounded up. Example: 5
        // entities leave 4, even, so 1 + 2 = 3 rows; 4 entities leave 3, odd, so 2 + 1 = 3 rows,
        // the last with one empty cell. A null or empty list gives 0.
        count = 0;
        if (getList() != null && !getList().isEmpty()) {
            int totalCount = getList().size() - 1;
            if (totalCount % 2 == 0) {// 第一个为1张图片
                count = 1 + totalCount / 2;
            } else {
                count = 2 + (getList().size() - 1) / 2;
            }
        }
    }
    
    private void setThemeItem(int pos, WallPaperGridItemView themeItem) {
        int listsize = getList().size();
        // A position past the end, such as the second cell of the last row when the remaining
        // count is odd, is hidden with INVISIBLE so it keeps its grid space.
        if (pos < listsize) {
            themeItem.setVisibility(View.VISIBLE);
            themeItem.setWallPaperOneImg((Activity) getContext(), pos - 1, null, getList().get(pos).oneImage);
        } else {
            themeItem.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 壁纸详情Htm
     * 
     * @param pos
     * @param convertView
     * @return
     */
    private View initWallPaperContentDiv(int pos, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.detail_wall_paper_content_item, null);
            holder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_one));
            holder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_two));
            holder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_three));
            holder.orderImageViews.add((ImageView) convertView.findViewById(R.id.digital_four));
            holder.tvTitle = (TextView) convertView.findViewById(R.id.d_tv_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.d_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailWallPaperRecEntity ent = getList().get(pos);
        setNumberImg(holder, ent.count);
        holder.tvTitle.setText(ent.title);
        holder.tvDesc.setText(ent.content);
        return convertView;
    }
    
    /**
     * 壁纸推荐 GridItem
     * 
     * @param pos
     * @param convertView
     * @return
     */
    private View initWallPaperGridItemDiv(int pos, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.detail_wall_paper_rec_item, null);
            holder.gridItemView1 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item1);
            holder.gridItemView2 = (WallPaperGridItemView) convertView.findViewById(R.id.fine_item2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row r maps to entities 2r-1 and 2r; row 1 shows entities 1 and 2, right after the detail
        // entity at 0.
        int po_1 = pos * 2 - 1;
        setThemeItem(po_1, holder.gridItemView1);
        int pos_2 = pos * 2;
        setThemeItem(pos_2, holder.gridItemView2);
        return convertView;
    }
    
    /**
     * convertOrders turns num into an array of indices into NUM_RES_IDS; the first views show them
     * in order, and the views left over are taken out of layout with GONE. Entries past the fourth
     * view are not shown.
     */
    private void setNumberImg(ViewHolder holder, int num) {
        List<ImageView> list = holder.orderImageViews;
        int[] order = WallPaperRecommendAdapter.convertOrders(num);
        for (int i = 0; i < list.size(); i++) {
            ImageView img = list.get(i);
            if (i < order.length) {
                int index = order[i];
                img.setVisibility(View.VISIBLE);
                img.setImageResource(WallPaperRecommendAdapter.NUM_RES_IDS[index]);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Shared by both row kinds: a detail row fills only the text views and the image list, a grid
     * row only the two grid cells.
     */
    private class ViewHolder {
        
        /**
         * 壁纸详情信息组件
         */
        private TextView tvTitle;
        private TextView tvDesc;
        
        /**
         * 壁纸详情 order imageview
         */
        public List<ImageView> orderImageViews = new ArrayList<ImageView>(4);
        
        /**
         * Grid Item组件
         */
        public WallPaperGridItemView gridItemView1;
        public WallPaperGridItemView gridItemView2;
        
    }
}
