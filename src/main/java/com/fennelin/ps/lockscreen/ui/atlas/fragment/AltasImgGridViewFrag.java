/*
 * Hosts the image grid and forwards delete and lock-image actions from the adapter's buttons to
 * the host activity through LockImgManagerListener. The fragment and the adapter share one list,
 * so setImgs refills it in place and then only needs a redraw. A tap opens the image full size, a
 * long press enters edit mode, and a RESULT_OK coming back from the full-size view removes the
 * image that was opened. The list survives recreation through the saved state.
 */
package com.fennelin.ps.lockscreen.ui.atlas.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.ps.lockscreen.ui.atlas.adapter.AtlasImgAdapter;
import com.fennelin.ps.lockscreen.ui.support.activity.LockImgManagerListener;
import com.fennelin.ps.lockscreen.ui.support.activity.ViewLargeImgAct;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AltasImgGridViewFrag extends BaseFragment implements OnItemLongClickListener, OnItemClickListener {
	private List<OneImg> mImages = new ArrayList<OneImg>();
	private GridView mImageGralley;
	private AtlasImgAdapter mImgAdapter;
	private LockImgManagerListener lockImgManagerListener;
	private boolean isMatch;
	private static final String IMG_DATA = "IMG_DATA";
	public static final int VIEW_LARGE_IMG = 19;
	private OneImg selectImg;

	@Override
	protected int getLayoutId() {
		return R.layout.ls_atlas_gridview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Replaces the empty list with the one saved in onSaveInstanceState; the adapter wraps
			// whichever list mImages holds when init runs.
			mImages = (List<OneImg>) savedInstanceState.get(IMG_DATA);
		}
		isMatch = ImgManager.hasMatch();

	}

	@Override
	protected void init() {
		mImgAdapter = new AtlasImgAdapter(getActivity(), mImages, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// The tag holds the position that the adapter's getView bound to this button.
				OneImg mOneImg = mImages.get(pos);

				// library R.id values are not constants, so no switch here
				int id = v.getId();
				if (id == R.id.btn_del) {
					lockImgManagerListener.removeImg(mOneImg);
				} else if (id == R.id.btn_set_lock_img) {
					// The lock button toggles: an image already used for the lock screen is
					// cancelled, and any other image is set.
					if (mOneImg.isLockImg(isMatch)) {
						lockImgManagerListener.cancleLockImg(mOneImg);
					} else {
						lockImgManagerListener.setLockImg(mOneImg);
					}
				}
			}
		});

		mImageGralley = (GridView) findViewById(R.id.image_grally);
		mImageGralley.setOnItemClickListener(this);
		mImageGralley.setOnItemLongClickListener(this);
		mImageGralley.setAdapter(mImgAdapter);
		// lockImgManagerListener is assigned in onAttach only when the activity implements the
		// interface, and init dereferences it here.
		lockImgManagerListener.onFragmentCreate();
	}

	/**
	 * 设置壁纸imgs
	 * 
	 * @param images
	 */
	public void setImgs(List<OneImg> images) {
		// The list is cleared and refilled rather than reassigned, so the adapter keeps seeing the
		// same list object.
		mImages.clear();
		mImages.addAll(images);
		if (mImgAdapter != null) {
			mImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通知数据变化
	 */
	public void notifyDataSetChanged() {
		if (mImgAdapter != null) {
			mImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消编辑模式
	 */
	public void disableEditMode() {
		// Unlike setImgs, this method and the two edit-mode methods below assume that init has
		// already created the adapter.
		mImgAdapter.disableEditMode();
	}

	/**
	 * 进入编辑模式
	 */
	public void setEditMode() {
		mImgAdapter.setEditMode();
	}

	public boolean isEditMode() {
		return mImgAdapter.isEditMode();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mImgAdapter.setEditMode();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof LockImgManagerListener) {
			lockImgManagerListener = (LockImgManagerListener) activity;
		}
	};

	public void onDetach() {
		lockImgManagerListener = null;
		super.onDetach();
	};

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept so that onActivityResult knows which image the full-size view was opened for.
		selectImg = mImages.get(position);
		Intent data = new Intent(getActivity(), ViewLargeImgAct.class);
		data.setData(Uri.fromFile(new File(mImages.get(position).file)));
		startActivityForResult(data, VIEW_LARGE_IMG);
		getActivity().overridePendingTransition(R.anim.large_img_zoom_out, R.anim.plugin_anim_none);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LogUtil.e("ATLAS_DEBUG", "保存数据");
		savedInstanceState.putSerializable(IMG_DATA, (Serializable) mImages);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("ATLAS_DEBUG", "Request Code" + requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case VIEW_LARGE_IMG:
				// RESULT_OK from the full-size view is taken as a request to delete the image that
				// was shown.
				lockImgManagerListener.removeImg(selectImg);
				break;

			default:
				break;
			}
		}
	}

}
