/*
 * Renders each SettingGroup as a card: an optional group header, then either one user-profile row
 * or one row per SettingItem. Every row shares the caller's click listener, takes the item's id as
 * its view id and keeps the item under the R.id.obj_tag tag, so the listener can branch on either.
 * Views are inflated fresh on each getView call.
 */
package com.fennelin.ps.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingGroup;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingItem;

import java.util.List;

public class LockSettingAdapter extends AdapterBase<SettingGroup> {

	private View.OnClickListener onClickListener;
	private int noGroupMarginTop;
	private View placeHold;

	public LockSettingAdapter(Context context, List<SettingGroup> list, View.OnClickListener onClickListener) {
		super(context, list);
		this.onClickListener = onClickListener;
		// The top margin applied in place of a missing group header is read once, as pixels.
		noGroupMarginTop = context.getResources().getDimensionPixelSize(R.dimen.setting_item_margin_top);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingGroup group = getItem(position);
		// convertView is ignored, so each call builds a new container.
		convertView = getContainerView(group, position);
		return convertView;
	}

	private void setClickListener(SettingItem item, View container) {
		container.setOnClickListener(onClickListener);
		// Using item.id as the view id lets the shared listener tell rows apart with v.getId().
		container.setId(item.id);
		container.setTag(R.id.obj_tag, item);
	}

	private ViewGroup getContainerView(SettingGroup group, int pos) {
		ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.setting_item_container, null);

		ViewGroup llLayout = (ViewGroup) container.findViewById(R.id.container);
		TextView groupName = (TextView) container.findViewById(R.id.groupName);
		// placeHold is reassigned for every container, so getNormalView below acts on the
		// placeholder of the group being built.
		placeHold = (View) container.findViewById(R.id.placehold);

		// A group without a name hides its header and gets the fixed top margin, so the card does
		// not sit flush against the one above.
		if (TextUtils.isEmpty(group.groupName)) {
			groupName.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) llLayout.getLayoutParams();
			marginLayoutParams.topMargin = noGroupMarginTop;
			llLayout.requestLayout();
		} else {
			groupName.setText(group.groupName);
		}
		// Item type 0 builds normal rows and 1 builds the user row; any other type yields a card
		// with only its header.
		if (group.getItemType() == 0) {
			getNormalView(group, llLayout);
		} else if (group.getItemType() == 1) {
			getUserInfoView(group, llLayout);
		}
		return container;
	}

	private void getUserInfoView(SettingGroup group, ViewGroup llLayout) {
		View subView = getLayoutInflater().inflate(R.layout.setting_item_userinfo, null);
		// Only the first item of the group supplies the id and tag for the whole user row.
		setClickListener(group.items.get(0), subView);
		CircleImageView mUserIconView = (CircleImageView) subView.findViewById(R.id.item_usericon);
		TextView mNickNameView = (TextView) subView.findViewById(R.id.item_nickname);
		// The hint string is the default nickname and is replaced only when a user exists and has
		// a non-empty name.
		mNickNameView.setText(getContext().getString(R.string.setting_user_hintname));
		UserInfo userInfo = UserClient.getUserInfo();
		if (userInfo != null) {
			String userName = userInfo.getUserNameWidthDefalVal();
			if (!TextUtils.isEmpty(userName)) {
				mNickNameView.setText(userName);
			}
			// The icon loads from userInfo.userIcon, with ls_c_user_icon as the fallback drawable;
			// with no user the icon view keeps its layout image.
			ImageFactory.getUniversalImpl().displayNetImage(userInfo.userIcon, mUserIconView, null,
					R.drawable.ls_c_user_icon);
		}
		llLayout.addView(subView);
	}
	
	private void getNormalView(SettingGroup group, ViewGroup llLayout) {
		List<SettingItem> items = group.items;
		for (int i = 0; i < items.size(); i++) {
			SettingItem item = items.get(i);
			View subView = getLayoutInflater().inflate(R.layout.setting_item_normal, null);
			setClickListener(item, subView);
			NormalViewHolder holder = new NormalViewHolder();
			holder.title = (TextView) subView.findViewById(R.id.txt);
			holder.summary = (TextView) subView.findViewById(R.id.sub_txt);
			holder.rightBar = subView.findViewById(R.id.rightBar);
			holder.rightCheckBox = (ImageView) subView.findViewById(R.id.rightIcon);
			holder.rightTxt = (TextView) subView.findViewById(R.id.rightTxtHint);
			holder.hasNew = (ImageView) subView.findViewById(R.id.hasNews);
			holder.nextArrow = subView.findViewById(R.id.nextArrow);

			if (TextUtils.isEmpty(item.subTxt)) {
				holder.summary.setVisibility(View.GONE);
			} else {
				holder.summary.setText(item.subTxt);
			}
			holder.hasNew.setVisibility(item.hasNew ? View.VISIBLE : View.GONE);
			// A non-zero checkBox drawable id shows an image toggle and hides the right bar; zero
			// shows the right-hand text instead.
			if (item.checkBox != 0) {
				holder.rightBar.setVisibility(View.GONE);
				holder.rightCheckBox.setImageResource(item.checkBox);
				holder.rightCheckBox.setSelected(item.rightResIsSeleted);
			} else {
				// A textColor of -1 keeps the text color from the layout.
				if (item.textColor != -1) {
					holder.rightTxt.setTextColor(item.textColor);
				}
				holder.rightTxt.setText(item.rightTxt);
				holder.rightCheckBox.setVisibility(View.GONE);
			}
			// The check-update row reveals its group's placeholder view.
			if (item.id == R.id.setting_check_update) {
				placeHold.setVisibility(View.VISIBLE);
			}
			holder.title.setText(item.txt);
			llLayout.addView(subView);
		}
	}

	class NormalViewHolder {

		public TextView title;
		public TextView summary;
		public View rightBar;
		public ImageView rightCheckBox;
		public TextView rightTxt;
		public ImageView hasNew;
		public View nextArrow;
	}

}
