/*
 * Grid cell for one theme. init inflates the layout and sizes the cover and the round image to
 * full width and ThemeHelper's list item height, and setThemeEntity then fills cover, name, user
 * count and in-use tag from a ThemeEntity.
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

public class ThemeFineGridItemView extends RelativeLayout {

	private ImageView mCoverView;
	private TextView mThemeName ;
	/* 正在使用 */
	private ImageView isUseView; 
	private TextView userNum;

	public ThemeFineGridItemView(Context context) {
		super(context);
		init();
	}

	public ThemeFineGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeFineGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View mContainer = LayoutInflater.from(getContext()).inflate(R.layout.ls_theme_fine_grid_item, this);
		mCoverView = (ImageView) mContainer.findViewById(R.id.theme_item_cover);
		LayoutParams coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeHelper.getListItemH(getContext()));
		mCoverView.setLayoutParams(coverLayoutParams);
		findViewById(R.id.roundImage).setLayoutParams(new LayoutParams(coverLayoutParams.width, coverLayoutParams.height));
		isUseView = (ImageView) mContainer.findViewById(R.id.theme_item_tag);
		mThemeName = (TextView) mContainer.findViewById(R.id.theme_item_name);
		userNum = (TextView)mContainer.findViewById(R.id.userNum);
	}
	public void setThemeEntity(ThemeEntity theme) {
		theme.showSmallCover(mCoverView);
		mThemeName.setText(theme.name);
		// The download count is shown as a number of users, followed by a suffix meaning "people
		// using".
		userNum.setText(theme.downloadNum+"人使用");
		// Hidden whenever the theme is not in use, so a reused cell drops a tag left from an
		// earlier binding.
		isUseView.setVisibility(theme.isUsed ? View.VISIBLE : View.GONE);
	}
}
