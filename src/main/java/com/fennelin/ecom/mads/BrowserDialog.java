/*
 * Shows a web page in a full-window dialog with a WebView, a thin progress strip and a bottom
 * toolbar of back, forward, reload-or-stop, open-externally and close buttons. The constructor
 * builds everything and starts loading the URL. The WebViewClient keeps link navigation inside
 * this WebView, swaps reload and stop as pages start and finish, and refreshes whether back and
 * forward are enabled. Button backgrounds are state-list drawables built from sprite images, so
 * pressed and disabled looks need no extra code.
 */
package com.fennelin.ecom.mads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.ImageResources;
import com.fennelin.ecom.mads.util.SDKUtils;

public class BrowserDialog extends Dialog {

	private WebView webView;
	private ProgressBar progressBar;
	private Context context;
	private Button backButton;
	private Button closeButton;
	private Button forwardButton;
	private Button reloadButton;
	private Button stopButton;
	private Button openButton;
	/**
	 * Screen density used to turn dp values into pixels; 1 until the constructor reads it from
	 * SDKUtils.
	 */
	private float density = 1;

	/**
	 * Lets the anonymous listeners reach the dialog directly.
	 */
	private Dialog dialog = this;
	
	/**
	 * Button edge in dp, giving 35 * density pixels, e.g. 70 px at density 2.
	 */
	private float buttonSize = 35;
	public BrowserDialog(Context context, String adUrl) {
		super(context);
		this.context = context;
		this.density = SDKUtils.getDensity();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setId(1);
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		layout.setOrientation(LinearLayout.VERTICAL);
		
		webView = new WebView(context);
		webView.setId(2);
		// Weight 1 lets the WebView take all the height left over by the progress strip and the
		// toolbar.
		webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(adUrl);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Makes the strip visible again when a new load starts after it was hidden, and
				// hides it once progress reaches 100.
				if (newProgress < 100
						&& progressBar.getVisibility() == ProgressBar.GONE) {
					progressBar.setVisibility(ProgressBar.VISIBLE);
				}
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(ProgressBar.GONE);
				}
			}
		});

		progressBar = new ProgressBar(this.context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Two dp tall, converted with the density.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(-1,
				(int) (2 * this.density)));
		
		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setId(3);
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setGravity(Gravity.CENTER);
		buttonsLayout.setBackgroundDrawable(ImageResources.loadDrawable("assets/fennelin_ecom_mads_bg_down.png"));
		// This FILL gravity replaces the CENTER set two lines above.
		buttonsLayout.setGravity(Gravity.FILL);

		this.backButton = createButton(buttonsLayout,
				ImageResources.SPRITE_0_0, ImageResources.SPRITE_0_70, ImageResources.SPRITE_0_140);
		this.forwardButton = createButton(buttonsLayout,
				ImageResources.SPRITE_70_0, ImageResources.SPRITE_70_70, ImageResources.SPRITE_70_140);
		// The true flag makes createButton also build stopButton, hidden, in the same slot, so
		// reload and stop can swap. stopButton exists only after this call, which the stop
		// listener below relies on.
		this.reloadButton = createButton(buttonsLayout,
				ImageResources.SPRITE_140_0, ImageResources.SPRITE_140_70, null, true);
		
		this.openButton = createButton(buttonsLayout,
				ImageResources.SPRITE_280_0, ImageResources.SPRITE_280_70, null);
		this.closeButton = createButton(buttonsLayout,
				ImageResources.SPRITE_350_0, ImageResources.SPRITE_350_70, null);

		layout.addView(webView);
		layout.addView(progressBar);
		layout.addView(buttonsLayout);

		this.setContentView(layout);
		this.getWindow().setLayout(-1, -1);
		this.getWindow().setBackgroundDrawable(null);

		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.goBack();
				// Runs right after navigation starts; onPageFinished refreshes these states again
				// once the page has loaded.
				updateNavButtons();
			}
		});

		this.forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.goForward();
				updateNavButtons();
			}
		});

		this.reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Hands the current URL to whichever app handles ACTION_VIEW. Any exception,
					// such as no app to handle it, is reported, and the dialog closes either way.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(webView.getUrl()));
					BrowserDialog.this.context.startActivity(intent);
				} catch (Exception e) {
					ExceptionTracker.getInstance().reportException(e);
				}
				
				dialog.dismiss();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		this.stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.stopLoading();
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				reloadButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);

				updateNavButtons();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				reloadButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
			}
		});

		// Sets the initial enabled state of back and forward.
		this.updateNavButtons();

	}

	void updateNavButtons() {
		this.backButton.setEnabled(this.webView.canGoBack());
		this.forwardButton.setEnabled(this.webView.canGoForward());
	}
	
	/**
	 * Delegates with createStopButton false, so no stop button is made.
	 */
	Button createButton(LinearLayout parent, int[] normalImage,
			int[] clickImage, int[] disableImage) {
		return createButton(parent, normalImage, clickImage, disableImage, false);
	}

	Button createButton(LinearLayout parent, int[] normalImage,
			int[] clickImage, int[] disableImage, boolean createStopButton) {
		Button btn = new Button(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams((int) (this.buttonSize * this.density),
				(int) (this.buttonSize * this.density)));// 35

		btn.setBackgroundDrawable(createStateDrawable(context, normalImage,
				clickImage, disableImage));
		
		// Each button sits in its own wrapper with weight 1, so the slots share the toolbar width
		// evenly and each button is centred in its slot.
		LinearLayout tempLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
		layoutParams.weight = 1;
		tempLayout.setLayoutParams(layoutParams);
		tempLayout.setGravity(Gravity.CENTER);
		tempLayout.addView(btn);
		
		if(createStopButton){//如果要创建stopButton
			stopButton = new Button(context);
			stopButton.setLayoutParams(new LinearLayout.LayoutParams((int) (this.buttonSize * this.density),
					(int) (this.buttonSize * this.density)));// 35

			stopButton.setBackgroundDrawable(createStateDrawable(context, ImageResources.SPRITE_210_0,
					ImageResources.SPRITE_210_70, null));
			tempLayout.addView(stopButton);
			stopButton.setVisibility(View.GONE);
		}
		
		parent.addView(tempLayout);
		return btn;
	}

	/**
	 * Entries are checked in the order added and the first match wins. Enabled and not pressed
	 * shows normal, enabled and pressed shows press, and disabled shows disable.
	 */
	public static StateListDrawable createStateDrawable(Context context,
			int[] normal, int[] press, int[] disable) {
		StateListDrawable ds = new StateListDrawable();

		ds.addState(new int[] { -android.R.attr.state_pressed,
				android.R.attr.state_enabled }, createDrawable(normal));
		if (press != null) {
			ds.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, createDrawable(press));
		}
		//如果disable为null,禁用状态使用normal图片
		if (disable != null) {
			ds.addState(new int[] { -android.R.attr.state_enabled },
					createDrawable(disable));
		} else {
			ds.addState(new int[] { -android.R.attr.state_enabled },
					createDrawable(normal));
		}
		return ds;
	}

	public static Drawable createDrawable(int[] image) {
		return ImageResources.getSpriteDrawable(image);
	}
}
