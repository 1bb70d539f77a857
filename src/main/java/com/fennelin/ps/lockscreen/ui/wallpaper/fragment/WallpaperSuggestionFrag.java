/*
 * Shows a pull-to-refresh list of recommended wallpaper groups under a banner header. The list is
 * filled first from the local cache and then from the server. init builds the views, loads the
 * cache and requests page 1. A pull-down reloads page 1 and replaces the list, while a pull-up
 * asks for the next page and appends to it. The isRefresh, isPullDown and isPullUp flags are
 * shared with the Volley callback, which reads them to decide whether a response replaces or
 * extends wallPaperOneClasses, and clears them when the request ends.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperRecommendResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRecommendRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.DetailWallPaperRecommendAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperRecommendAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallPaperRecommendBanner;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSuggestionFrag extends BaseFragment implements FennelinPullToRefreshListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	// 推荐列表
	private List<WallpaperOneClass> wallPaperOneClasses = new ArrayList<WallpaperOneClass>();

	// 接口分页
	private int page = 1;
	// 本地分页
	private static final int PAGE_SIZE = 20;

	// 说明一直在加载网络借口(防止重复加载)
	private boolean isRefresh;
	// 下拉刷新
	private boolean isPullDown;
	// 是否上滑拉取网络数据
	private boolean isPullUp;
	// 是否显示加载的进度条
	private boolean showLoadingBar;
	private WallPaperRecommendAdapter adapter;
	private FennelinPullToRefreshListView pullToRefreshListView;
	private ThemeLoadingBar loadingBar;

	/**
	 * Holds the most recent request started by either load path, so onDestroy can stop it.
	 */
	private WallpaperRecommendRequest request;

	// 广告轮播图
	private WallPaperRecommendBanner banner;

	@Override
	protected int getLayoutId() {
		return R.layout.ls_wallpaper_suggestion;
	}

	@Override
	protected void init() {
		// initWidgets must run first, because doGetLocalData uses the adapter and banner it
		// creates.
		initWidgets();
		doGetLocalData();
		getServerWallPaperRecommends(page);

		// 使用统计
		FennelinClickAgent.onEvent(getActivity(), "paper_tui");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.wall_paper_loadingbar == id) {
			// Taps are ignored while a load is running; otherwise the bar retries with the current
			// page.
			if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
				getServerWallPaperRecommends(page);
			}
		} else if (R.id.iv_skip == id) {
			// Expects an Integer tag on the view; a null tag fails when it is unboxed, and a tag
			// of another type fails the cast.
			int oneClassId = (Integer) v.getTag();
			DetailWallPaperRecommendAct.startAct(getActivity(), oneClassId);
			getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_left_out);
			// 使用统计
			FennelinClickAgent.onEvent(getActivity(), "tui_xiang");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callBack = null;
		loadingBar.release();
		VolleryRequestQueue.stopRequest(request);
	}

	/**
	 * 获取本地的缓存数据
	 */
	private void doGetLocalData() {
		// The cached read is capped at PAGE_SIZE. A non-empty result is shown at once, so the list
		// is not blank while the server call runs.
		List<WallpaperOneClass> wallPaperList = WallpaperClient.getLocalWallPaperOneClasses(1001, PAGE_SIZE);
		if (wallPaperList != null && !wallPaperList.isEmpty()) {
			wallPaperOneClasses.addAll(wallPaperList);
			adapter.refreshData(wallPaperOneClasses);
		} else {
			// 第一次，缓存为空时，等待网络数据返回前，显示进度加载条
			showLoadingBar = true;
		}

		// The banner read passes -1 where the list read passes PAGE_SIZE, and its result goes to
		// the banner whether or not it is empty.
		List<WallpaperOneClass> albumOneClasses = WallpaperClient.getLocalWallPaperOneClasses(1002, -1);
		banner.setAlbumClasses(albumOneClasses);
	}

	/**
	 * 推荐壁纸数据
	 * 
	 * @param iPage
	 */
	private void getServerWallPaperRecommends(int iPage) {
		// isRefresh blocks a second request while one is running; in that case the call does
		// nothing.
		if (!isRefresh) {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				// Without network no request starts and the pull flags stay unchanged. The refresh
				// view is still completed, so it does not keep spinning.
				if (showLoadingBar) {
					loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
				}
				pullToRefreshListView.onRefreshComplete();
				return;
			}
			// The flags are set before the request is queued, so the callback sees them when the
			// response arrives.
			loadStart();
			request = WallpaperClient.doGetWallPaperRecommends(VolleryRequestQueue.getRequestQueue(), iPage, callBack);
		}
	}

	private void loadStart() {
		// Every load started here, the first one included, is handled as a pull-down by the
		// callback, so its result replaces the list.
		isPullDown = true;
		isRefresh = true;
		// Turns footer auto-loading back on, which a status 4 reset may have turned off.
		pullToRefreshListView.setFooterAutoLoading(true);
		if (showLoadingBar) {
			loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
		}
	}

	/**
	 * Each path first clears isRefresh and completes the refresh view, then routes the response by
	 * the pull flags. Only one pull flag is set per request, because both start paths check
	 * isRefresh first.
	 */
	VolleyCallBack callBack = new VolleyCallBack() {

		@Override
		public void success(Object data) {
			loadEnd();
			// A null payload and a response that is not ok are both treated as failures, and each
			// passes its own footer status.
			if (data == null) {
				loadFail();
				onPullToRefreshReset(6);
			} else {
				WallpaperRecommendResponse response = (WallpaperRecommendResponse) data;
				if (response.isOk()) {
					// Both are called, but each does nothing unless its own flag is set.
					refreshOnPullDownData(response);
					refreshOnPullUpData(response);
				} else {
					loadFail();
					onPullToRefreshReset(5);
				}
			}
		}

		@Override
		public void fail(VolleyError error) {
			loadEnd();
			loadFail();
			onPullToRefreshReset(3);
		}

		// Switches the bar to RELOAD only while the first-load bar is showing; otherwise the list
		// keeps its current items.
		private void loadFail() {
			if (showLoadingBar) {
				loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
			}
		}

		private void loadEnd() {
			isRefresh = false;
			pullToRefreshListView.onRefreshComplete();
		}

		private void refreshOnPullDownData(WallpaperRecommendResponse response) {
			if (isPullDown) {
				// The first successful server list hides the bar for good, which lets later pull
				// gestures start requests.
				showLoadingBar = false;
				loadingBar.setVisibility(View.GONE);
				// page ends as 1 in both branches, so the next pull-up asks for page 2.
				page = page == 1 ? page++ : 1;

				List<WallpaperOneClass> results = response.result;
				// A null or empty result keeps the old items on screen instead of blanking the
				// list.
				if (results != null && !results.isEmpty()) {
					wallPaperOneClasses.clear();
					wallPaperOneClasses.addAll(results);
					adapter.refreshData(wallPaperOneClasses);
				}
				banner.setAlbumClasses(response.albumsClass);
				onPullToRefreshReset(0);
			}
		}

		private void refreshOnPullUpData(WallpaperRecommendResponse response) {
			if (isPullUp) {
				// page advances even when the returned page is empty.
				page++;
				List<WallpaperOneClass> results = response.result;
				if (results != null && !results.isEmpty()) {
					wallPaperOneClasses.addAll(results);
					adapter.refreshData(wallPaperOneClasses);
					// Example: after a request for page 2, page becomes 2 and 2 * 20 = 40. With
					// count 35, 40 >= 35 holds, so status 4 is set and footer auto-loading stops.
					if (page * PAGE_SIZE >= response.count) {
						onPullToRefreshReset(4);
					} else {
						onPullToRefreshReset(0);
					}
				} else {
					// With no items returned, status 4 is still chosen when the count says
					// everything is loaded; otherwise status 6 is set, as for a null response.
					if (page * PAGE_SIZE >= response.count) {
						onPullToRefreshReset(4);
					} else {
						onPullToRefreshReset(6);
					}
				}
			}
		}

		// The footer is updated only for pull-up loads, and only status 4 turns footer
		// auto-loading off. Both pull flags are cleared in every case.
		private void onPullToRefreshReset(int status) {
			if (isPullUp) {
				pullToRefreshListView.mFooterLoadingView.setStatus(status);
				pullToRefreshListView.setFooterAutoLoading(4 != status);
			}
			isPullDown = isPullUp = false;
		}
	};

	private void initWidgets() {
		pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.wall_papers);
		pullToRefreshListView.setOnRefreshListener(this);

		ListView mListView = pullToRefreshListView.getRefreshableView();

		banner = new WallPaperRecommendBanner(getActivity());
		// The banner is added as a header, so header rows come before the adapter's items in list
		// positions.
		mListView.addHeaderView(banner);

		adapter = new WallPaperRecommendAdapter(getActivity(), wallPaperOneClasses,this);
		int delay = 100;
		int duration = 500;
		SwingBottomInAnimationAdapter bottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter, delay, duration);
		bottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		loadingBar = (ThemeLoadingBar) findViewById(R.id.wall_paper_loadingbar);
		loadingBar.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WallpaperOneClass oneClass = ((WallpaperOneClass) parent.getItemAtPosition(position));
		// Header rows added with addHeaderView(View) report a null item, so taps on the banner are
		// skipped here.
		if (oneClass != null) {
			DetailWallPaperRecommendAct.startAct(getActivity(), oneClass.id);
			getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_left_out);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Offline, the pull is answered with a toast and, on the first-load screen, the net error
		// bar; the refresh view closes after 100 ms.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToastShort(R.string.network_not_available);
			if (showLoadingBar) {
				loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
			}
			new Handler().postDelayed(new Runnable() {// 为了有延时反应效果
						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 100);
		} else if (!showLoadingBar) {
			// While the first-load bar is up this branch is skipped and pull-down starts nothing;
			// retries then go through the bar.
			getServerWallPaperRecommends(1);
		}
	}

	@Override
	public void onPullUpToRefresh() {
		// Runs only when no load is running and after the first server list has arrived. It skips
		// loadStart, so isPullDown stays false and the response is appended.
		if (!isRefresh && !showLoadingBar) {
			isRefresh = true;
			isPullUp = true;
			// Asks for the page after the last loaded one; page itself only moves once the
			// response comes back.
			request = WallpaperClient.doGetWallPaperRecommends(VolleryRequestQueue.getRequestQueue(), page + 1, callBack);
		}
	}
}
