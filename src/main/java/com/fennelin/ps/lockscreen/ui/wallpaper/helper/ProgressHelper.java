/*
 * Shows a progress view with a message and hides it again. The constructor looks up the image and
 * text children once. The image's background is animated only when it is an AnimationDrawable; any
 * other background stays still while the view is shown.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressHelper {

	private View progressBar;
	private AnimationDrawable animationDrawable;
	private TextView progressTxt;

	public ProgressHelper(View progressBar, int resImgId, int resTxtId) {
		this.progressBar = progressBar;
		ImageView progressView = (ImageView) progressBar.findViewById(resImgId);
		Drawable background = progressView.getBackground();
		if (background != null && background instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) background;
		}
		progressTxt = (TextView) progressBar.findViewById(resTxtId);
	}

	public void showProgress(String text) {
		progressTxt.setText(text);
		if (animationDrawable != null)
			animationDrawable.start();
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		if (animationDrawable != null) {
			// Only a running animation is stopped, so calling this twice, or before showProgress,
			// just hides the view.
			if (animationDrawable.isRunning())
				animationDrawable.stop();
		}
		progressBar.setVisibility(View.GONE);
	}

}
