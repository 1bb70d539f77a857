/*
 * Full-screen list of the news entries stored for the current theme, looked up by the theme's
 * enName. Tapping an entry opens its URL in WebViewAct, with a client parameter appended. The
 * close button leads to close(), which finishes the activity with an exit animation. Separately,
 * the first large cover URL is posted to a main-thread handler after a one-second delay; the
 * handler decodes that image from the Volley cache, blurs it and sets it as the page background.
 * With no current theme, init leaves the list and close button unwired.
 */
package com.fennelin.ps.lockscreen.ui.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Cache;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.plugin.theme.container.db.ThemePluginClient;
import com.fennelin.plugin.theme.container.db.entity.ThemeNew;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.ui.news.adapter.ThemeNewsAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class ThemeNewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {

	private FennelinPullToRefreshListView listView;
	private List<ThemeNew> themeNews;

	private ThemeNewsAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ThemeNew themeNew = (ThemeNew) parent.getItemAtPosition(position);
		if (themeNew != null) {
			Intent intent = new Intent(this, WebViewAct.class);
			// The suffix starts with '&', so the stored URL is expected to already carry a query
			// string.
			String url = new StringBuilder(themeNew.url).append("&client=searchapp").toString();
			intent.putExtra(Constant.URL, url);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.ls_theme_news;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
		if (curThemeEntity != null) {
			themeNews = ThemePluginClient.getInstance(this)
					.queryReadedNewsByName(curThemeEntity.enName);
			listView = (FennelinPullToRefreshListView) findViewById(R.id.ls_theme_news);
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			adapter = new ThemeNewsAdapter(this,themeNews);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			findViewById(R.id.iv_news_close).setOnClickListener(this);

			blurBGBitmap(curThemeEntity.coverBigUrls);
		}
	}

	@Override
	public void close() {
		finish();
		// Passing 0 gives the screen being returned to no enter animation; only this screen's exit
		// animates.
		overridePendingTransition(0, R.anim.large_img_zoom_in);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_news_close) {
			close();
		}
	}
	/**
	 * Bound to the main looper so the view update runs on the UI thread even though the message is
	 * sent from a worker thread. It only uses bytes already in the Volley cache, so an uncached or
	 * undecodable image leaves the background unchanged.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			String url = (String)msg.obj;
			// 模糊化方法
			Cache.Entry entry = VolleryRequestQueue.getRequestQueue().getCache().get(url);
			Bitmap bitmap = entry == null ? null : BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
			if (bitmap != null) {
				Bitmap blurBitmap = ImgClient.getInstance().blurBitmap(bitmap);
				setBackground(R.id.bg_theme_news,blurBitmap);
			}	
		}
	};
	
	/**
	 * Uses only the first URL; a null or empty list or a blank URL does nothing.
	 */
	private void blurBGBitmap(List<String> coverBigUrls){
		if (coverBigUrls == null || coverBigUrls.isEmpty()) {
			return;
		}
		final String coverBgUrl = coverBigUrls.get(0);
		if (!TextUtils.isEmpty(coverBgUrl)) {
			Thread blurThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker thread only queues the message; decoding and blurring happen
					// later in the handler.
					Message message = handler.obtainMessage(0, coverBgUrl);
					handler.sendMessageDelayed(message, 1000);
				}
			});
			blurThread.start();
		}
	}
	
	private void setBackground(int resId,Bitmap bitmap) {
		// Skips null or recycled bitmaps, since a recycled bitmap cannot be drawn.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		View view = findViewById(resId);			
		BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
		view.setBackgroundDrawable(drawable);
	}

}
