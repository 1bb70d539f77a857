/*
 * Shows a web page whose URL arrives in the launching intent, with back, refresh and an optional
 * share button. init reads the URL, share flag, lock-screen flag and cover image URL from the
 * extras. It closes at once when the URL is empty or the network is down; otherwise it builds the
 * views and then starts loading. The chrome client records the current page title and URL, and the
 * share button and share-content listener read them later, so sharing waits until a title has
 * arrived. close finishes the activity, releases the share panel and, when launched from the lock
 * screen, returns to it.
 */
package com.fennelin.ps.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.fennelin.ps.Constant;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen200.ShareComponent;
import com.fennelin.ps.lockscreen200.helper.ShareHelper;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class WebViewAct extends BaseActivity implements View.OnClickListener {
	private StatusBar statusBar;
	private WebView webView;
	private ProgressBar pb;
	private String url;
	private String curPageTitle;
	private String curPageUrl;
	private String shareCoverUrl;
	private ShareComponent shareComponent;
	private boolean share; // 默认不分享
	private boolean isFromLockPage; // 默认不是从锁屏页面跳转而来

	@Override
	public int getLayoutId() {
		return R.layout.common_webview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// When the intent has no extras, getExtras returns null and the reads throw; the catch
		// leaves url null, so the empty check below closes the activity.
		try {
			Bundle bundle = getIntent().getExtras();
			this.url = bundle.getString(Constant.URL);
			this.share = bundle.getBoolean(Constant.SHARE, false);
			this.isFromLockPage = bundle.getBoolean(Constant.FROM_LOCK_PAGE, false);
			this.shareCoverUrl = bundle.getString("imageUrl");
		} catch (NullPointerException e) {
		}
		// Both early exits skip initView, so webView, statusBar and shareComponent stay null;
		// close checks shareComponent for null before using it.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "暂无链接", Toast.LENGTH_SHORT).show();
			close();
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				close();
			} else {
				initView();
				initData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			close();
		} else if (id == R.id.refresh) {
			webView.reload();
		} else if (id == R.id.share) {
			//自定义分享
			if (TextUtils.isEmpty(curPageTitle)) {
				showToastShort("请稍等，页面未加载完毕");
			} else {
				shareComponent.show();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void initData() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setAllowFileAccess(true);// 允许访问文件
		webSettings.supportZoom();// 支持缩放
		webSettings.setBuiltInZoomControls(true);// 显示放大缩小
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.loadUrl(url);
		webView.setWebChromeClient(new DWebChromeClient());
		webView.setWebViewClient(new DWebViewClient());
		webView.setDownloadListener(new DWebViewDownLoadListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// WebView's onResume and onPause are called by reflection; any exception is printed
			// and ignored, and the status bar is still registered.
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		statusBar.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		statusBar.unRegister();
	}

	private final class DWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The alert is confirmed at once, and returning true marks it handled, so no dialog
			// appears and the page script continues.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			curPageTitle = title;
			// Title and URL are captured together so the shared link matches the shared title.
			curPageUrl = view.getUrl();
		}
	}

	private class DWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			// Progress follows the WebView's 0–100 value on each resource load; onPageStarted
			// seeds it at 1 and shows the bar, and onPageFinished sets 100 and hides it.
			pb.setProgress(view.getProgress());
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pb.setProgress(1);
			pb.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pb.setProgress(100);
			pb.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// On any SSL error the load is cancelled rather than continued.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String number = "";
			if (url.startsWith("wtai://wp/mc;")) {
				number = url.substring(13);
			} else if (url.startsWith("tel:")) {
				number = url.substring(4);
			}
			
			boolean result = false;
			if (number != null) {
				if (!"".equals(number)) {
					result = true;
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
					startActivity(intent);
				}
			}
			
			return result;
		}
	}

	protected void initView() {
		statusBar = (StatusBar) findViewById(R.id.statusBar);
		statusBar.setBackgroundColor(0xFF000000);
		statusBar.setColor(0xFFFFFFFF);
		webView = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.pb);
		findViewById(R.id.back).setOnClickListener(this);
		View vRrefresh = findViewById(R.id.refresh);
		vRrefresh.setOnClickListener(this);
		shareComponent = (ShareComponent) findViewById(R.id.sharecomponent);

		// The share button is shown and wired only when the SHARE extra was true.
		if (share) { // 打开分享按钮
			View v = findViewById(R.id.share);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);

			// 设置分享内容
			shareComponent.addShareContentListener(new ShareComponent.ShareContentListener() {
				@Override
				public void setShareContent(String webSite, ShareHelper shareHelper) {
					File coverFile = null;
					// 设置分享图片, 1.缓存文件  2. 本地图片
					// 先获取缓存文件, 不能获取再获取本地图片
					if (!TextUtils.isEmpty(shareCoverUrl)) {
						// The cover is looked up in the image loader's disk cache under the
						// imageUrl extra. If nothing is cached or the file is gone, the bitmap is
						// decoded from LockScreenConfig.appIcon, and a decoding failure is printed
						// without stopping the share.
						coverFile = ImageLoader.getInstance().getDiskCache().get(shareCoverUrl);
					}
					if (coverFile != null && coverFile.exists()) {
						shareHelper.addShareBitmapFile(coverFile);
					} else {
						int appIcon = LockScreenConfig.appIcon;
						try{
							Bitmap appIconBmp = BitmapFactory.decodeResource(getResources(), appIcon);
							shareHelper.setShareBitmap(appIconBmp, true);
						}catch (Throwable e) {
							e.printStackTrace();
						}
					}
					
					String shareTitle = curPageTitle;
					// "&isApp=0" is appended to the recorded page URL; for example, "p?id=1"
					// becomes "p?id=1&isApp=0". For Sina Weibo the link is appended to the title
					// text; QZone and every other site use the title alone.
					String shareDetailUrl = curPageUrl + "&isApp=0";
					if (SinaWeibo.NAME.equals(webSite)) {
						shareTitle = curPageTitle + shareDetailUrl;
					} else if (QZone.NAME.equals(webSite)) {
						shareTitle = curPageTitle;
					}

					shareHelper.setShareType(ShareHelper.ShareContentType.WEBPAGE)
							.setShareContent(shareTitle)
							.setLinkUrl(shareDetailUrl);
				}
			});
		} else {
			// 未打开分享按钮, 改变父布局的 排 布局方式
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) vRrefresh.getLayoutParams();
			// Without a share button, the refresh button is pinned to its parent's right edge.
			int verb = RelativeLayout.ALIGN_PARENT_RIGHT;
			rParams.addRule(verb);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the share panel if it is showing, then steps back in WebView history.
		// Only when neither applies, or when the views were never built, does the key go to super.
		boolean result = true;
		if (webView != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (shareComponent.isShowing()) {
					shareComponent.hide();
					return result;
				} else if (webView.canGoBack()) {
					webView.goBack();
					return result;
				}
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void close() {
		// The activity is finished before the share panel is released; the lock screen is started
		// afterwards only when FROM_LOCK_PAGE was set.
		finish();
		if (shareComponent != null) {
			shareComponent.release();
		}
		if (isFromLockPage) { //如果是从锁屏页面跳转而来，返回锁屏
			startAct(LockScreenAct.class);
		}
	}

	/**
	 * 处理webview调起下载
	 */
	private class DWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				// The download URL is handed to another app through ACTION_VIEW; a failure such as
				// no matching activity is printed and ignored.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The WebView is removed from its parent before destroy, and it is destroyed only
			// while it still has a parent. Exceptions are caught, including a null webView when
			// init closed early.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
