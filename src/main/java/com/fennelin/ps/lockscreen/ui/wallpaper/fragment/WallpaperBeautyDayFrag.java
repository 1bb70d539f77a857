package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperResponse;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallpaperAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallpaperBeautyDayAdapter;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 美一天: 每日壁纸列表,点击进入全屏壁纸(WallpaperAct)
 */
public class WallpaperBeautyDayFrag extends BaseFragment implements FennelinPullToRefreshListView.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 与WallpaperAct一致: 一次取的条数和支持的最大模版
	private static final int PAGE_SIZE = 100;
	private static final int MAX_MODEL = 23;

	private List<WallpaperEntity> wallpapers = new ArrayList<WallpaperEntity>();

	// 说明一直在加载网络借口(防止重复加载)
	private boolean isRefresh;
	// 是否显示加载的进度条
	private boolean showLoadingBar;

	private WallpaperBeautyDayAdapter adapter;
	private FennelinPullToRefreshListView pullToRefreshListView;
	private ThemeLoadingBar loadingBar;

	private WallpaperRequest request;

	@Override
	protected int getLayoutId() {
		return R.layout.ls_wallpaper_beauty_day;
	}

	@Override
	protected void init() {
		initWidgets();
		doGetLocalData();
		getServerWallpapers();
	}

	private void initWidgets() {
		pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.ls_wall_paper_beauty_days);
		pullToRefreshListView.setOnRefreshListener(this);

		ListView mListView = pullToRefreshListView.getRefreshableView();
		adapter = new WallpaperBeautyDayAdapter(getActivity(), wallpapers, AdClient.AdType.WALLPAPER_BEAUTY_DAY);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		loadingBar = (ThemeLoadingBar) findViewById(R.id.wall_paper_beauty_day_loadingbar);
		loadingBar.setOnClickListener(this);
	}

	/**
	 * 本地缓存的壁纸
	 */
	private void doGetLocalData() {
		List<WallpaperEntity> localList = WallpaperClient.getLocalWallpapers();
		List<WallpaperEntity> tempList = new ArrayList<WallpaperEntity>();
		for (WallpaperEntity wallpaper : localList) {
			if (wallpaper.model <= MAX_MODEL) {
				tempList.add(wallpaper);
			}
		}
		if (!tempList.isEmpty()) {
			showLoadingBar = false;
			loadingBar.setVisibility(View.GONE);
			wallpapers.clear();
			wallpapers.addAll(tempList);
			adapter.setList(wallpapers);
			adapter.notifyDataSetChanged();
		} else {
			// 缓存为空时，等待网络数据返回前，显示进度加载条
			showLoadingBar = true;
		}
	}

	private void getServerWallpapers() {
		if (!isRefresh) {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				if (showLoadingBar) {
					loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
				}
				pullToRefreshListView.onRefreshComplete();
				return;
			}
			isRefresh = true;
			if (showLoadingBar) {
				loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
			}
			request = WallpaperClient.doGetWallpapers(VolleryRequestQueue.getRequestQueue(), 1, PAGE_SIZE, callBack);
		}
	}

	VolleyCallBack callBack = new VolleyCallBack() {

		@Override
		public void success(Object data) {
			loadEnd();
			if (data != null && ((WallpaperResponse) data).status) {
				doGetLocalData();
			} else {
				loadFail();
			}
		}

		@Override
		public void fail(VolleyError error) {
			loadEnd();
			loadFail();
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
	};

	@Override
	public void onClick(View v) {
		if (R.id.wall_paper_beauty_day_loadingbar == v.getId()) {
			if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
				getServerWallpapers();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof WallpaperEntity) {
			WallpaperAct.startAct(false, wallpapers.indexOf(item), getActivity());
			getActivity().overridePendingTransition(R.anim.large_img_zoom_out, R.anim.plugin_anim_none);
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
		} else {
			getServerWallpapers();
		}
	}

	@Override
	public void onPullUpToRefresh() {
		// 一次取全部，没有更多
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callBack = null;
		loadingBar.release();
		VolleryRequestQueue.stopRequest(request);
	}
}
