/*
 * Builds the app's dialogs: a Dialog whose constructor is private, sized to 90% of the screen
 * width, plus builders that inflate a layout, wire its views and return or show the dialog.
 * BaseBuilder.create() makes a new dialog, sets the view from the subclass's createView() and
 * keeps it in mAlertDialog, which dismissDialog() and the default onClick() later close.
 * CommonBuilder shows a title, a message and up to two buttons. ImageChooseBuilder offers camera,
 * album and an optional third entry, and hands a prepared Intent to an OnImageChooseListener.
 * Setters must run before create() or show(), because the view is built only then.
 */
package com.fennelin.ps.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.util.log.LogUtil;

import java.io.File;

public final class AlertDialog extends Dialog {

    /**
     * Private, so instances come only from the builders below. Touches outside the dialog do not
     * cancel it by default. The width becomes 90% of the display width, so 1080 px gives 972 px;
     * the height is not changed here.
     */
    private AlertDialog(Context context) {
        super(context, R.style.dialog_add_img);
        setCanceledOnTouchOutside(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(p); // 设置生效
    }

    /**
     * Base for the dialog builders. It is also the default click listener, so any view wired to it
     * dismisses the dialog.
     */
    public static abstract class BaseBuilder implements View.OnClickListener {

        protected Context mContext;
        protected AlertDialog mAlertDialog;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private View mRootView;

        public BaseBuilder(Context context) {
            mContext = context;
        }

        /**
         * Each call builds a fresh dialog and replaces mAlertDialog, so dismissDialog() and
         * onClick() act on the latest one. A key listener takes effect only if it was set before
         * this call.
         */
        public AlertDialog create() {
            mAlertDialog = new AlertDialog(mContext);
            mAlertDialog.setContentView(createView());
            if (mOnKeyListener != null) {
                mAlertDialog.setOnKeyListener(mOnKeyListener);
            }

            return mAlertDialog;
        }

        public AlertDialog show() {
            AlertDialog alertDialog = create();
            alertDialog.show();
            return alertDialog;
        }

        /**
         * Requires create() or show() to have run first, since mAlertDialog is only assigned
         * there.
         */
        public void dismissDialog() {
            mAlertDialog.dismiss();
        }

        /**
         * Keeps the inflated root so findViewById() can search it; createView() must call this
         * before it looks up any view.
         */
        protected View inflate(int layoutResId) {
            mRootView = LayoutInflater.from(mContext).inflate(layoutResId, null);
            return mRootView;
        }

        /**
         * Returns null until inflate() has run.
         */
        protected View findViewById(int id) {
            return mRootView == null ? null : mRootView.findViewById(id);
        }

        /**
         * Called once per create() and must return the dialog's root view, normally the one from
         * inflate().
         */
        protected abstract View createView();

        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
        }

        public BaseBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
            return this;
        }
    }

    /**
     * 通用对话框
     */
    public static class CommonBuilder extends BaseBuilder {
        protected boolean mSingleButton = false;
        protected String mTitle;
        protected String mContent;
        protected String mLeftBtnText;
        protected String mRightBtnText;
        protected View.OnClickListener mRightBtnListener;
        protected View.OnClickListener mLeftBtnListener;
        /**
         * -1 marks the color and gravity fields as unset. Because -1 is also the int for opaque
         * white (0xFFFFFFFF), passing that color keeps the button's layout color.
         */
        protected int mLeftBtnColor = -1;
        protected int mRightBtnColor = -1;
        protected int mContentGravity = -1;
        protected boolean mMessageAlignLeft;
        /**
         * Exposes the button ids so a caller's listener can tell which button was clicked.
         */
        public static final int LEFT_BUTTON_ID = R.id.btn_left;
        public static final int RIGHT_BUTTON_ID = R.id.btn_right;

        public CommonBuilder(Context context) {
            super(context);
        }

        @Override
        protected View createView() {
            View inflate = inflate(R.layout.common_dlg);
            ((TextView) findViewById(R.id.title)).setText(mTitle == null ? "" : mTitle);
            TextView contentTextView = ((TextView) findViewById(R.id.content));
            contentTextView.setText(mContent == null ? "" : mContent);
            // A gravity from setMessage(msg, gravity) is applied first; setMessageAlignLeft(true)
            // then overrides it with left, vertically centred alignment.
            if (mContentGravity != -1) {
                contentTextView.setGravity(mContentGravity);
            }
            if (mMessageAlignLeft) {
                contentTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            TextView leftBtn = (TextView) findViewById(R.id.btn_left);
            // A null text falls back to a default label, as it also does for the right button
            // below.
            leftBtn.setText(mLeftBtnText == null ? "取消" : mLeftBtnText);
            if (mLeftBtnColor != -1) {
                leftBtn.setTextColor(mLeftBtnColor);
            }
            // Without a custom listener the builder handles the click and only dismisses. A custom
            // listener replaces that, so it must dismiss the dialog itself when needed.
            leftBtn.setOnClickListener(mLeftBtnListener == null ? this : mLeftBtnListener);
            // Single-button mode hides the left button and its divider; the right button stays.
            if (mSingleButton) {
                findViewById(R.id.split_line).setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
            }
            TextView rightBtn = (TextView) findViewById(R.id.btn_right);
            rightBtn.setText(mRightBtnText == null ? "确认" : mRightBtnText);
            if (mRightBtnColor != -1) {
                rightBtn.setTextColor(mRightBtnColor);
            }
            rightBtn.setOnClickListener(mRightBtnListener == null ? this : mRightBtnListener);
            return inflate;
        }

        public CommonBuilder setMessageAlignLeft(boolean align) {
            mMessageAlignLeft = align;
            return this;
        }

        public CommonBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public CommonBuilder setMessage(String msg) {
            mContent = msg;
            return this;
        }

        public CommonBuilder setMessage(String msg, int gravity) {
            mContent = msg;
            mContentGravity = gravity;
            return this;
        }

        public CommonBuilder setLeftBtnText(String val) {
            mLeftBtnText = val;
            return this;
        }

        public CommonBuilder setLeftBtnTextColor(int color) {
            mLeftBtnColor = color;
            return this;
        }

        public CommonBuilder setRightBtnText(String val) {
            mRightBtnText = val;
            return this;
        }

        public CommonBuilder setRightBtnTextColor(int color) {
            mRightBtnColor = color;
            return this;
        }

        public CommonBuilder setLeftBtnListener(View.OnClickListener listener) {
            mLeftBtnListener = listener;
            return this;
        }

        public CommonBuilder setRightBtnListener(View.OnClickListener listener) {
            mRightBtnListener = listener;
            return this;
        }

        public CommonBuilder setSingleButton() {
            mSingleButton = true;
            return this;
        }
    }


    /**
     * 图片选择对话框
     */
    public static final class ImageChooseBuilder extends BaseBuilder {
        private OnImageChooseListener mChooseListener;
        /**
         * Read once in createView(), so hasFootPrintBtn() must be called before create() or
         * show().
         */
        private boolean hasFootPrintBtn;

        public ImageChooseBuilder(Context context, OnImageChooseListener l) {
            super(context);
            mChooseListener = l;
        }

        @Override
        protected View createView() {
            View inflate = inflate(R.layout.dlg_add_img);
            findViewById(R.id.camera).setOnClickListener(this);
            findViewById(R.id.photo_album).setOnClickListener(this);
            // Without the third entry its divider is hidden too; with it, the entry is routed to
            // onClick().
            if (!hasFootPrintBtn) {
                findViewById(R.id.divider).setVisibility(View.GONE);
                findViewById(R.id.foot_album).setVisibility(View.GONE);
            } else {
                findViewById(R.id.foot_album).setOnClickListener(this);
            }
            return inflate;
        }


        public void hasFootPrintBtn(boolean flag) {
            hasFootPrintBtn = flag;
        }


        /**
         * Runs the matching action, then the base onClick() dismisses the dialog for any click,
         * including ids not matched here.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.camera) {
                takePhotoAction();
            } else if (id == R.id.photo_album) {
                phoneAlbumAction();
            } else if (id == R.id.foot_album) {
                footPrintAction();
            }
            super.onClick(v);
        }

        /**
         * Unlike the base show(), this lets the back key and outside touches cancel the dialog.
         */
        @Override
        public AlertDialog show() {
            AlertDialog alertDialog = create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            return alertDialog;
        }


        /**
         * Names the file after the current time in milliseconds. If FileUtils returns null, only a
         * toast is shown and the listener is not called. Otherwise the file's Uri goes into
         * EXTRA_OUTPUT, where the camera writes its image, and the listener receives both the
         * intent and that Uri.
         */
        private void takePhotoAction() {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //判断SD卡是否存在，并且是否具有读写权限
            File file = FileUtils.createSdImageFile(mContext, System.currentTimeMillis() + "");
            if (file == null) {
                Toast toast = Toast.makeText(mContext, "没有sd卡，暂时不能拍照", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                LogUtil.e("JRSEN", "拍照文件" + file.getAbsolutePath());
                Uri mCacheImgFile = Uri.fromFile(file);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mCacheImgFile);
                mChooseListener.onSelectedTakePhoto(intentFromCapture, mCacheImgFile);
            }
        }


        /**
         * Requests any image MIME type through ACTION_GET_CONTENT and gives the intent, not yet
         * started, to the listener.
         */
        private void phoneAlbumAction() {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            mChooseListener.onSelectedPhotoAlbum(intent);
        }

        /**
         * Passes null instead of an intent; the listener decides what to open.
         */
        private void footPrintAction() {
            mChooseListener.onSelectedFootPrintAlbum(null);
        }
    }

}
