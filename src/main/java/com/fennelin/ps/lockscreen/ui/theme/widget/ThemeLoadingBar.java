/*
 * Status panel for data loading. setStaus makes the bar visible and swaps its main and note images
 * to those of a LoadingStatus, runs the frame animation only for LOADING, and shows the retry
 * image for RELOAD. release stops any running animation and hides the retry image, leaving the
 * bar's visibility and status as they are.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennelin.ps.lockscreen.library.R;

/**
 * 数据加载框
 */
public class ThemeLoadingBar extends LinearLayout {
	private ImageView imageView;
	private ImageView ivLoadingNote;
	private ImageView ivTryClick;
	/**
	 * Last status passed to setStaus; null until the first call.
	 */
	private LoadingStatus status;

	public ThemeLoadingBar(Context context) {
		super(context);
		init();
	}

	public ThemeLoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ThemeLoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View container = LayoutInflater.from(getContext()).inflate(R.layout.ls_theme_loadingbar, this, true);
		imageView = (ImageView) container.findViewById(R.id.ls_theme_load);
		ivLoadingNote = (ImageView) container.findViewById(R.id.ls_theme_load_note);
		ivTryClick = (ImageView) container.findViewById(R.id.ls_theme_load_try);
	}

	public void setStaus(LoadingStatus status) {
		this.status = status;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		Drawable background = imageView.getBackground();
		// The previous animation is stopped before its drawable is replaced.
		if (background != null && background instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) background;
			animationDrawable.stop();
		}
		imageView.setBackgroundResource(status.loadResId);
		if (status == LoadingStatus.LOADING) {
			if (ivTryClick.getVisibility() == View.VISIBLE) {
				ivTryClick.setVisibility(View.GONE);
			}
			// The cast requires the LOADING background resource to be a frame animation.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
		ivLoadingNote.setImageResource(status.loadNoteResId);
		// For NETERROR and SEARCH_NULL the retry image keeps whatever visibility it had before.
		if (status == LoadingStatus.RELOAD) {
			ivTryClick.setVisibility(View.VISIBLE);
		}
	}

	public LoadingStatus getStatus() {
		return status;
	}

	public void release() {
		Drawable background = imageView.getBackground();
		if (background != null && background instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) background;
			animationDrawable.stop();
		}
		if (ivTryClick.getVisibility() == View.VISIBLE) {
			ivTryClick.setVisibility(View.GONE);
		}
	}

	/**
	 * Each status pairs the background resource for the main image with the resource for the note
	 * image.
	 */
	public enum LoadingStatus {
		NETERROR(R.drawable.network_error, R.drawable.network_error_note),
		LOADING(R.drawable.ls_theme_loading, R.drawable.loading_note), 
		RELOAD(R.drawable.ls_theme_load_error, R.drawable.ls_theme_load_error_note),
		SEARCH_NULL(R.drawable.wall_paper_local_nothing, R.drawable.ls_wallpapaer_search_null);

		public int loadResId;
		public int loadNoteResId;

		LoadingStatus(int loadResId, int loadNoteResId) {
			this.loadResId = loadResId;
			this.loadNoteResId = loadNoteResId;
		}
	}
}
