/*
 * Lists alternative captions for a wallpaper. Each row shows how many times the caption was used,
 * the author's name (a default hint name when it is empty), the caption text and the author's
 * avatar. The row whose position equals the public `selectNum` is highlighted: its container is
 * set selected and the avatar border switches colour. Callers change `selectNum` and must refresh
 * the list for the highlight to move; -1 highlights nothing.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperComment;

import java.util.List;

/**
 * 使用不同配文
 */
public class WallpaperCommentAdapter extends AdapterBase<WallpaperComment> {

	/** 选中的序号 */
	public int selectNum = -1;
	/**
	 * Both border colours and the default name are resolved once in the constructor instead of on
	 * every bind.
	 */
	private int borderUnSelected;
	private int borderSelected;
	private String defaultUserName;

	public WallpaperCommentAdapter(Context ctx, List<WallpaperComment> list) {
		super(ctx, list);
		borderSelected = ctx.getResources().getColor(R.color.wallpaper_comment_menu_pressed);
		borderUnSelected = ctx.getResources().getColor(R.color.wallpaper_comment_user_border_unselected);
		defaultUserName = ctx.getString(R.string.setting_user_hintname);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ls_wallpaper_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.selectedNum = (TextView) convertView.findViewById(R.id.selectedNum);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			viewHolder.container = convertView.findViewById(R.id.container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WallpaperComment wallpaperComment = getItem(position);

		// The highlight follows the list position, not the comment itself, so reordering or
		// inserting items moves it to whatever item is now at that index.
		boolean isSelected = position == selectNum;
		// Appending `""` avoids `setText(int)`, which would treat the count as a resource id.
		viewHolder.selectedNum.setText(wallpaperComment.useNum + "");
		viewHolder.userName.setText(TextUtils.isEmpty(wallpaperComment.userName) ? defaultUserName : wallpaperComment.userName);
		viewHolder.content.setText(wallpaperComment.content);
		viewHolder.container.setSelected(isSelected);

		ImageFactory.getUniversalImpl().displayNetImage(wallpaperComment.userIcon, viewHolder.icon, null,
				R.drawable.ls_wallpaper_user_icon_selector);
		// The border is set on every bind because recycled avatar views keep the colour of the row
		// they last showed.
		viewHolder.icon.setBorderColor(isSelected ? borderSelected : borderUnSelected);

		return convertView;
	}

	static class ViewHolder {
		public View container;
		public TextView selectedNum;
		public TextView userName;
		public TextView content;
		public CircleImageView icon;
	}
}
