package com.fennelin.ps.lockscreen200;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen200.helper.ShareHelper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享面板：微信、朋友圈、QQ空间、新浪微博。点击时由{@link ShareContentListener}设置分享内容后分享
 */
public class ShareComponent extends FrameLayout implements View.OnClickListener, PlatformActionListener {

	/**
	 * 设置分享内容
	 */
	public interface ShareContentListener {
		/**
		 * @param webSite
		 *            分享到的平台名，如 Wechat.NAME
		 * @param shareHelper
		 *            设置内容用
		 */
		void setShareContent(String webSite, ShareHelper shareHelper);
	}

	private ShareContentListener shareContentListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ShareComponent(Context context) {
		this(context, null);
	}

	public ShareComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ls_share_component, this, true);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_weixin_friend).setOnClickListener(this);
		findViewById(R.id.share_qqspace).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		// 点击面板外的区域关闭
		setOnClickListener(this);
		setVisibility(View.GONE);
	}

	public void addShareContentListener(ShareContentListener listener) {
		shareContentListener = listener;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void release() {
		shareContentListener = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String webSite = null;
		if (id == R.id.share_weixin) {
			webSite = Wechat.NAME;
		} else if (id == R.id.share_weixin_friend) {
			webSite = WechatMoments.NAME;
		} else if (id == R.id.share_qqspace) {
			webSite = QZone.NAME;
		} else if (id == R.id.share_sina) {
			webSite = SinaWeibo.NAME;
		}
		hide();
		if (webSite != null && shareContentListener != null) {
			ShareHelper shareHelper = ShareHelper.getInstance(getContext()).reset();
			shareContentListener.setShareContent(webSite, shareHelper);
			shareHelper.share2Platform(webSite, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("取消分享");
	}

	private void toast(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
