/*
 * Feeds a grid of local images, each cell sized to a third of the screen width, and switches every
 * cell between a normal mode that shows a lock-image toggle and an edit mode that shows a delete
 * button. Both buttons share one click listener supplied by the caller and carry their position as
 * a tag, so the listener can look up the item. Entering or leaving edit mode redraws all cells
 * and, while it is on, disables item clicks.
 */
package com.fennelin.ps.lockscreen.ui.atlas.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AtlasImgAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<OneImg> mList;
	private int itemWidth;
	private boolean isEditMode = false;
	private View.OnClickListener mOnRemoveListener;
	private boolean isMatch;

	public AtlasImgAdapter(Activity activity, List<OneImg> list, View.OnClickListener onRemoveListener) {
		mActivity = activity;
		mList = list;
		mOnRemoveListener = onRemoveListener;
		// Read only here, so the lock state drawn on the buttons follows the value taken when the
		// adapter was built.
		isMatch = ImgManager.hasMatch();

		int padding = activity.getResources().getDimensionPixelSize(R.dimen.lock_img_manager_item_spacing);
		int screenWidth = LockScreenContext.getIntParam("SCREEN_WIDTH", 0);
		// Three columns with four gaps: for example, a 1080-pixel screen with 12-pixel spacing
		// gives (1080 - 48) / 3 = 344 pixels per cell.
		itemWidth = (screenWidth - padding * 4) / 3;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The size is set only when a view is inflated; recycled views keep the size they were
		// already given.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.ls_atlas_img_item, parent, false);
			ViewGroup.LayoutParams p = convertView.getLayoutParams();
			p.width = itemWidth;
			// Cells are 1.6 times as tall as they are wide, so a 344-pixel width gives 550 pixels
			// of height after truncation.
			p.height = (int) (itemWidth * 1.60f);
			convertView.setLayoutParams(p);
		}

		OneImg oneImg = mList.get(position);
		String imgPath = oneImg.file;
		ImageView im = (ImageView) convertView.findViewById(R.id.imageView);
		cacheViews.add(im);
		// While loading, the placeholder is centered without scaling; once the bitmap arrives it
		// is cropped to fill the cell.
		ImageFactory.getUniversalImpl().displayLocalImage(imgPath, im, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (view instanceof ImageView) {
					((ImageView) view).setScaleType(ScaleType.CENTER);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view instanceof ImageView) {
					((ImageView) view).setScaleType(ScaleType.CENTER_CROP);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		}, R.drawable.view_large_wall_paper_def);
		im.setScaleType(ScaleType.CENTER_CROP);

		ImageView btnSetLock = (ImageView) convertView.findViewById(R.id.btn_set_lock_img);
		btnSetLock.setOnClickListener(mOnRemoveListener);
		// The position tag lets the shared listener map a click back to an item, and it is
		// rewritten on each bind because recycled views move between positions.
		btnSetLock.setTag(position);
		btnSetLock.setSelected(oneImg.isLockImg(isMatch));
		// The two buttons never show together: the lock toggle appears outside edit mode and the
		// delete button only inside it.
		btnSetLock.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

		ImageView btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
		btnDel.setOnClickListener(mOnRemoveListener);
		btnDel.setTag(position);
		btnDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return !isEditMode;// 编辑模式不能点击某些操作
	}

	@Override
	public boolean isEnabled(int position) {
		return !isEditMode;// 编辑模式不能点击某些操作
	}

	public void setEditMode() {
		isEditMode = true;
		notifyDataSetChanged();
	}

	public void disableEditMode() {
		isEditMode = false;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	private Set<ImageView> cacheViews = Collections.synchronizedSet(new HashSet<ImageView>());
}
