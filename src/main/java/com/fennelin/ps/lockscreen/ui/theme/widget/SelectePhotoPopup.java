/*
 * Full-screen popup offering take photo, pick photo and cancel. It slides in when shown and slides
 * out before it closes. A photo button reads args as type, path, width and height. The type picks
 * the activity to start, and the chosen request code and args go along as intent extras. dismiss
 * only starts the slide-out, and the real close happens after it ends.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.diy.CropUserIconDIYActivity;
import com.fennelin.ps.lockscreen.ui.diy.SelectedBGPhotoDIYActivity;
import com.fennelin.ps.lockscreen.ui.main.activity.MainAct;
import com.fennelin.ps.lockscreen.ui.userdiv.activity.ExchangeUserDivActivity;
import com.fennelin.ps.util.FennelinClickAgent;

/**
 * <b>功能描述</b><br/> 图片选择器PopUpWindow
 * <b>类名称</b><br/> SelectePhotoPopup
 *
 */
public class SelectePhotoPopup extends PopupWindow implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Sent as the user_def_div_code extra: 0 from the camera button, 1 from the pick button.
     */
    public final static int CAMERA_REQUEST_CODE = 0;
    public final static int SELECTED_PHOTO_REQUEST_CODE = 1;
    private Context mContext;
    private Animation mTranslaterInAnim;
    private Animation mTranslaterOutAnim;
    private View mFloatingBar;
    private View mWrapperLayout;
    // 编辑DIY

	private String mTargetFilePath;
	private int mTargetWidth;
	private int mTargetHeight;
    
    /**
     * Refilled from args on each photo click; -1, 0 or an empty path means the matching extra is
     * not added.
     */
    private int diyType = 4097;
    private int diyRequestCode = -1;
    private int diyImgWidth = 0;
    private int diyImgHeight = 0;
    private String diyPath = "";
    private Object[] args;
    
    public SelectePhotoPopup(Context ctx, Object[] args) {
        super(LayoutInflater.from(ctx).inflate(R.layout.select_pop_graphic, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.args = args;
        mContext = ctx;
        View contentView = getContentView();
        contentView.findViewById(R.id.btn_takephoto).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pickphoto).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        mTranslaterInAnim = AnimationUtils.loadAnimation(mContext, R.anim.plugin_anim_bottom_in);
        mTranslaterOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.plugin_anim_bottom_out);

        mFloatingBar = contentView.findViewById(R.id.floatingBar);
        mFloatingBar.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mWrapperLayout = contentView.findViewById(R.id.wrapper_layout);
        // Posting defers the slide-in until the runnable runs, after the content view is attached.
        mWrapperLayout.post(new Runnable() {

            @Override
            public void run() {
                mWrapperLayout.startAnimation(mTranslaterInAnim);
            }
        });
        // Only the end of the slide-out completes the real dismissal.
        mTranslaterOutAnim.setAnimationListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_takephoto) {
            cropDiy(CAMERA_REQUEST_CODE);
        } else if (vid == R.id.btn_pickphoto) {
            cropDiy(SELECTED_PHOTO_REQUEST_CODE);
        }
        // Every button, including cancel, closes the popup through the animated dismiss.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Starts the slide-out instead of closing; popouDismiss runs when it ends.
        mWrapperLayout.startAnimation(mTranslaterOutAnim);
    }

    private void popouDismiss() {
        super.dismiss();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mTranslaterOutAnim) {
            // The real dismissal is posted so it runs after the animation callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    popouDismiss();
                }
            });
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
	 * <b>函数名称</b>：cropDiy
	 * <b>功能描述</b>：图片裁剪功能相关参数 
	 * <b>参数说明</b>：
	 * @param requestCode
	 * <b>返回类型</b>：void
	 */
    private void cropDiy(int requestCode){
		// args must be parsed before the intent is chosen, and the intent must exist before extras
		// are added.
		FennelinClickAgent.onEvent(mContext, "user_def_div");
    	dealDIYRequestParams(args, requestCode);
    	Intent intent = onNewDIYIntent();
    	packageDIYParams(intent);
    	mContext.startActivity(intent);
    }
    
	/**
	 * <b>函数名称</b>：onNewDIYIntent
	 * <b>功能描述</b>：跳转
	 * @return
	 */
	private Intent onNewDIYIntent() {
		Intent intent = null;
		// Types 4102 and 4103 both open MainAct with ITEM_TYPE 2; a type matching no branch
		// returns null.
		if(diyType == 4098){
			intent = new Intent(mContext, SelectedBGPhotoDIYActivity.class);
		}else if(diyType == 4097){
			intent = new Intent(mContext, ExchangeUserDivActivity.class);
		}else if(diyType == 4101){
			intent = new Intent(mContext, CropUserIconDIYActivity.class);
		}else if(diyType == 4102){
			intent = new Intent(mContext, MainAct.class);
			intent.putExtra(MainAct.ITEM_TYPE, 2);
		}else if(diyType == 4103){
			intent = new Intent(mContext, MainAct.class);
			intent.putExtra(MainAct.ITEM_TYPE, 2);
		}
		return intent;
	}

	private void packageDIYParams(Intent intent){
		// Each extra is added only when it carries a value: a non-empty path, a code of 0 or more,
		// or a positive size.
		if(!TextUtils.isEmpty(diyPath)){
			intent.putExtra("photo_diy_path", diyPath);
		}
		if(diyRequestCode >= 0){
			intent.putExtra("user_def_div_code", diyRequestCode);
		}
		if(diyImgWidth > 0){
			intent.putExtra("crop_icon_width", diyImgWidth);
		}
		if(diyImgHeight > 0){
			intent.putExtra("crop_icon_height", diyImgHeight);
		}
		
	}
	
	private void dealDIYRequestParams(Object[] args, int requestCode){
		// Resetting first keeps values from an earlier click out of this one.
		diyType = 4097;
		diyRequestCode = requestCode;
		diyImgWidth = 0;
		diyImgHeight = 0;
		diyPath = null;
		
		// Items go in the order type, path, width, height; later items are ignored, an empty array
		// keeps the defaults, and a wrongly typed item throws ClassCastException. For example
		// {4101, "a.jpg", 200, 200} with the pick button opens CropUserIconDIYActivity with path
		// a.jpg, code 1 and a 200 by 200 size.
		if(args.length == 1){
			diyType = (Integer)args[0];
		}else {
			for (int i = 0; i < args.length; i++) {
				if(i == 0){
					diyType = (Integer)args[i];
				} else if(i == 1){
					diyPath = (String) args[i];
				}
				else if(i == 2){
					diyImgWidth = (Integer) args[i]; 
				}else if(i == 3){
					diyImgHeight = (Integer) args[i]; 
				}
			}
		}
	}
}
