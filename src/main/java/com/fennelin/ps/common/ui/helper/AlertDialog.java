/*
 * Builds modal dialogs whose width is fixed to the screen. A builder subclass supplies the content
 * view through createView, and BaseBuilder.create wraps that view in a new AlertDialog sized to
 * 90% of the display width. CommonBuilder fills in a title, a message and left/right buttons from
 * values gathered by its chained setters. Any button without its own listener falls back to the
 * builder, which dismisses the dialog. Setters must be called before create or show, because the
 * view is built only then.
 */
package com.fennelin.ps.common.ui.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;

public final class AlertDialog extends Dialog {

	/**
	 * Private so that dialogs come only from a builder; touching outside the dialog does not
	 * cancel it.
	 */
	private AlertDialog(Context context) {
		super(context, R.style.dialog_add_img);

		setCanceledOnTouchOutside(false);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Width is 90% of the display width in pixels, truncated to an int; for example, 1080 px
		// gives 972 px.
		p.width = (int) (dm.widthPixels * 0.9);
		window.setAttributes(p);
	}

	public static abstract class BaseBuilder implements View.OnClickListener {
		/**
		 * Holds the dialog from the latest create call; dismissDialog uses it, so it must not run
		 * before create.
		 */
		protected AlertDialog mAlertDialog;
		protected Context mContext;
		private View mRootView;
		private DialogInterface.OnKeyListener mOnKeyListener;

		public BaseBuilder(Context context) {
			this.mContext = context;
		}

		abstract protected View createView();

		/**
		 * 创建(Create)新的AlertDialog实例
		 */
		public AlertDialog create() {
			mAlertDialog = new AlertDialog(mContext);
			mAlertDialog.setContentView(createView());
			if (mOnKeyListener != null) {
				mAlertDialog.setOnKeyListener(mOnKeyListener);
			}
			return mAlertDialog;
		}

		/**
		 * 展现(Show)新创建的AlertDialog实例
		 */
		public AlertDialog show() {
			AlertDialog dlg = create();
			dlg.show();
			return dlg;
		}

		public void dismissDialog() {
			mAlertDialog.dismiss();
		}

		protected View inflate(int layoutId) {
			// Stores the root so that later findViewById calls search this view; a subclass's
			// createView should call this before looking up children.
			mRootView = LayoutInflater.from(mContext).inflate(layoutId, null);
			return mRootView;
		}

		protected View findViewById(int id) {
			// Returns null until inflate has run.
			return mRootView == null ? null : mRootView.findViewById(id);
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
		}

		public BaseBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.mOnKeyListener = listener;
			return this;
		}
	}

	/**
	 * 常用对话框, 提供title、提示内容以及确定、取消两个按钮
	 */
	public static class CommonBuilder extends BaseBuilder {

		public static final int LEFT_BUTTON_ID = R.id.btn_left;
		public static final int RIGHT_BUTTON_ID = R.id.btn_right;

		protected String mTitle;
		protected String mContent;
		protected String mLeftBtnText;
		protected String mRightBtnText;
		protected View.OnClickListener mLeftBtnListener;
		protected View.OnClickListener mRightBtnListener;
		protected boolean mSingleButton = false;
		protected boolean mMessageAlignLeft;
		private float mMessageSize;
		private int mTitleVisible = View.VISIBLE;

		public CommonBuilder(Context context) {
			super(context);
		}

		protected View createView() {
			View view = inflate(R.layout.common_dlg);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(mTitle == null ? "" : mTitle);
			title.setVisibility(mTitleVisible);

			TextView message = (TextView) findViewById(R.id.content);
			message.setText(mContent == null ? "" : mContent);
			if (mMessageAlignLeft) {
				message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

			// The size is in pixels and is applied only when positive, so the default of 0 keeps
			// the layout's size.
			if (mMessageSize > 0) {
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMessageSize);
			}

			TextView btnLeft = (TextView) findViewById(R.id.btn_left);
			btnLeft.setText(mLeftBtnText == null ? "取消" : mLeftBtnText);
			// Without a custom listener, the builder's onClick dismisses the dialog; a custom
			// listener replaces that behaviour, so it must dismiss on its own, for example through
			// dismissDialog.
			btnLeft.setOnClickListener(mLeftBtnListener == null ? this : mLeftBtnListener);
			// Single-button mode hides the left button and the divider, leaving only the right
			// button.
			if (mSingleButton) {
				findViewById(R.id.split_line).setVisibility(View.GONE);
				btnLeft.setVisibility(View.GONE);
			}

			TextView btnRight = (TextView) findViewById(R.id.btn_right);
			btnRight.setText(mRightBtnText == null ? "确认" : mRightBtnText);
			btnRight.setOnClickListener(mRightBtnListener == null ? this : mRightBtnListener);

			return view;
		}

		public CommonBuilder setMessageAlignLeft(boolean mMessageAlignLeft) {
			this.mMessageAlignLeft = mMessageAlignLeft;
			return this;
		}

		public CommonBuilder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public CommonBuilder setTitleVisible(int visible) {
			this.mTitleVisible = visible;
			return this;
		}

		public CommonBuilder setMessage(String text) {
			this.mContent = text;
			return this;
		}

		public CommonBuilder setMessageSize(float size) {
			this.mMessageSize = size;
			return this;
		}

		public CommonBuilder setLeftBtnText(String btnText) {
			this.mLeftBtnText = btnText;
			return this;
		}

		public CommonBuilder setRightBtnText(String btnText) {
			this.mRightBtnText = btnText;
			return this;
		}

		public CommonBuilder setLeftBtnListener(View.OnClickListener listener) {
			mLeftBtnListener = listener;
			return this;
		}

		public CommonBuilder setRightBtnListener(View.OnClickListener listener) {
			this.mRightBtnListener = listener;
			return this;
		}

		public CommonBuilder setSingleButton() {
			mSingleButton = true;
			return this;
		}
	}
}
