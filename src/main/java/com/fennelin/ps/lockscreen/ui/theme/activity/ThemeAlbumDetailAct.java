/*
 * Lists the themes of one album passed in through the intent, either in stored order or sorted by
 * download count, and the title bar's right button toggles between the two. Each resume re-reads
 * the album's themes from local storage and overlays the user's like and comment data, but only
 * the first resume also starts a server request. Pull-to-refresh repeats that request, and
 * isRefresh stops a second one from starting while one is in flight. After a successful response,
 * loadDataSuccess makes refreshData() use the category cache as is, and the list is rebuilt.
 */
package com.fennelin.ps.lockscreen.ui.theme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.OneLineTitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumDetailResponse;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumListResponse;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeUserEntity;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeAlbumDetailRequest;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeAlbumDetailAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ThemeAlbumDetailAct extends StatusBarAct implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private FennelinPullToRefreshListView pullToRefreshListView;
	/**
	 * True from sending the album request until its success or fail callback; while set, it blocks
	 * new requests and the new/hot toggle.
	 */
	private boolean isRefresh;
	private boolean hasGetData;

	private ThemeAlbumListResponse.OneAlbum album;

	private ImageButton newHotBtn;

	private ThemeAlbumDetailAdapter adapter;
	private final static String ALBUM_KEY = "album";
	private ThemeAlbumDetailRequest themeListRequest;

	public static void startAct(ThemeAlbumListResponse.OneAlbum album, Context context) {
		Intent intent = new Intent(context, ThemeAlbumDetailAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(ALBUM_KEY, album);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ls_theme_album_list;
	}

	@Override
	public void init(final Bundle savedInstanceState) {
		album = (ThemeAlbumListResponse.OneAlbum) getIntent().getExtras().get(ALBUM_KEY);
		if (!TextUtils.isEmpty(album.enName)) {
			MobclickAgent.onEvent(this, "theme_album", album.enName);
		}
		initWidget();
		adapter = new ThemeAlbumDetailAdapter(this, new ArrayList<ThemeEntity>());
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
		// Only the first resume fetches from the server; later resumes, such as returning from a
		// theme's detail screen, only re-read local data.
		if (!hasGetData) {
			hasGetData = true;
			pullToRefreshListView.setRefreshing();
			getServerThemeList();
		}
	}

	private void refreshData() {
		List<ThemeEntity> cacheThemes = ThemeClient.getThemeByCategory(ThemeTypeEnum.FINE, album.id);
		List<ThemeEntity> data = cacheThemes;
		List<ThemeEntity> albumThemes = album.themes;
		boolean isEqual = true;
		// 如果还未成功拉去数据
		if (!loadDataSuccess) {
			// Before any successful server load, the cached category list is used only if it holds
			// at least as many themes as the album and its leading entries match the album's by
			// enName, in order. For example, album A,B,C against cache A,B fails the size check,
			// so the code falls back to looking up the album's own themes.
			if (cacheThemes == null || cacheThemes.isEmpty() || cacheThemes.size() < albumThemes.size()) {
				isEqual = false;
			}else{
				isEqual = true;
				for(int i=0;i<albumThemes.size();i++){
					if(!albumThemes.get(i).enName.equals(cacheThemes.get(i).enName)){
						isEqual = false;
						break;
					}
				}
			}
		}

		if (!isEqual) {
			data = ThemeDao.getThemesByThemes(albumThemes);
		}
		if (data == null || data.isEmpty()) return;
		// 设置点赞信息
		Map<String, ThemeUserEntity> userMap = ThemeUserDao.getThemeUserMap();
		// Likes and comment counts come from the per-user table keyed by enName and are copied
		// onto the theme objects that the adapter will show.
		for (ThemeEntity theme : data) {
			ThemeUserEntity user = userMap.get(theme.enName);
			if (user != null) {
				theme.isSupported = user.isSupported;
				theme.commCount = (int) user.commCount;
			}
		}
		refreshData(data);
	}

	private void initWidget() {
		OneLineTitleBarView menuBar = (OneLineTitleBarView) findViewById(R.id.titlebar);
		menuBar.setTitleText(album.name);
		menuBar.getTitleText().setTextColor(getResources().getColor(R.color.setting_nav_title_color));
		menuBar.setLeftBtnDrawable(R.drawable.setting_btn_back_selector);
		menuBar.setRightBtnDrawable(R.drawable.ls_theme_album_detail_new_selector);
		menuBar.setOnRightBtnClickListener(this);
		newHotBtn = menuBar.getRightButton();
		pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void close() {
		closeWithSysAnim();
	}

	@Override
	public void onClick(View v) {
		if (isRefresh) return;
		switch (v.getId()) {
		default:
			// The right button is the only view wired to this listener. Its selected state means
			// hot mode, so a click flips it: an unselected button shows the hot list and becomes
			// selected, and a selected one returns to the new list.
			boolean isHot = v.isSelected();
			isHot = !isHot ? true : false;
			if (isHot) {
				adapter.refresh(hotList);
			} else {
				adapter.refresh(newList);
			}
			// Jumps back to the top because the row order just changed.
			pullToRefreshListView.getRefreshableView().setSelection(0);
			v.setSelected(isHot);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one before indexing the adapter's list, so row 1
		// opens the theme at index 0.
		ThemeHelper.startThemeDetailAct(this, position - 1, adapter.getList());
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getServerThemeList();
	}

	private boolean loadDataSuccess;

	private void getServerThemeList() {
		if (isRefresh) return;
		if (!NetworkUtil.isNetworkAvailable(this)) {
			this.showToastShort(R.string.network_not_available);
			// Without a network, onRefreshComplete is posted 50 ms later instead of being called
			// at once, so it runs after the current call returns, including right after
			// setRefreshing() in onResume.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					pullToRefreshListView.onRefreshComplete();
				}
			}.sendEmptyMessageDelayed(0, 50);
			return;
		}
		isRefresh = true;
		themeListRequest = new ThemeAlbumDetailRequest(album.id);
		themeListRequest.doTask(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {
			@Override
			public void success(Object response) {
				refreshEnd();
				if (response == null) {
					refreshError();
					return;
				}
				ThemeAlbumDetailResponse albumResponse = (ThemeAlbumDetailResponse) response;
				if (!albumResponse.isOk()) {
					refreshError();
					return;
				}
				// Marks the server load as done, so refreshData() uses the category cache without
				// comparing it to album.themes.
				loadDataSuccess = true;
				refreshData();
			}
			@Override
			public void fail(VolleyError error) {
				refreshEnd();
				refreshError();
			}
			// Called first in both callbacks, so the guard clears and the pull indicator stops
			// whether or not the response is usable.
			private void refreshEnd() {
				isRefresh = false;
				pullToRefreshListView.onRefreshComplete();
			}
			private void refreshError() {
				ThemeAlbumDetailAct.this.showToastShort("加载失败");
			}
		});
	}

	private void refreshData(List<ThemeEntity> result) {
		if (result == null || result.isEmpty()) return;
		// newList keeps the given order and hotList is a copy sorted by download count, so
		// switching modes needs no reload.
		newList.clear();
		newList.addAll(result);
		hotList.clear();
		hotList.addAll(newList);
		Collections.sort(hotList, new ThemeHotComparator());
		if (isNewMode()) {
			adapter.refresh(result);
		} else {
			adapter.refresh(hotList);
		}
	}

	List<ThemeEntity> newList = new ArrayList<ThemeEntity>();
	List<ThemeEntity> hotList = new ArrayList<ThemeEntity>();

	/**
	 * An unselected toggle button means the stored (new) order.
	 */
	private boolean isNewMode() {
		return !newHotBtn.isSelected();
	}

	private class ThemeHotComparator implements Comparator<ThemeEntity> {
		@Override
		public int compare(ThemeEntity lhs, ThemeEntity rhs) {
			long compare = lhs.downloadNum - rhs.downloadNum;
			// Orders by downloadNum, highest first. For example, 10 against 3 gives a difference
			// of 7 and returns -1, so 10 comes first.
			return compare > 0 ? -1 : (compare < 0 ? 1 : 0);
		}
	}
}
