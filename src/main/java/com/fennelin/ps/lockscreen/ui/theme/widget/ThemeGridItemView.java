/*
 * Grid cell for a theme. init inflates its layout and sizes the cover and round image to full
 * width and ThemeHelper's list item height, and setThemeEntity binds a ThemeEntity's cover, name,
 * in-use tag and, on request, update tag. setShowIsUse affects only bindings made after it is
 * called.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;

public class ThemeGridItemView extends RelativeLayout {

	private ImageView mCoverView;
	private TextView mThemeName;
	private ImageView mUpdateTag, isUse;
	/**
	 * When false, the in-use tag stays hidden even for the theme in use.
	 */
	private boolean showIsUse = true;

	public ThemeGridItemView(Context context) {
		super(context);
		init();
	}

	public ThemeGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View mContainer = LayoutInflater.from(getContext()).inflate(R.layout.ls_theme_local_grid_item, this);
		mCoverView = (ImageView) mContainer.findViewById(R.id.theme_item_cover);
		LayoutParams coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeHelper.getListItemH(getContext()));
		mCoverView.setLayoutParams(coverLayoutParams);
		findViewById(R.id.roundImage).setLayoutParams(new LayoutParams(coverLayoutParams.width, coverLayoutParams.height));
		isUse = (ImageView) mContainer.findViewById(R.id.theme_item_tag);
		mUpdateTag = (ImageView) mContainer.findViewById(R.id.theme_item_update_tag);
		mThemeName = (TextView) mContainer.findViewById(R.id.theme_item_name);
	}

	public void setImageResource(int resId) {
		mCoverView.setImageResource(resId);
	}

	public void setShowIsUse(boolean showIsUse) {
		this.showIsUse = showIsUse;
	}

	public void setThemeEntity(ThemeEntity theme) {
		// Binds without touching the update tag.
		setThemeEntity(theme, false, false);
	}

	public void setThemeEntity(ThemeEntity theme, boolean needCheckShowUpdateTag, boolean isLocal) {
		// The small cover URL is stored as the cover view's tag before showSmallCover fills the
		// image.
		mCoverView.setTag(theme.coverSmallUrl);
		theme.showSmallCover(mCoverView);
		mThemeName.setText(theme.name);
		// Visible only when showIsUse is on and the theme is in use.
		isUse.setVisibility(!showIsUse || !theme.isUsed ? View.GONE : View.VISIBLE);
		// With the check off, the update tag keeps its current visibility, including any set for
		// an earlier theme in a reused cell.
		if (needCheckShowUpdateTag) {
			mUpdateTag.setVisibility(theme.needUpdate ? View.VISIBLE : View.GONE);
		}
	}
}
