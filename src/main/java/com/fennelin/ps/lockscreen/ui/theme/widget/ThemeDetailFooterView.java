/*
 * List footer that shows one of several loading states. It inflates its layout and starts in
 * LOADING on a white background. setStatus records the code and, for each known state, sets which
 * of the status image, finish image and text are visible. For some states it also sets the text or
 * error image. getStatus returns the last code given.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;

public class ThemeDetailFooterView extends RelativeLayout {
    /**
     * Codes accepted by setStatus; any other value, such as FOOTER_STATUS_DEFAULT_VAL, is stored
     * but changes no view.
     */
    public final static int FOOTER_STATUS_DEFAULT_VAL = -1;
    public final static int HIDE = 0;
    public final static int MORE = 1;
    public final static int LOADING = 2;
    public final static int BADNETWORK = 3;
    public final static int FINISH = 4;
    public final static int TRY_AGAIN = 5;
    public final static int HAS_NO_RESULT = 6;

    private Context mContext;
    private ImageView mFooterImage;
    private ImageView mFooterFinishImage;
    private ImageView mFooterLoading;
    private TextView textView;

    /**
     * Last code passed to setStatus, kept even when it matched no case.
     */
    private int curStatus;

    public ThemeDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ThemeDetailFooterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_loading_footer, this, true);
        mFooterImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mFooterLoading = (ImageView) findViewById(R.id.pull_to_refresh_progress);
        mFooterFinishImage = (ImageView) findViewById(R.id.pull_to_refresh__finish_image);
        textView = (TextView) findViewById(R.id.pull_to_refresh_text);
        // A fixed id lets a containing layout find this footer.
        setId(R.id.loading_status_footer);
        setStatus(LOADING);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 设置上边距和底边距
     * 
     * @param paddingTop
     * @param paddingBottom
     */
    public void setPaddingTopBottom(int paddingTop, int paddingBottom) {
        // Left and right padding are kept; only top and bottom change.
        setPadding(this.getPaddingLeft(), paddingTop, this.getPaddingRight(), paddingBottom);
    }

    public void setStatus(int status) {
        setStatus(status, null);
    }

    /**
     * msg replaces the default text only in BADNETWORK, TRY_AGAIN and HAS_NO_RESULT; null there
     * gives the built-in text, and other states ignore it.
     */
    public void setStatus(int status, String msg) {
        this.curStatus = status;
        switch (status) {
        case HIDE:
            // Only the footer is hidden and its children keep their visibility, so each visible
            // state sets the images, the text and the footer itself.
            setVisibility(GONE);
            break;
        case MORE:
            mFooterFinishImage.setVisibility(GONE);
            mFooterImage.setVisibility(GONE);
            stopAnim();
            textView.setVisibility(VISIBLE);
            textView.setText("点击加载更多");
            setVisibility(VISIBLE);
            break;
        case LOADING:
            mFooterFinishImage.setVisibility(GONE);
            mFooterImage.setVisibility(GONE);
            textView.setText("努力加载数据中...");
            startAnim();
            textView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            break;
         case BADNETWORK:
         stopAnim();
	     mFooterFinishImage.setVisibility(GONE);
	     // BADNETWORK and TRY_AGAIN share mFooterImage, each setting its own error drawable before
	     // showing it.
	     mFooterImage.setImageResource(R.drawable.footer_network_error);
	     mFooterImage.setVisibility(VISIBLE);
	     textView.setVisibility(VISIBLE);
	     textView.setText(msg == null?"网络异常,点击重试":msg);
	     setVisibility(VISIBLE);
         break;
         case FINISH:
         stopAnim();
	     mFooterFinishImage.setVisibility(VISIBLE);
	     mFooterImage.setVisibility(GONE);
	     // FINISH shows only the finish image, with no text.
	     textView.setVisibility(GONE);
	     setVisibility(VISIBLE);
         break;
         case TRY_AGAIN:
	     stopAnim();
	     mFooterFinishImage.setVisibility(GONE);
	     mFooterImage.setImageResource(R.drawable.footer_loading_error);
	     mFooterImage.setVisibility(VISIBLE);
	     textView.setVisibility(VISIBLE);
	     textView.setText(msg==null?"加载失败,点击重试":msg);
	     setVisibility(VISIBLE);
         break;
         case HAS_NO_RESULT:
         stopAnim();
     	 mFooterFinishImage.setVisibility(GONE);
     	 mFooterImage.setVisibility(GONE);
     	 textView.setVisibility(VISIBLE);
     	 textView.setText(msg==null?"暂无评论":msg);
     	 setVisibility(VISIBLE);
         break;
       }
	}

	public int getStatus() {
		return curStatus;
	}

	private void startAnim() {
	}

	private void stopAnim() {
	}

}
