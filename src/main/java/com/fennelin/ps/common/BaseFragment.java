package com.fennelin.ps.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.library.R;

/**
 * Fragment的基类,按{@link #getLayoutId()}加载布局后调用{@link #init()},提供查找View、Toast和启动页面等公共方法
 */
public abstract class BaseFragment extends Fragment {
	protected final String LOG_TAG = this.getClass().getSimpleName() + " = ";

	protected Context context;
	private View mRootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutId(), container, false);
		init();
		return mRootView;
	}

	protected abstract int getLayoutId();

	protected abstract void init();

	public View findViewById(int id) {
		return mRootView == null ? null : mRootView.findViewById(id);
	}

	/**
	 * Toast提示(短提示),未依附Activity时不弹出
	 */
	public void showToastShort(String msg) {
		if (getActivity() != null && isAdded()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToastShort(int resid) {
		if (getActivity() != null && isAdded()) {
			Toast.makeText(getActivity(), getString(resid), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭所在的页面(由页面自己的close()关闭，带它的动画)
	 */
	public void close() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).close();
		} else {
			finish();
		}
	}

	public void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected void startActWithSysAnim(Class<?> clazz) {
		startActivity(new Intent(getActivity(), clazz));
		getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}
}
