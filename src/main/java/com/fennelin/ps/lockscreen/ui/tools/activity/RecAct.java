/*
 * Shows a paged list of recommended apps. Cached ads fill the list first, then page 1 is fetched
 * from the server through AdClient, and further pages are requested when the user scrolls to the
 * end. mCurPage, mSizeSum, isLoading and dataFromCache are shared by the scroll callbacks, the
 * load callbacks and the click handler, which use them to choose the next page and to know when to
 * stop. Missing network and failures show on the loading bar while it is visible and on the
 * footer, and clicking either one retries. Two EventManager codes, registered in initWidget and
 * dropped in onDestroy, reload the cache or redraw the list.
 */
package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.ad.RecListResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar.LoadingStatus;
import com.fennelin.ps.lockscreen.ui.tools.adapter.RecAdapter;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.widget.FooterView;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用界面
 */
public final class RecAct extends StatusBarAct implements AbsListView.OnScrollListener,View.OnClickListener,OnEventListener{
	private static final String TAG = RecAct.class.getSimpleName();
	private ThemeLoadingBar loadingBar;
	private ListView mListView;
	private RecAdapter mAdapter;
	private FooterView mFooterView;
	
	/**
	 * Page to request next; calcNextPage advances it after each successful load and sets it to -1
	 * once it passes the last page.
	 */
	private int mCurPage = 1; // 记录当前页
	private boolean mLastItemVisible;
	/**
	 * Total item count reported by the server. It stays 0 until the first successful response, so
	 * scrolling cannot start a load before then.
	 */
	private int mSizeSum;
	private boolean isLoading;
	private View mEmptyView;
	
	/**
	 * True while the list still shows cached items. The next successful response then clears the
	 * list instead of appending, and scroll loads ask for page 1 instead of mCurPage.
	 */
	private boolean dataFromCache;

	@Override
	public int getLayoutId() {
		return R.layout.ls_tools_recommend_app;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initWidget();
	}

	private void initWidget() {
		EventManager.getInstance().registEvent(35, this);
		EventManager.getInstance().registEvent(36, this);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleText("应用推荐");
		titleBarView.getTitleText().setTextColor(getResources().getColor(R.color.setting_nav_title_color));
		titleBarView.setLeftBtnDrawable(R.drawable.setting_btn_back_selector);
		
		loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
		loadingBar.setOnClickListener(this);
		
		mFooterView = new FooterView(this);
		mFooterView.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnScrollListener(this);
		mEmptyView = new View(this);
		// The empty header adds one row to totalItemCount in onScroll. Header and footer are added
		// before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mEmptyView);
		mListView.addFooterView(mFooterView);
		
		mAdapter = new RecAdapter(this, new ArrayList<Ad>());

		mListView.setAdapter(mAdapter);
		
		loadDataFromCache();
		// Set even when the cache was empty, so the first server page always replaces whatever the
		// list holds.
		dataFromCache = true;
		loadDataFromServer(mCurPage);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Skips while a request is in flight or once the list holds mSizeSum items; while mSizeSum
		// is still 0 this also blocks loading, because 0 >= 0.
		if (isLoading || mAdapter.getList().size() >= mSizeSum) {
			return;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
			loadDataFromServer(dataFromCache ? 1:mCurPage);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible row is within one row of the end, and the count includes
		// header and footer; e.g. 12 rows, first 3, 8 visible: 3+8=11 >= 11.
		mLastItemVisible = totalItemCount > 0 ? (firstVisibleItem + visibleItemCount >= totalItemCount - 1) : false;
	}


	/**
	 * 计算下一页的页码，返回-1表示无更多数据，不再自动翻页
	 */
	private int calcNextPage() {
		// Assumes pages of 10 items, so pageSum is mSizeSum / 10 rounded up; e.g. 25 items give 3
		// pages, and with mCurPage at 3 the increment gives 4 > 3, so -1 is returned.
		int pageSum = 0;
		if (mSizeSum % 10 > 0) {
			pageSum = mSizeSum / 10 + 1;
		} else {
			pageSum = mSizeSum / 10;
		}
		mCurPage = mCurPage + 1;
		return mCurPage > pageSum ? -1 : mCurPage;
	}

	private void loadDataFromServer(final int page) {

		// -1 is what calcNextPage returns after the last page.
		if (page == -1) {
			showToastShort("没有更多数据");
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showToastShort(R.string.network_not_available);
				updateLoadingBar(LoadingStatus.NETERROR);
				mFooterView.setStatus(3);
			} else {
				// Both callbacks reset isLoading, so even a null response unblocks scrolling.
				isLoading = true;
				updateLoadingBar(LoadingStatus.LOADING);
				mFooterView.setStatus(2);

				LogUtil.e(TAG, "加载第" + page + "页数据");
				AdClient.getInstance().doGetAdData(page, new VolleyCallBack() {
					@Override
					public void success(Object obj) {
						isLoading = false;
						if (obj != null) {
							loadingBar.setVisibility(View.GONE);
							RecListResponse data = (RecListResponse) obj;

							mSizeSum = data.count;
							List<Ad> list = mAdapter.getList();
							// The first server page replaces the cached items; later pages are
							// appended.
							if (dataFromCache) {
								list.clear();
								dataFromCache = false;
							}
							list.addAll(data.getApps());
							mAdapter.notifyDataSetChanged();
							// 计算总页数
							int pageSum = mSizeSum / 10;
							if (mSizeSum % 10 != 0) {
								pageSum += 1;
							}

							// 最后一页，去除FooterView
							if (mCurPage == pageSum) {
								mListView.removeFooterView(mFooterView);
								mListView.addFooterView(new View(RecAct.this));// 去掉 mFooterView 后添加一个空的 Footer Item
							}

							// e.g. with mSizeSum 25, after page 3 this sets mCurPage to -1, and a
							// later footer retry only shows the no-more-data toast.
							mCurPage = calcNextPage();
						}
					}

					@Override
					public void fail(VolleyError error) {
						isLoading = false;
						showToastLong("加载更多失败");
						// Footer status 5 lets a click on it retry the same page in onClick.
						mFooterView.setStatus(5);
						updateLoadingBar(LoadingStatus.RELOAD);
					}
				});
			}
		}
	}
	
