package com.fennelin.ps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表,底部带{@link FooterView}加载条:开启自动加载后,滚动到最后一项(或点击底部条)时回调
 * {@link OnRefreshListener#onPullUpToRefresh()}加载更多
 */
public class FennelinPullToRefreshListView extends PullToRefreshListView {

	/**
	 * 下拉刷新和上拉(滚动到底部)加载更多的回调
	 */
	public interface OnRefreshListener {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	public FooterView mFooterLoadingView;
	private OnRefreshListener mRefreshListener;
	private boolean footerAutoLoading;

	public FennelinPullToRefreshListView(Context context) {
		super(context);
		initFooter(context);
	}

	public FennelinPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public FennelinPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initFooter(context);
	}

	private void initFooter(Context context) {
		mFooterLoadingView = new FooterView(context);
		mFooterLoadingView.setStatus(FooterView.HIDE);
		mFooterLoadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = mFooterLoadingView.getStatus();
				if (status == FooterView.MORE || status == FooterView.BADNETWORK || status == FooterView.TRY_AGAIN) {
					loadMore();
				}
			}
		});
		getRefreshableView().addFooterView(mFooterLoadingView, null, false);
		setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (footerAutoLoading && mFooterLoadingView.getStatus() != FooterView.LOADING) {
					loadMore();
				}
			}
		});
	}

	private void loadMore() {
		if (mRefreshListener != null) {
			mFooterLoadingView.setStatus(FooterView.LOADING);
			mRefreshListener.onPullUpToRefresh();
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
		super.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh();
				}
			}
		});
	}

	/**
	 * @param autoLoading 滚动到底部时是否自动加载更多
	 */
	public void setFooterAutoLoading(boolean autoLoading) {
		footerAutoLoading = autoLoading;
	}

	public boolean isFooterAutoLoading() {
		return footerAutoLoading;
	}
}
