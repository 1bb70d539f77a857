package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.theme.helper.FaceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一页表情:{@link FaceHelper#NUM}个表情,最后一格是删除图标
 */
public class FaceAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Integer> faces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int page) {
		mInflater = LayoutInflater.from(context);
		Map<String, Integer> faceMap = FaceHelper.getFaceMap();
		if (faceMap != null) {
			List<Integer> all = new ArrayList<Integer>(faceMap.values());
			int start = page * FaceHelper.NUM;
			for (int i = start; i < start + FaceHelper.NUM && i < all.size(); i++) {
				faces.add(all.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return FaceHelper.NUM + 1;
	}

	@Override
	public Integer getItem(int position) {
		return position < faces.size() ? faces.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.face_item, parent, false);
		}
		ImageView faceView = (ImageView) convertView.findViewById(R.id.imageView);
		if (position == FaceHelper.NUM) {
			faceView.setImageResource(R.drawable.face_del);
		} else {
			int resId = getItem(position);
			if (resId != 0) {
				faceView.setImageResource(resId);
			} else {
				faceView.setImageDrawable(null);
			}
		}
		return convertView;
	}
}
