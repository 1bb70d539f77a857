/*
 * Lays out search-result wallpapers two per row: the adapter reports rows instead of items, and
 * each row's two grid cells show list entries 2*position and 2*position+1. The cached row count is
 * recomputed whenever the list is set. When the list length is odd, the last row hides its second
 * cell.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperGridItemView;

import java.util.List;

public class WallPaperSearchResultAdapter extends AdapterBase<WallpaperOneImage> {

	/**
	 * Number of rows; calculateCount must rerun after every list change.
	 */
	private int count;

	public WallPaperSearchResultAdapter(Context context, List<WallpaperOneImage> oneImages) {
		super(context, oneImages);
		calculateCount();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		// Recycled rows keep their two cell views in a ViewHolder tag, which avoids repeated
		// findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.wall_paper_detail_classify_item, null);
			viewHolder.gridItemView1 = (WallPaperGridItemView) view.findViewById(R.id.fine_item1);
			viewHolder.gridItemView2 = (WallPaperGridItemView) view.findViewById(R.id.fine_item2);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Row 2, for example, binds items 4 and 5.
		int j = position * 2;
		setThemeItem(j, viewHolder.gridItemView1);
		j++;
		setThemeItem(j, viewHolder.gridItemView2);

		return view;
	}

	public void refreshData(List<WallpaperOneImage> oneImages) {
		// An empty list is ignored, so the previous items and count stay on screen.
		if (!oneImages.isEmpty()) {
			this.setList(oneImages);
			calculateCount();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.count;
	}

	private void calculateCount() {
		this.count = 0;
		if(this.getList() != null && !this.getList().isEmpty()){
			// Rounds up: 5 items give (5-1)/2+1 = 3 rows, and 4 items give 2.
			this.count += (this.getList().size() - 1) / 2 + 1;
		}
	}

	private void setThemeItem(int newIndex, WallPaperGridItemView wallPaperGridItemView) {
		int lenght = this.getList().size();
		// INVISIBLE rather than GONE keeps the cell's layout space.
		if (newIndex < lenght) {
			wallPaperGridItemView.setVisibility(View.VISIBLE);
			WallpaperOneImage oneImage = this.getList().get(newIndex);
			// Mutates the shared list element before binding.
			oneImage.classId = 1004;
			// The adapter's context must be an Activity, or this cast throws.
			wallPaperGridItemView.setWallPaperOneImg((Activity) getContext(), newIndex, null, oneImage);
		} else {
			wallPaperGridItemView.setVisibility(View.INVISIBLE);
		}
	}

	private class ViewHolder {
		public WallPaperGridItemView gridItemView1;
		public WallPaperGridItemView gridItemView2;
	}
}
