package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperClassRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallPaperDetailClassifiesAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperClassAdapter;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸分类: 每行两个分类，点击进入分类详情(WallPaperDetailClassifiesAct)
 */
public class WallpaperClassifyFrag extends BaseFragment implements FennelinPullToRefreshListView.OnRefreshListener,
		View.OnClickListener {

	// 分类列表
	private List<WallpaperOneClass> oneClasses = new ArrayList<WallpaperOneClass>();

	// 接口分页
	private int page = 1;
	private static final int PAGE_SIZE = 20;

	// 说明一直在加载网络借口(防止重复加载)
	private boolean isRefresh;
	// 下拉刷新
	private boolean isPullDown;
	// 是否上滑拉取网络数据
	private boolean isPullUp;
	// 是否显示加载的进度条
	private boolean showLoadingBar;

	private WallPaperClassAdapter adapter;
	private FennelinPullToRefreshListView pullToRefreshListView;
	private ThemeLoadingBar loadingBar;

	private WallpaperClassRequest request;

	@Override
	protected int getLayoutId() {
		return R.layout.ls_wall_paper_class_grid;
	}

	@Override
	protected void init() {
		initWidgets();
		doGetLocalData();
		getServerWallPaperClasses(page);
	}

	private void initWidgets() {
		pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.ls_wall_paper_classifies);
		pullToRefreshListView.setOnRefreshListener(this);

		ListView mListView = pullToRefreshListView.getRefreshableView();
		adapter = new WallPaperClassAdapter(getActivity(), oneClasses, this);
		mListView.setAdapter(adapter);

		loadingBar = (ThemeLoadingBar) findViewById(R.id.wall_paper_class_loadingBar);
		loadingBar.setOnClickListener(this);
	}

	/**
	 * 获取本地的缓存数据
	 */
	private void doGetLocalData() {
		List<WallpaperOneClass> localList = WallpaperClient.getLocalWallPaperOneClasses(WallpaperDao.WALL_PAPER_CLASS, -1);
		if (localList != null && !localList.isEmpty()) {
			oneClasses.addAll(localList);
			adapter.refreshData(oneClasses);
		} else {
			// 第一次，缓存为空时，等待网络数据返回前，显示进度加载条
			showLoadingBar = true;
		}
	}

	private void getServerWallPaperClasses(int iPage) {
		if (!isRefresh) {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				if (showLoadingBar) {
					loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
				}
				pullToRefreshListView.onRefreshComplete();
				return;
			}
			isPullDown = true;
			isRefresh = true;
			pullToRefreshListView.setFooterAutoLoading(true);
			if (showLoadingBar) {
				loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
			}
			request = WallpaperClient.doGetWallPaperClasses(VolleryRequestQueue.getRequestQueue(), iPage, PAGE_SIZE, callBack);
		}
	}

	VolleyCallBack callBack = new VolleyCallBack() {

		@Override
		public void success(Object data) {
			loadEnd();
			if (data == null) {
				loadFail();
				onPullToRefreshReset(6);
			} else {
				WallpaperClassResponse response = (WallpaperClassResponse) data;
				if (response.isOk()) {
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

		private void loadFail() {
			if (showLoadingBar) {
				loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
			}
		}

		private void loadEnd() {
			isRefresh = false;
			pullToRefreshListView.onRefreshComplete();
		}

		private void refreshOnPullDownData(WallpaperClassResponse response) {
			if (isPullDown) {
				showLoadingBar = false;
				loadingBar.setVisibility(View.GONE);
				page = 1;
				List<WallpaperOneClass> results = response.result;
				if (results != null && !results.isEmpty()) {
					oneClasses.clear();
					oneClasses.addAll(results);
					adapter.refreshData(oneClasses);
				}
				onPullToRefreshReset(0);
			}
		}

		private void refreshOnPullUpData(WallpaperClassResponse response) {
			if (isPullUp) {
				List<WallpaperOneClass> results = response.result;
				if (results != null && !results.isEmpty()) {
					page++;
					oneClasses.addAll(results);
					adapter.refreshData(oneClasses);
				}
				if (page * PAGE_SIZE >= response.count) {
					onPullToRefreshReset(4);
				} else {
					onPullToRefreshReset(results != null && !results.isEmpty() ? 0 : 6);
				}
			}
		}

		private void onPullToRefreshReset(int status) {
			if (isPullUp) {
				pullToRefreshListView.mFooterLoadingView.setStatus(status);
				pullToRefreshListView.setFooterAutoLoading(4 != status);
			}
			isPullDown = isPullUp = false;
		}
	};

	@Override
	public void onClick(View v) {
		if (R.id.wall_paper_class_loadingBar == v.getId()) {
			if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
				getServerWallPaperClasses(page);
			}
		} else {
			// 分类图片点击, tag中为分类的位置
			WallpaperOneClass oneClass = oneClasses.get((Integer) v.getTag(R.id.wall_paper_one_img_index));
			WallPaperDetailClassifiesAct.startAct(getActivity(), oneClass.id);
			getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_left_out);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToastShort(R.string.network_not_available);
			new Handler().postDelayed(new Runnable() {// 为了有延时反应效果
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 100);
		} else if (!showLoadingBar) {
			getServerWallPaperClasses(1);
		}
	}

	@Override
	public void onPullUpToRefresh() {
		if (!isRefresh && !showLoadingBar) {
			isRefresh = true;
			isPullUp = true;
			request = WallpaperClient.doGetWallPaperClasses(VolleryRequestQueue.getRequestQueue(), page + 1, PAGE_SIZE, callBack);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callBack = null;
		loadingBar.release();
		VolleryRequestQueue.stopRequest(request);
	}
}
