/*
 * Screen for writing a caption for the wallpaper passed in the "wallpaper" argument. `init` wires
 * up the input, the remaining-characters counter, the confirm button and the share toggle, which
 * starts selected. On confirm, empty text just goes back, and text over 40 characters is refused
 * with a toast. Otherwise the host activity is told the caption, and then it is either saved
 * locally or, when sharing is on, uploaded with a cancelable progress dialog and saved only if the
 * server accepts it. `updateUserContent` stores the caption on the entity and in `WallpaperDao`,
 * sends event 33, hides the keyboard and closes the screen. The pending upload is stopped when the
 * dialog is cancelled or the fragment is destroyed.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.common.ui.widget.CircleImageView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.ServerStatus;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperAddCommentRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperAddCommentResponse;
import com.fennelin.ps.lockscreen.ui.setting.helper.UserValidHelper;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperCommentListener;
import com.fennelin.ps.util.SoftInputUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.os.NetworkUtil;

/**
 * 添加配文
 */
public class WallpaperAddCommentFrag extends BaseFragment implements View.OnClickListener, DialogInterface.OnCancelListener, TextWatcher {

    private EditText comment;
    private TextView remainNum;
    /**
     * The limit counts characters of the Java string (UTF-16 units). It drives both the live
     * counter and the length check in `onClick`.
     */
    private final static int MAX_NUM = 40;
    private ImageButton btnSure;
    private WallpaperEntity wallpaperEntity;
    private View btnShareToServer;
    private CircleImageView icon;
    private TextView name;
    private ProgressDialog progressDialog;
    private WallpaperAddCommentRequest wallpaperAddCommentRequest;
    private WallpaperCommentListener wallpaperCommentListener;

    @Override
    protected int getLayoutId() {
        return R.layout.ls_wallpaper_add_comment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // `onClick` reads `wallpaperEntity.id`, so the fragment must be created with this
            // argument.
            wallpaperEntity = (WallpaperEntity) bundle.getSerializable("wallpaper");
        }
        comment = (EditText) findViewById(R.id.comment);
        comment.addTextChangedListener(this);
        remainNum = (TextView) findViewById(R.id.remainNum);
        // The counter starts full at 40, and `afterTextChanged` keeps it current.
        remainNum.setText(MAX_NUM + "");
        SoftInputUtil.showSoftInput(comment, getActivity());

        btnSure = (ImageButton) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        btnSure.setSelected(false);

        icon = (CircleImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        btnShareToServer = findViewById(R.id.btnShareToServer);
        btnShareToServer.setOnClickListener(this);
        // Sharing to the server is on by default. Tapping the toggle flips it in `onClick`.
        btnShareToServer.setSelected(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken only from a host that implements `WallpaperCommentListener`.
        // `onDetach` clears it so no detached activity stays referenced.
        if (activity instanceof WallpaperCommentListener) {
            wallpaperCommentListener = (WallpaperCommentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        wallpaperCommentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is read again on every resume, so a user set while this screen was paused
        // shows up. With no user, the name is blank and the icon is left unchanged.
        UserInfo userEntity = UserClient.getUserInfo();
        if (userEntity != null) {
            String iconValue = userEntity.userIcon;
            if (!TextUtils.isEmpty(iconValue)) {
                ImageFactory.getUniversalImpl().displayNetImage(iconValue, icon, null, R.drawable.ls_c_user_icon);
            }
        }
        name.setText(userEntity != null ? userEntity.getUserNameWidthDefalVal() : "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard shown in `init` is hidden whenever the screen pauses.
        SoftInputUtil.hideSoftInput(comment, getActivity());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnSure) {
            // The text is trimmed, so whitespace-only input counts as empty and just leaves the
            // screen. No input limit is shown here, so the counter can go negative (45 characters
            // show -5); this check is what refuses such text.
            final String commentStr = comment.getText().toString().trim();
            if (TextUtils.isEmpty(commentStr)) {
                //没有输入结束自己
                getActivity().onBackPressed();
                return;
            } else if (commentStr.length() > MAX_NUM) {
                showToastShort("配文不能超过40个字");
            } else {
                //回传
                if (wallpaperCommentListener != null) {
                    // The host is told before any server step, so it receives the caption even if
                    // the upload below is later refused or fails.
                    wallpaperCommentListener.changeComment(commentStr, wallpaperEntity.id);
                }
                // With sharing off, the caption is saved locally right away.
                if (!btnShareToServer.isSelected()) {
                    showToastShort("配文成功");
                    updateUserContent(commentStr);
                } else {
                    //添加到服务器
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        showToastShort(R.string.network_not_available);
                        return;
                    }
                    // A false result means the user check did not pass. Nothing further happens:
                    // no dialog is shown and no request is sent.
                    boolean hasNoUser = new UserValidHelper().checkUserIsValid(getActivity());
                    if (!hasNoUser) {
                        return;
                    }
                    // The dialog is cancelable and uses this fragment as its cancel listener, so
                    // dismissing it by going back stops the request in `onCancel`.
                    progressDialog = ProgressDialog.show(getActivity(), "", "分享中...", true, true, this);
                    UserInfo userInfo = UserClient.getUserInfo();
                    // The request uses the current user's id, read right after the validity check
                    // above.
                    wallpaperAddCommentRequest = new WallpaperAddCommentRequest(wallpaperEntity.id, userInfo.userId, commentStr);
                    wallpaperAddCommentRequest.doTaskOnce(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {
                        @Override
                        public void success(Object data) {
                            dismissDialog();
                            WallpaperAddCommentResponse wallpaperAddCommentResponse = (WallpaperAddCommentResponse) data;
                            if (wallpaperAddCommentResponse.isOk()) {
                                showToastShort("分享成功");
                                updateUserContent(commentStr);
                            } else {
                                showToastShort(wallpaperAddCommentResponse.getErrorMsg());
                            }
                        }

                        // The field is cleared after dismissing, so a later call, or a cancel that
                        // already cleared it, does nothing.
                        private void dismissDialog() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        @Override
                        public void fail(VolleyError error) {
                            dismissDialog();
                            showToastShort(ServerStatus.getNetWorkErrMsg(error));
                        }
                    });
                }
            }
        } else if (viewId == R.id.btnShareToServer) {
            // The toggle's selected state is the only record of whether to upload.
            btnShareToServer.setSelected(!btnShareToServer.isSelected());
        }
    }

    /**
     * The local copy is updated in both paths: the local-only save and a successful upload.
     */
    private void updateUserContent(String commentStr) {
        wallpaperEntity.userContent = commentStr;
        WallpaperDao.updateWallpaper(wallpaperEntity);
        EventManager.getInstance().sendEvent(new Event(33, wallpaperEntity));
        //关闭界面和键盘
        SoftInputUtil.hideSoftInput(comment, getActivity());
        close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleryRequestQueue.stopRequest(wallpaperAddCommentRequest);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        VolleryRequestQueue.stopRequest(wallpaperAddCommentRequest);
        // Clearing the field makes `dismissDialog` in a late callback find nothing to dismiss.
        progressDialog = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is measured untrimmed. Typing 12 characters shows 28 left, and any text turns
        // the button image from close to confirm, matching `onClick`, where empty text closes the
        // screen.
        int txtLen = s.toString().length();
        btnSure.setImageResource(txtLen > 0 ? R.drawable.ls_wallpaper_sure_btn
                : R.drawable.ls_wallpaper_comment_close_btn);
        remainNum.setText(MAX_NUM - txtLen + "");//remain number
        btnSure.setSelected(txtLen > 0);
    }
}
