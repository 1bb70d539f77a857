/*
 * Footer bar for a list that shows one load state at a time by switching a text label, two icons
 * and a frame-animated progress image, all inflated from one layout. Both constructors run init,
 * which inflates the layout, looks up the child views, assigns a fixed id and starts in LOADING.
 * setStatus then sets every child's visibility and text for the requested state code. For three
 * states a caller message replaces the default text. getStatus returns the last code passed in,
 * even one no case handles.
 */
package com.fennelin.ps.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.R;

/**
 * 底部刷新条
 */
public class FooterView extends RelativeLayout {

	/**
	 * 隐藏，显示更多，正在加载，网络异常，显示完成
	 */
	public final static int HIDE = 0, MORE = 1, LOADING = 2, BADNETWORK = 3,
			FINISH = 4, TRY_AGAIN = 5, HAS_NO_RESULT = 6;
	/**
	 * Lies outside the codes 0 to 6, so passing it to setStatus is recorded but changes nothing.
	 */
	public static final int FOOTER_STATUS_DEFAULT_VAL = -1;

	private ImageView mFooterImage;
	/**
	 * Its background must be an AnimationDrawable, because startAnim and stopAnim cast it.
	 */
	private ImageView mFooterLoading;
	private ImageView mFooterFinishImage;
	private TextView textView;
	private int curStatus;
	private Context mContext;

	public FooterView(Context context, AttributeSet bs) {
		super(context, bs);
		mContext = context;
		init();
	}

	public FooterView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {

		// Attaching to this view puts the layout's children directly inside it, so the
		// findViewById lookups below can find them.
		LayoutInflater.from(mContext).inflate(
				R.layout.pull_to_refresh_loading_footer, this, true);

		mFooterImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mFooterLoading = (ImageView) findViewById(R.id.pull_to_refresh_progress);
		mFooterFinishImage = (ImageView) findViewById(R.id.pull_to_refresh__finish_image);
		textView = (TextView) findViewById(R.id.pull_to_refresh_text);
		// Runs after the superclass constructor, so this id replaces any id set in XML attributes.
		setId(R.id.loading_status_footer);
		// The footer therefore starts visible, with "加载..." shown and the animation running.
		setStatus(LOADING);
	}

	/**
	 * Changes only the horizontal padding and keeps the current top and bottom values.
	 */
	public void setPadding(int left, int right) {
		this.setPadding(left, getPaddingTop(), right, getPaddingBottom());
	}

	public void setPaddingTopBottom(int top, int bottom) {
		this.setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
	}

	public void setStatus(int status) {
		setStatus(status, null);

	}

	/**
	 * Each visible case sets every child, because the previous state may have left any of them
	 * shown. HIDE only hides the footer itself, and leaves the children as they were. FINISH and
	 * HAS_NO_RESULT clear the click listener, so taps do nothing until a listener is set again.
	 */
	public void setStatus(int status, String msg) {
		// Stored before the switch, so an unhandled code such as 7 still becomes the current
		// status.
		curStatus = status;

		switch (status) {
		case HIDE:
			this.setVisibility(View.GONE);
			break;
		case MORE:
			mFooterFinishImage.setVisibility(View.GONE);
			mFooterImage.setVisibility(View.GONE);
			stopAnim();
			textView.setVisibility(View.VISIBLE);
			textView.setText("点击加载更多");
			setVisibility(View.VISIBLE);
			break;
		case LOADING:
			mFooterFinishImage.setVisibility(View.GONE);
			mFooterImage.setVisibility(View.GONE);
			textView.setText("加载...");
			startAnim();
			textView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			break;
		case BADNETWORK:
			stopAnim();
			mFooterFinishImage.setVisibility(View.GONE);
			mFooterImage.setImageResource(R.drawable.footer_network_error);
			mFooterImage.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg == null ? "网络异常,点击重试" : msg);
			setVisibility(View.VISIBLE);
			break;
		case FINISH:
			stopAnim();
			mFooterFinishImage.setVisibility(View.VISIBLE);
			mFooterImage.setVisibility(View.GONE);
			textView.setText("");
			textView.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			setOnClickListener(null);
			break;
		case TRY_AGAIN:
			stopAnim();
			mFooterFinishImage.setVisibility(View.GONE);
			mFooterImage.setImageResource(R.drawable.footer_loading_error);
			mFooterImage.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg == null ? "加载失败,点击重试" : msg);
			setVisibility(View.VISIBLE);
			break;
		case HAS_NO_RESULT:
			stopAnim();
			mFooterFinishImage.setVisibility(View.GONE);
			mFooterImage.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg == null ? "暂无数据" : msg);
			setVisibility(View.VISIBLE);
			setOnClickListener(null);
			break;
		default:
			break;
		}
	}

	public int getStatus() {
		return curStatus;
	}

	/**
	 * Every visible state except LOADING calls this, so the progress image appears only while
	 * loading.
	 */
	private void stopAnim() {
		AnimationDrawable drawable = (AnimationDrawable) mFooterLoading
				.getBackground();
		drawable.stop();
		mFooterLoading.setVisibility(View.GONE);
	}

	private void startAnim() {
		AnimationDrawable drawable = (AnimationDrawable) mFooterLoading
				.getBackground();
		drawable.start();
		mFooterLoading.setVisibility(View.VISIBLE);
	}
}
