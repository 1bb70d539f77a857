/*
 * Posts a comment on one theme, identified by the enName of the theme passed as KEY_THEMES, and
 * reports RESULT_OK to the caller only when the server accepts it. Sending first checks an
 * app-wide update flag, the network and non-empty text. It then registers a user first when none
 * is stored, or otherwise posts directly, with a one-time prompt to fill in an empty profile. The
 * post callback handles a ban, a forced update, success and refusal separately. Busy flags stop
 * duplicate requests, and onDestroy dismisses any dialog, stops both requests and drops the
 * theme's cached comments.
 */
package com.fennelin.ps.lockscreen.ui.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.request.SetCommentRequest;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCommentResponse;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.request.UserRegistRequest;
import com.fennelin.ps.lockscreen.service.data.user.response.UserResponse;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockUserAct;
import com.fennelin.ps.lockscreen.ui.theme.helper.FaceBanner;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.os.NetworkUtil;

public class ThemeCommentAct extends BaseActivity implements View.OnClickListener {
	private StatusBar statusBar;
	private EditText editText;
	private String enName;
	private FaceBanner faceBanner;
	private ImageButton faceButton;
	private UserInfo userInfo;
	/**
	 * Static, so once the server demands an update, every later instance in the same process
	 * refuses to send without asking the server again.
	 */
	private static boolean needUpdateApp;
	/**
	 * Each is set while its request is in flight and cleared at the start of both of its
	 * callbacks.
	 */
	private boolean isCommiting, isRegUser;
	/**
	 * Text of the last comment the server answered. Sending the same text again is refused, and
	 * only a plain refusal clears it.
	 */
	private String lastContent;

	private UserRegistRequest registRequest;
	private SetCommentRequest setCommentReq;

	/**
	 * Holds whichever dialog is currently showing, so its button listeners can cancel it and
	 * onDestroy can dismiss it.
	 */
	private AlertDialog dialog = null;

	@Override
	public int getLayoutId() {
		return R.layout.ls_theme_comment;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initInstance();
		initWidget();
	}

	private void initInstance() {
		AndroidBug5497Workaround.assistActivity(this);
		ThemeEntity themeEntity = (ThemeEntity) getIntent().getSerializableExtra("KEY_THEMES");
		enName = themeEntity.enName;
		// Defaults to cancelled, so leaving by any path other than a successful post tells the
		// caller nothing was published.
		setResult(RESULT_CANCELED);
	}

	private void initWidget() {
		statusBar = (StatusBar) findViewById(R.id.statusBar);
		editText = (EditText) findViewById(R.id.theme_detail_publish_comment_edit);
		editText.requestFocus();
		editText.setOnClickListener(this);
		faceButton = (ImageButton) findViewById(R.id.theme_detail_publish_comment_face_button);
		faceButton.setOnClickListener(this);
		findViewById(R.id.theme_detail_publish_comment_cancel).setOnClickListener(this);
		findViewById(R.id.theme_detail_publish_comment_send).setOnClickListener(this);
		faceBanner = new FaceBanner(this, editText);
		showSoftInput(editText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		statusBar.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		statusBar.unRegister();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.theme_detail_publish_comment_cancel) {
			close();
		} else if (id == R.id.theme_detail_publish_comment_send) {
			sendComment();
		} else if (id == R.id.theme_detail_publish_comment_face_button) {
			// The emoji panel and the keyboard are not shown together: opening the panel hides the
			// keyboard, and tapping the text field hides the panel.
			hideSoftInput();
			faceButton.setSelected(!faceButton.isSelected());
			faceBanner.setVisibility(!faceButton.isSelected() ? View.GONE : View.VISIBLE);
		} else if (id == R.id.theme_detail_publish_comment_edit) {
			faceButton.setSelected(false);
			faceBanner.setVisibility(View.GONE);
		}
	}

