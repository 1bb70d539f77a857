/*
 * A single-row title bar that inflates a title text and left and right image buttons into itself.
 * It exposes setters for the text, color, typeface, icons, visibility and click listeners. The
 * right button starts invisible and becomes visible when an icon is set. Setting a left icon also
 * makes the bar its own left-click handler, which hides the soft keyboard and closes the hosting
 * BaseActivity.
 */
package com.fennelin.ps.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;

/**
 * 启屏的title bar有一行和两行两种格式
 */
@SuppressLint("NewApi")
public final class OneLineTitleBarView extends LinearLayout implements View.OnClickListener{
	/**
	 * View ids of the two buttons, so callers can tell them apart in a shared listener.
	 */
	public static final int LEFT_BUTTON = R.id.title_left_button;
	public static final int RIGHT_BUTTON = R.id.title_right_button;
	/** 左边按钮 */
	private ImageButton mLeftButton;
	/** 右边按钮 */
	private ImageButton mRightButton;
	/** 标题文字 */
	private TextView mTitleTextView;

	public OneLineTitleBarView(Context context) {
		super(context);
		loaderView(getContext());
	}

	public OneLineTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loaderView(getContext());
	}

	public OneLineTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loaderView(getContext());
	}

	/**
	 * Attaches the layout to this view; the background drawable is skipped in the layout editor
	 * preview, where isInEditMode is true.
	 */
	private void loaderView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.common_oneline_titlebar, this, true);
		mTitleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
		if (!isInEditMode()) {
			View titleView = rootView.findViewById(R.id.title_view);
			titleView.setBackgroundResource(R.drawable.titlebar_bg);
		}
		mLeftButton = (ImageButton) rootView.findViewById(R.id.title_left_button);
		mRightButton = (ImageButton) rootView.findViewById(R.id.title_right_button);
		// INVISIBLE keeps the button's space in the row; setRightBtnDrawable checks for this exact
		// state.
		mRightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置标题的颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setTitleTextColor(int color) {
		mTitleTextView.setTextColor(color);
	}

	/**
	 * 设置标题的文字
	 * 
	 * @param title
	 *            文字
	 */
	public void setTitleText(String title) {
		mTitleTextView.setText(title);
	}
	
	public TextView getTitleText() {
		return mTitleTextView;
	}

	public void setTitleTypeface(Typeface tf) {
		mTitleTextView.setTypeface(tf);
	}

	/**
	 * 设置标题的文字
	 * 
	 * @param resId
	 *            文字资源
	 */
	public void setTitleText(int resId) {
		// Resolves the string resource first; an unknown id throws from getString.
		String title = getResources().getString(resId);
		mTitleTextView.setText(title);
	}

	/**
	 * 设置左边按钮的单击事件
	 * 
	 * @param listener
	 *            单击事件监听器nClickListener
	 */
	public void setOnLeftBtnClickListener(OnClickListener listener) {
		// Replaces any listener, including the bar's own handler set by setLeftBtnDrawable; call
		// this after that method to keep a custom handler.
		mLeftButton.setOnClickListener(listener);
	}

	/**
	 * 设置右边按钮的单击事件
	 * 
	 * @param listener
	 *            单击事件监听器nClickListener
	 */
	public void setOnRightBtnClickListener(OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

	/**
	 * 设置左边按钮的图标
	 * 
	 * @param resId
	 *            图片资源头
	 */
	public void setLeftBtnDrawable(int resId) {
		mLeftButton.setImageResource(resId);
		// Makes this bar the left button's listener, overriding any earlier one.
		mLeftButton.setOnClickListener(this);
	}

	/**
	 * 设置右边按钮的图标
	 * 
	 * @param resId
	 *            图片资源头
	 */
	public void setRightBtnDrawable(int resId) {
		// Reveals the button only from the INVISIBLE state; a button set to GONE stays hidden
		// while its icon changes.
		if (mRightButton.getVisibility() == View.INVISIBLE) {
			setRightBtnVisibility(View.VISIBLE);
			
		}
		mRightButton.setImageResource(resId);
	}

	/**
	 * 设置左边按钮可见或则不可见
	 */
	public void setLeftBtnVisibility(int visibility) {
		if (mLeftButton.getVisibility() == View.INVISIBLE) {
			mLeftButton.setVisibility(View.VISIBLE);
		}
		mLeftButton.setVisibility(visibility);
	}

	public void setRightBtnVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	/**
	 * 获取右面按钮
	 */
	public ImageButton getRightButton() {
		return mRightButton;
	}
	
	/**
	 * 获取左边按钮
	 */
	public ImageButton getLeftButtom(){
		return mLeftButton;
	}

	@Override
	public void onClick(View v) {
		// Only the left button is handled; clicks from other views, or inside hosts that are not a
		// BaseActivity, do nothing.
		if(v.getId() == R.id.title_left_button){
			if(getContext() instanceof BaseActivity){
				// Hides the keyboard using this view's window token before the activity closes.
				hideSoftInput();
				BaseActivity activity=((BaseActivity)getContext());
				activity.close();
				
			}
		}
	}
	
	/**
	 * 隐藏手机键盘
	 */
	public void hideSoftInput() {
		InputMethodManager inputManger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManger.hideSoftInputFromWindow(getWindowToken(), 0);

	};
}