	/**
	 * 加载缓存数据
	 */
	private void loadDataFromCache() {
		List<Ad> recCache = AdClient.getInstance().getCachedAdData(-1);
		if (recCache != null && !recCache.isEmpty()) {
			LogUtil.d(TAG, "推荐数据缓存 = " + recCache);
			loadingBar.setVisibility(View.GONE);
			List<Ad> list = mAdapter.getList();
			list.clear();
			list.addAll(recCache);
			mAdapter.notifyDataSetChanged();
		} 
	}
	
	private void updateLoadingBar(LoadingStatus status) {
		// Once the first data hides the bar, errors show only on the footer.
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setStaus(status);
		}
	}

	/**
	 * 网络或数据错误时，loadingBar或footerView处理单击事件
	 */
	@Override
	public void onClick(View v) {
		// updateLoadingBar stops changing the bar once it is hidden, so this reads the status it
		// had then. Any status other than LOADING restarts from page 1, whichever view was
		// clicked.
		LoadingStatus status = loadingBar.getStatus();
		if (status != LoadingStatus.LOADING) {
			loadDataFromServer(1);
		} else {
			if (v instanceof FooterView) {
				int state = ((FooterView) v).getStatus();
				if (state == 5
						|| state == 3) {
					// Retries mCurPage only when the footer shows status 5, set on failure, or 3,
					// set when there is no network.
					loadDataFromServer(mCurPage);
				}
			}
		}
	}

	@Override
	public void onEvent(Event event) {
		int code = event.getAction();
		if (code == 35) {// 重新获取缓存，填充列表
			// Reloading the cache replaces the list but leaves mCurPage, mSizeSum and
			// dataFromCache as they are.
			loadDataFromCache();
		} else if (code == 36) {
			mAdapter.notifyDataSetChanged();// 通知刷新视图
		}
	}

	@Override
	public void close() {
		// In float mode, FloatServiceHelper.onScreenOn runs before the activity finishes.
		if (LockSPUtil.isFloatMode()) {//如果为浮动模式
			FloatServiceHelper.onScreenOn(this);
		}
		this.finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every listener on the shared DownloadClient, then drops the two event
		// registrations made in initWidget.
		DownloadClient.getInstance().clearAllListener();
		EventManager.getInstance().unregistEvent(35, this);
		EventManager.getInstance().unregistEvent(36, this);
	}
}
