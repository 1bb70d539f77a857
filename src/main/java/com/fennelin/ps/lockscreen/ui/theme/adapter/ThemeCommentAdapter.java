/*
 * Lists theme comments, drawing each row with either an administrator layout or a user layout that
 * both live in the same inflated view. A holder caches both groups of views, and each bind shows
 * one group and hides the other. Empty nicknames or the literal text null fall back to a hint name
 * from resources. The adapter holds the caller's list by reference, and refreshAdapter swaps it
 * and redraws.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ThemeCommentAdapter extends BaseAdapter {

    /**
     * One formatter serves every row, printing year/month/day hour:minute in the device's default
     * locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    private LayoutInflater mInflater;
    private List<ThemeComment> commentList;
    /**
     * Fallback nickname read once from a string resource in the constructor.
     */
    private String hintName;

    public ThemeCommentAdapter(Context mContext, List<ThemeComment> commentList) {
        super();
        this.setCommentList(commentList);
        mInflater = LayoutInflater.from(mContext);
        hintName = mContext.getString(R.string.setting_user_hintname);
    }

    /**
     * setCommentList alone does not redraw; this also calls notifyDataSetChanged so the list view
     * rebinds its rows.
     */
    public void refreshAdapter(List<ThemeComment> commentList) {
        this.setCommentList(commentList);
        this.notifyDataSetChanged();
    }

    public void setCommentList(List<ThemeComment> commentList) {
        this.commentList = commentList;
    }

    public List<ThemeComment> getCommentList() {
        return commentList;
    }

    public List<ThemeComment> getList() {
        return commentList;
    }

    @Override
    public int getCount() {
        // The list must be set and non-null before the list view asks for the count.
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Both banners are looked up once per inflated view and kept in the holder, so rebinding
        // never searches the view tree.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ls_theme_comment_item, null);

            holder.mUserBanner = convertView.findViewById(R.id.item_user_nor);
            holder.mUserIconView = (CircleImageView) convertView.findViewById(R.id.item_usericon);
            holder.mNickNameView = (TextView) convertView.findViewById(R.id.item_nickname);
            holder.mContentView = (TextView) convertView.findViewById(R.id.item_content);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.item_time);

            holder.mAdminBanner = convertView.findViewById(R.id.item_user_admin);
            holder.mAdminNickNameView = (TextView) convertView.findViewById(R.id.item_nickname_admin);
            holder.mAdminIconView = (CircleImageView) convertView.findViewById(R.id.item_usericon_admin);
            holder.mAdminNickNameView = (TextView) convertView.findViewById(R.id.item_nickname_admin);
            holder.mAdminContentView = (TextView) convertView.findViewById(R.id.item_content_admin);
            holder.mAdminTimeView = (TextView) convertView.findViewById(R.id.item_time_admin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThemeComment comment = commentList.get(position);
        final boolean isAdmin = comment.isAdministrator;
        final CharSequence content = comment.content;
        final String nickName = comment.userName;
        // Visibility is set on both banners every time because a recycled view may last have shown
        // the other kind of comment.
        if (isAdmin) {
            holder.mAdminBanner.setVisibility(View.VISIBLE);
            holder.mUserBanner.setVisibility(View.GONE);
            // A nickname that is empty or exactly the text null shows the hint name instead.
            holder.mAdminNickNameView.setText(!TextUtils.isEmpty(nickName) && !nickName.equals("null") ? nickName : hintName);
            // Administrator rows always use a fixed icon and never load one from the network.
            holder.mAdminIconView.setImageResource(R.drawable.ls_c_offical_icon);
            holder.mAdminContentView.setText(content);
            holder.mAdminTimeView.setText(format.format(comment.time));
        } else {
            holder.mUserBanner.setVisibility(View.VISIBLE);
            holder.mAdminBanner.setVisibility(View.GONE);
            holder.mNickNameView.setText((!TextUtils.isEmpty(nickName) && !nickName.equals("null")) ? nickName : hintName);
            // A user icon URL is loaded with the default icon as placeholder; without a URL the
            // default is set directly, so a recycled view does not keep the previous user's
            // picture.
            if (!TextUtils.isEmpty(comment.userIcon)) {
                ImageFactory.getUniversalImpl().displayNetImage(comment.userIcon, holder.mUserIconView, null, R.drawable.ls_c_user_icon);
            } else {
                holder.mUserIconView.setImageResource(R.drawable.ls_c_user_icon);
            }
            holder.mContentView.setText(content);
            holder.mTimeView.setText(format.format(comment.time));
        }
        return convertView;
    }

    private class ViewHolder {

        public CircleImageView mUserIconView;
        public CircleImageView mAdminIconView;

        public TextView mNickNameView;
        public TextView mContentView;
        public TextView mTimeView;

        public View mUserBanner;

        public View mAdminBanner;
        public TextView mAdminNickNameView;
        public TextView mAdminContentView;
        public TextView mAdminTimeView;
    }
}
