/*
 * Abstract full-screen viewer for one image. init decodes the bitmap named by the intent URI into
 * a PhotoView and wires the save, edit and delete buttons, hiding edit when isEditMode returns
 * false. Tapping the photo closes with a zoom animation. Save copies the source file into the
 * picture directory on a background thread. Edit launches an external effect activity for a
 * result, and subclasses supply delete and the edit-mode flag. This class owns the decoded bitmap
 * and recycles it in onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.file.UriUtil;
import com.fennelin.util.log.LogUtil;
import com.jrsen.photoview.PhotoView;
import com.jrsen.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description 大图浏览基类
 */
public abstract class BaseViewImg extends BaseActivity implements
        View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    protected static final int EDIT_IMAGE_REQUEEST = 5;
    protected PhotoView mPreviewView;
    private Bitmap mBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.ls_support_base_view_img;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPreviewView = (PhotoView) findViewById(R.id.PreviewView);
        mPreviewView.setOnPhotoTapListener(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        setImage(uri);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnDel).setOnClickListener(this);
        View mBtnEdit = findViewById(R.id.btnEdit);
        mBtnEdit.setOnClickListener(this);
        if (!isEditMode()) {
            mBtnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * A null URI only shows a toast. If the stream cannot be opened, the exception is logged and
     * the view shows whatever mBitmap already held.
     */
    protected void setImage(Uri uri) {
        if (uri == null) {
            showToastLong("图片无效");
        } else {
            InputStream iStream = null;
            try {
                iStream = getContentResolver().openInputStream(uri);
                mBitmap = BitmapFactory.decodeStream(iStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mPreviewView.setImageBitmap(mBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps the bitmap from being recycled twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        System.gc();
    }

    @Override
    public void close() {
        finish();
        // Called after finish so the zoom animation plays on exit.
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.large_img_zoom_in);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the photo itself arrive through onPhotoTap, which also closes.
        if (id == R.id.PreviewView) {
            close();
        } else if (id == R.id.btnSave) {
            saveAction();
        } else if (id == R.id.btnEdit) {
            editAction();
        } else if (id == R.id.btnDel) {
            delAction();
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        close();
    }

    protected void editAction() {
        Intent camera = new Intent();
        camera.setAction("com.fennelin.ps.action.image.effect");
        // Passes the original intent URI, not a copy, with a JPEG output request.
        camera.setDataAndType(getIntent().getData(), "image/*");
        camera.putExtra("outputFormat", "JPEG");
        startActivityForResult(camera, EDIT_IMAGE_REQUEEST);
    }

    protected void saveAction() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The copy is named by the current time in milliseconds with no extension, and the
                // source path comes from the intent URI.
                File file2 = new File(SDUtil.getPicFileDir(BaseViewImg.this), System.currentTimeMillis() + "");
                final String filePath = UriUtil.getAbsolutePath(getIntent().getData(), BaseViewImg.this);
                FileUtil.copyFile(new File(filePath), file2);
                LogUtil.e("JRSEN", "保存的文件路径" + file2.getAbsolutePath());
                return file2.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                showToastLong("保存的文件路径" + s);
            }
        }.execute();
    }

    protected abstract void delAction();

    protected abstract boolean isEditMode();
}
