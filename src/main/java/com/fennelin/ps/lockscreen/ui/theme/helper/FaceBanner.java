/*
 * Drives an emoji picker panel in the host activity, filling a pager with one six-column grid per
 * page and keeping a row of dots in step with the selected page. Tapping a cell either inserts the
 * matching face tag into the given EditText, shown as an image scaled to the input size, or
 * deletes back from the cursor when the last cell is tapped. The tag list and the resource ids
 * both come from FaceHelper's map and are read by the same position, so both rely on the map's
 * insertion order. The activity's layout must already be set, because the constructor looks up the
 * views straight away.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.theme.adapter.FaceAdapter;
import com.fennelin.ps.lockscreen.ui.theme.adapter.FacePageAdeapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

public class FaceBanner {

	private Activity act;

	private EditText et_content;

	private LinearLayout mFaceBanner;

	/**
	 * Page shown in the pager; it is updated on each page change and used to turn a cell position
	 * into a face index.
	 */
	private int mCurrentPage = 0;// 当前提示的页码

	/**
	 * 表情区
	 */
	private ViewPager mFaceViewPager;

	private LinearLayout mIndicatorGroup;

	/**
	 * Face tags in map order, filled at the end of initFacePage, so index n here pairs with the
	 * n-th resource id from FaceHelper.
	 */
	private List<String> mFaceMapKeys = new ArrayList<String>(); // 表情列表
	private int mInputFaceSize;
	private int faceV;

	public FaceBanner(Activity act, EditText et_content) {
		this.act = act;
		this.et_content = et_content;
		mInputFaceSize = act.getResources().getDimensionPixelSize(
				R.dimen.theme_comment_face_input);
		// Both dimensions are read before initFacePage because the grids it builds use faceV for
		// their spacing.
		faceV = act.getResources().getDimensionPixelSize(
				R.dimen.theme_comment_face_v);
		initFacePage();
	}

	public void setVisibility(int visibility) {
		mFaceBanner.setVisibility(visibility);
	}


	public void hideSoftInput() {
		InputMethodManager inputManger = (InputMethodManager) act.getBaseContext()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputManger.hideSoftInputFromWindow(act.getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	public void reset() {
		et_content.setText("");
		setVisibility(View.GONE);
		hideSoftInput();
	}

	private void initFacePage() {

		int indicatorMarginL = act.getResources().getDimensionPixelSize(R.dimen.theme_comment_indicator_marginl);

		mFaceBanner = (LinearLayout) act
				.findViewById(R.id.theme_detail_publish_comment_face_banner);
		mFaceViewPager = (ViewPager) act
				.findViewById(R.id.theme_detail_publish_comment_face);
		mIndicatorGroup = (LinearLayout) act
				.findViewById(R.id.theme_detail_publish_comment_face_indicator);

		List<View> lv = new ArrayList<View>();

		for (int i = 0; i < FaceHelper.NUM_PAGE; i++) {

			lv.add(getGridView(i));

			ImageView imageView = new ImageView(act);

			if (i == 0)
				imageView.setImageResource(R.drawable.dot_blue);
			else
				imageView.setImageResource(R.drawable.dot_gray);

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The first dot gets no left margin, so the spacing falls only between dots.
			layoutParams.leftMargin = i == 0 ? 0 : indicatorMarginL;
			mIndicatorGroup.addView(imageView, i, layoutParams);

		}

		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		adapter.notifyDataSetChanged();
		mFaceBanner.setVisibility(View.GONE);

		mFaceViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				checkRadioGroup(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		
		
		// getFaceMap() returns null when the map is empty, so this loop relies on FaceHelper
		// having filled the map when that class loaded.
		for (Entry<String, Integer> e : FaceHelper.getFaceMap().entrySet()) {
			mFaceMapKeys.add(e.getKey());
		}

	}

	/**
	 * 选择指定页下的指示器
	 * 
	 * @param pagePos
	 */
	private void checkRadioGroup(int pagePos) {

		int childCount = mIndicatorGroup.getChildCount();
		ImageView imageView = null;

		// Dot index matches page index because initFacePage added one dot per page, in order.
		for (int i = 0; i < childCount; i++) {

			imageView = (ImageView) mIndicatorGroup.getChildAt(i);

			if (i == pagePos)
				imageView.setImageResource(R.drawable.dot_blue);
			else
				imageView.setImageResource(R.drawable.dot_gray);

		}

	}

	private GridView getGridView(int page) {
		GridView gridView = new GridView(act);
		gridView.setNumColumns(6);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(1); // 设置水平间隔
		gridView.setVerticalSpacing(faceV); // 设置垂直间隔

		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);// 居中显示
		gridView.setAdapter(new FaceAdapter(act, page));

		// Moves are consumed so the grid never drags; other events still reach it, so taps still
		// fire item clicks.
		gridView.setOnTouchListener(forbidenScroll());

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position NUM (17) is the cell after a page's NUM face cells and acts as the
				// delete key.
				if (position == FaceHelper.NUM) { // 最后一个位置是删除的icon
					// 如果点击了删除图标
					// 下面这些代码是实现删除表情功能的代码
					int selection = et_content.getSelectionStart();

					String text = et_content.getText().toString();
					// With the cursor at 0 there is nothing before it, so nothing is deleted.
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						// substring keeps everything from one before the cursor to the end, so
						// this matches only when the cursor is at the end and the last character
						// is ']'. Then the text from the last '[' to the cursor is removed, so
						// 'hi[face_3]' becomes 'hi'; in every other case one character before the
						// cursor is removed.
						if ("]".equals(text2)) { // 如果最后一位是“]” 那么就一起删除
							int start = text.lastIndexOf("[");
							int end = selection;
							et_content.getText().delete(start, end);
						} else {
							et_content.getText().delete(selection - 1, selection);
						}
					}
					
				} else { // 如果点击了表情图标

					// For example, on page 2 the cell at position 3 gives 2 * 17 + 3 = 37, the
					// 38th face in map order.
					int count = mCurrentPage * FaceHelper.NUM + position; // 计算点中的是第几个表情

					// 获取bitmap对象
					Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), (Integer) FaceHelper.getFaceMap().values().toArray()[count]); // 通过res获取bitmap对象
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = mInputFaceSize;
						int newWidth = mInputFaceSize;
												
						// 计算缩放
						float heightScale = (float) newHeight / rawHeigh;
						float widthScale = (float) newWidth / rawWidth;

						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 得到新的图片
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(act, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image covers the tag from '[' to ']' inclusive, so the text still
						// holds the tag while the field shows the picture.
						spannableString
								.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						et_content.append(spannableString);
					} else {
						// Without a bitmap the plain tag is inserted at the cursor, and the cursor
						// is moved past it.
						String ori = et_content.getText().toString();
						int index = et_content.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						et_content.setText(stringBuilder.toString());
						et_content.setSelection(index + mFaceMapKeys.get(count).length());
					}

				}

			}

		});

		return gridView;

	}

	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

}
