/*
 * Binds notification entries to list rows in two layouts: NotifyApp entries get a row of ad icons
 * plus a fixed app icon, and all other entries get an icon, title, content and time row with a
 * close button. getItemViewType picks the layout and getView dispatches on it, each branch reusing
 * a recycled row through the holder stored in its view tag. Plain rows send their clicks to the
 * adapter's own onClick, which reads the position tag written at bind time and forwards it to the
 * NotifyClickListener.
 */
package com.fennelin.ps.lockscreen.ui.notify.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyApp;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyBean;
import com.haarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotifyListAdapter extends ArrayAdapter<NotifyBean> implements View.OnClickListener {
	/**
	 * Adds close-button handling to the item click callback; onClick calls onItemClick for row
	 * taps and onCloseClick for close taps.
	 */
	public interface NotifyClickListener extends AdapterView.OnItemClickListener {
		public void onCloseClick(int pos);
	}

	/**
	 * View type for NotifyApp entries; every other entry is type 0, and getViewTypeCount returns 2
	 * to cover both.
	 */
	public static final int TYPE_APP = 1;
	private LayoutInflater mInflater;
	private NotifyClickListener removeListener;
	private SimpleDateFormat format;
	private DisplayImageOptions appDisplayOptions;

	public NotifyListAdapter(Context ctx, List<NotifyBean> items, NotifyClickListener listener) {
		super(items);
		this.removeListener = listener;
		mInflater = LayoutInflater.from(ctx);
		format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		// Used for every icon load in app rows: a cached, RGB_565, subsampled decode with 12-pixel
		// rounded corners, and the default icon shown while loading, on failure, or for an empty
		// URI.
		appDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.notify_rec_def_icon)
				.showImageOnFail(R.drawable.notify_rec_def_icon)
				.showImageOnLoading(R.drawable.notify_rec_def_icon)
				.decodingOptions(ImageLoaderImpl.getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(12)).build();
	}

	/**
	 * Keeps the given list itself as the backing items, so getNotifications returns that same
	 * list.
	 */
	public void refreshAdapter(List<NotifyBean> items) {
		mItems = items;
		notifyDataSetChanged();
	}
	
	public List<NotifyBean> getNotifications() {
		return mItems;
	}

	@Override
	public long getItemId(int position) {
		NotifyBean item = getItem(position);
		// Ids come from the entry's hashCode and are declared stable, so entries with equal
		// hashCode values get the same row id.
		return item.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getItemViewType(int position) {
		NotifyBean item = getItem(position);
		return item instanceof NotifyApp ? TYPE_APP : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_APP) {
			NotifyApp notifyApp = (NotifyApp) getItem(position);
			AppViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notify_list_app_item, null);
				viewHolder = new AppViewHolder();
				// Collects one ImageView per integer id from notify_rec_01 through notify_rec_05
				// inclusive, which lines up with the layout only while those generated ids are
				// consecutive.
				for (int i = R.id.notify_rec_01; i <= R.id.notify_rec_05; i++) {
					viewHolder.icons.add((ImageView) convertView.findViewById(i));
				}
				viewHolder.wudiIcon = (ImageView) convertView.findViewById(R.id.item_icon);
				viewHolder.mTimeView = (TextView) convertView.findViewById(R.id.item_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AppViewHolder) convertView.getTag();
			}

			// Binds slot i to apps.get(i), so apps needs at least as many entries as there are
			// icon slots.
			for (int i = 0; i < viewHolder.icons.size(); i++) {
				ImageFactory.getUniversalImpl().getImg(notifyApp.apps.get(i).getIconUrl(), viewHolder.icons.get(i), null, appDisplayOptions);
			}
			// The trailing + "" turns appIcon into text so it can be wrapped as a drawable scheme
			// URI for the image loader.
			ImageFactory.getUniversalImpl().getImg(
					ImageDownloader.Scheme.DRAWABLE.wrap(LockScreenConfig.appIcon + ""), viewHolder.wudiIcon,
					null, appDisplayOptions);

			viewHolder.mTimeView.setText(format.format(notifyApp.time));

			return convertView;
		} else {
			// Type 0 rows, which include guide messages and ordinary notifications, use the plain
			// layout.
			return getNotifyConvertView(position, convertView);
		}
	}

	private View getNotifyConvertView(int position, View convertView) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notify_list_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.mTitleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.mContentView = (TextView) convertView.findViewById(R.id.item_content);
			holder.close = convertView.findViewById(R.id.close);
			// Only plain rows get the adapter as click listener; app rows set none here.
			holder.close.setOnClickListener(this);
			holder.topLine = convertView.findViewById(R.id.topLine);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		}
		// Positions are written on every bind, not only at inflate, because a recycled row must
		// report the entry it shows now rather than the one it was built for.
		holder.close.setTag(R.id.item_pos, position);
		convertView.setTag(R.id.item_pos, position);
		NotifyBean notifyBean = getItem(position);
		holder.mImageView.setImageBitmap(notifyBean.icon);
		// The divider is hidden above the first row only.
		holder.topLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
		// A guide message overrides the bean's own title and text.
		if (notifyBean.guidePushMsg != null) {
			holder.mTitleView.setText(notifyBean.guidePushMsg.title);
			holder.mContentView.setText(notifyBean.guidePushMsg.content);
		} else {
			holder.mTitleView.setText(notifyBean.title);
			holder.mContentView.setText(notifyBean.text);
		}
		holder.mTimeView.setText(format.format(notifyBean.time));
		return convertView;
	}

	private class ViewHolder {
		public TextView mTitleView;
		public TextView mContentView;
		public TextView mTimeView;
		public ImageView mImageView;
		public View topLine;
		public View close;
	}

	static class AppViewHolder {
		List<ImageView> icons = new ArrayList<ImageView>();
		public ImageView wudiIcon;
		public TextView mTimeView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Reads the position tag written by getNotifyConvertView; both the row and its close
		// button carry it.
		Integer pos = (Integer) v.getTag(R.id.item_pos);
		if (id == R.id.close) {
			removeListener.onCloseClick(pos);
		} else {
			// Row taps pass a null parent and the clicked view's resource id as the item id.
			removeListener.onItemClick(null, v, pos, id);
		}
	}

}