	private void sendComment() {
		if (needUpdateApp) {
			this.showToastShort("版本太低，请升级后再发表评论");
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			this.showToastShort(R.string.network_not_available);
			return;
		}
		// Trimmed, so input made only of whitespace counts as empty.
		final String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			this.showToastShort("内容不能为空");
			return;
		}
		userInfo = UserClient.getUserInfo();
		if (userInfo != null) {

			boolean alerUser = ProcessSPUtil.getBoolean("ALERT_USER_REG", false);
			// The prompt appears only when both name and icon are empty and the stored flag is
			// unset. The flag is set before the dialog shows, so the prompt appears at most once.
			// Cancel still posts the comment, while the other button opens the profile screen
			// without posting.
			if (TextUtils.isEmpty(userInfo.userName) && TextUtils.isEmpty(userInfo.userIcon) && alerUser == false) {
				ProcessSPUtil.setBoolean("ALERT_USER_REG", true);
				AlertDialog.CommonBuilder builder = new AlertDialog.CommonBuilder(ThemeCommentAct.this);
				builder.setMessage(getString(R.string.setting_user_alert));
				builder.setTitle("完善资料");

				builder.setLeftBtnText("取消");
				builder.setLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						releaseComment(content);
					}
				});
				builder.setRightBtnText("完善");
				builder.setRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						startAct(LockUserAct.class);
					}
				});
				dialog = builder.show();
			} else {
				releaseComment(content);
			}

		} else {
			// With no stored user, registration runs first, and the post is sent from its
			// callback.
			regUser(content);
		}
	}

	// 变灰禁用表情，输入内容，发布按钮
	private void setUserEnabled(boolean enabled) {
		findViewById(R.id.theme_detail_publish_comment_face).setEnabled(enabled);
		findViewById(R.id.theme_detail_publish_comment_send).setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	private void releaseComment(String content) {
		if (isCommiting) {
			this.showToastShort("请稍等，上条评论正在发送中...");
			return;
		}
		final String releaseContent = content;
		// Compared against the exact trimmed text, so sending "hi" again after a reply is refused,
		// but "hi!" is sent.
		if (releaseContent.equals(lastContent)) {
			this.showToastShort("请别重复提交评论,说点其他的吧");
			return;
		}
		this.showToastShort("评论发布中...");
		/** 统计：发送评论 */
		FennelinClickAgent.onEvent(this, "cm_commit");
		isCommiting = true;
		setCommentReq = ThemeClient.doSetComment(VolleryRequestQueue.getRequestQueue(), userInfo, enName, releaseContent, new VolleyCallBack() {
			@Override
			public void success(Object response) {
				isCommiting = false;
				if (response == null) {
					releaseCommentFail();
					return;
				}
				// Recorded before the status checks, so a ban or update reply also blocks
				// resending this text.
				lastContent = releaseContent;
				ThemeCommentResponse commentResponse = (ThemeCommentResponse) response;
				if (commentResponse.isForbidden) {
					// A banned user has the face view, the send button and the text field disabled
					// for the rest of this screen.
					setUserEnabled(false);
					showToastLong(R.string.comment_forbidden);
				} else if (commentResponse.needUpdate) {
					needUpdateApp = true;
					AlertDialog.CommonBuilder builder = new AlertDialog.CommonBuilder(ThemeCommentAct.this);
					builder.setTitle("温馨提示");
					builder.setMessage("很抱歉，您目前的版本过低，暂不能发表评论。请升级到新版本");
					builder.setLeftBtnText("取消");
					builder.setLeftBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					builder.setRightBtnText("立即更新");
					builder.setRightBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setClass(ThemeCommentAct.this, VersionService.class);
							// The update check runs in VersionService, which is started with this
							// action string.
							intent.setAction("com.fennelin.ps.lockscreen.CHECK_UPDATE_NOW");
							startService(intent);
						}
					});
					dialog = builder.show();
				} else if (commentResponse.status) {
					setResult(RESULT_OK);
					showToastShort(R.string.comment_realse_success);
					close();
				} else {
					lastContent = null;
					releaseCommentFail();

				}
			}

			@Override
			public void fail(VolleyError error) {
				isCommiting = false;
				releaseCommentFail();
			}
		});

	}

	private void regUser(String content) {
		if (isRegUser) return;
		isRegUser = true;
		final String releaseContent = content;
		registRequest = UserClient.doRegistRequest(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {
			@Override
			public void success(Object response) {
				isRegUser = false;
				if (response == null) {
					releaseCommentFail();
				} else {
					UserResponse userResp = (UserResponse) response;
					if (userResp.status) {
						// On success the new user replaces userInfo, which releaseComment then
						// sends along with the post.
						userInfo = userResp.userInfo;
						releaseComment(releaseContent);
					}
				}
			}

			@Override
			public void fail(VolleyError error) {
				isRegUser = false;
				releaseCommentFail();
			}
		});
	}

	private void releaseCommentFail() {
		this.showToastShort(R.string.network_is_error);
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window is not left attached to a destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Stops any pending post or registration as the screen goes away.
		VolleryRequestQueue.stopRequest(setCommentReq);
		VolleryRequestQueue.stopRequest(registRequest);
		ThemeClient.delCacheCommenets(enName);
	}
}
