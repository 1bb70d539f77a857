package com.fennelin.ps.lockscreen.ui.theme.floatimpl.view;

import android.content.Context;
import android.view.View;

/**
 * 浮动模式下盖在锁屏上的页面(通知列表、密码解锁等),由ParentViewListener负责加到窗口上
 */
public abstract class FloatView {

	/**
	 * 浮动页面的父容器
	 */
	public interface ParentViewListener {
		void addView(View view);

		void removeView(View view);

		void removeAll();
	}

	protected final Context mContext;
	protected final ParentViewListener mParent;
	private View mView;

	public FloatView(Context context, ParentViewListener parent) {
		mContext = context;
		mParent = parent;
	}

	/**
	 * 创建页面内容
	 */
	protected abstract View onCreateView();

	public View getView() {
		if (mView == null) {
			mView = onCreateView();
		}
		return mView;
	}

	/**
	 * 移除父容器中已有的页面后显示本页面
	 */
	public void removeAllAndAdd() {
		mParent.removeAll();
		mParent.addView(getView());
	}

	/**
	 * 关闭本页面
	 */
	public void remove() {
		if (mView != null) {
			mParent.removeView(mView);
		}
	}
}
