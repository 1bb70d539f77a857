/*
 * Singleton front for account operations. Each network method builds one request object from its
 * arguments and passes it, with the callback, to the invoker from RequestInvokerFactory. The local
 * methods read and write the UserInfoDatabase singleton without network access. Login state comes
 * from that database alone: a stored current user means logged in, and a non-empty partner phone
 * means paired. Logout and unbind first read the stored loginID, and they send nothing when no
 * current user exists.
 */
package com.fennelin.ps.user.client;

import android.text.TextUtils;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.db.UserInfoDatabase;
import com.fennelin.ps.user.request.GetUserInfoRequest;
import com.fennelin.ps.user.request.InviteALoverRequest;
import com.fennelin.ps.user.request.InviteMatchingRequest;
import com.fennelin.ps.user.request.LoginOutRequest;
import com.fennelin.ps.user.request.LoginRequest;
import com.fennelin.ps.user.request.MatchInvitorRequest;
import com.fennelin.ps.user.request.OtherHalfRequest;
import com.fennelin.ps.user.request.SendVerifyCodeRequest;
import com.fennelin.ps.user.request.SettingPasswordRequest;
import com.fennelin.ps.user.request.UnBindRequest;
import com.fennelin.ps.user.request.UpdateLocationRequest;
import com.fennelin.ps.user.request.UserProfileRequest;
import com.fennelin.ps.user.request.VerifyCodeRequest;
import com.fennelin.util.file.FileUtil;

import java.io.File;

/**
 * 提供一对用户的识别服务
 */
public class UserInfoClient {

	/**
	 * States returned by getAccountStatus, derived from the stored current user and that user's
	 * partner phone.
	 */
	public enum AccountStatus {
		ALREADY_LOGIN_NOT_MATCH, // 已登录未配对
		ALREADY_LOGIN_MATCH, // 已经登录配对
		UN_LOGIN// 未登录
	}

	// 注册用户类型
	public static final int MOBILE_REG_USER = 101;

	// 找回密码类型
	public static final int FIND_PASSWORD = 102;

	/**
	 * Created eagerly when the class loads, which runs the constructor and so fills the static db
	 * field before any caller can use it.
	 */
	private static final UserInfoClient CLIENT = new UserInfoClient();

	/**
	 * Static, but assigned only in the private constructor; getDB hands out this same instance.
	 */
	private static UserInfoDatabase db;

	private UserInfoClient() {
		db = UserInfoDatabase.getInstance();
	}

	public static UserInfoClient getInstance() {
		return CLIENT;
	}

	/**
	 * 登录
	 */
	public void doLogin(String phone, String password, double lat, double lon, String city, ICallback callback) {
		LoginRequest request = new LoginRequest(phone, password, lat, lon, city);
		execute(request, callback);
	}

	/**
	 * 获取用户信息
	 */
	public Task doGetUserInfo(String phone, String password, String loginId, ICallback callback) {
		Task task = null;

		GetUserInfoRequest request = new GetUserInfoRequest(phone, password, loginId);

		// Goes through executeAsync, unlike doGetUserInfoSync, which sends the same GET request
		// through the invoker's execute.
		task = execute(request, callback);

		return task;
	}

	public Task doGetUserInfoSync(String phone, String password, String loginID, ICallback callback) {
		GetUserInfoRequest request = new GetUserInfoRequest(phone, password, loginID);
		// Uses the invoker's execute rather than executeAsync, so callers get the invoker's
		// synchronous path with the same request.
		return RequestInvokerFactory.getInvoker().execute(request, RequestMethod.GET, callback);
	}

	/**
	 * 获取注册验证码
	 */
	public void doMobileRegUser(String phone, ICallback callback) {
		// Type 101 marks this as a registration code; doFindPassword sends the same request class
		// with type 102.
		SendVerifyCodeRequest request = new SendVerifyCodeRequest(phone, MOBILE_REG_USER);
		execute(request, callback);
	}

	/**
	 * 获取找回密码验证码
	 */
	public void doFindPassword(String phone, ICallback callback) {
		SendVerifyCodeRequest request = new SendVerifyCodeRequest(phone, FIND_PASSWORD);
		execute(request, callback);
	}

	/**
	 * 校验注册的手机号和验证码
	 */
	public void doVerifyMobileRegCode(String phone, String code, ICallback callback) {
		// Pairs with doMobileRegUser through the shared type 101, just as doVerifyFindPwdCode
		// pairs with doFindPassword through 102.
		VerifyCodeRequest request = new VerifyCodeRequest(phone, code, MOBILE_REG_USER);
		execute(request, callback);
	}

	/**
	 * 校验找回密码的验证码
	 */
	public void doVerifyFindPwdCode(String phone, String code, ICallback callback) {
		VerifyCodeRequest request = new VerifyCodeRequest(phone, code, FIND_PASSWORD);
		execute(request, callback);
	}

	/**
	 * 创建一对关系
	 */
	public void doInviteMatching(String mobile, String matchCode, ICallback callback) {
		InviteMatchingRequest request = new InviteMatchingRequest(mobile, matchCode);
		execute(request, callback);
	}

	/**
	 * 设置密码
	 */
	public void doSettingPassword(int id, String phone, String password, ICallback callback) {
		SettingPasswordRequest request = new SettingPasswordRequest(id, phone, password);
		execute(request, callback);
	}

	/**
	 * 请求服务器更新个人资料
	 */
	public void doPerfectUserProfile(UserInfo user, ICallback callback) {
		UserProfileRequest request = new UserProfileRequest(user);
		execute(request, callback);
	}

	/**
	 * 请求配对码邀请
	 */
	public void doInviteALoverCode(String mobile, ICallback callback) {
		InviteALoverRequest request = new InviteALoverRequest(mobile);
		execute(request, callback);
	}

	/**
	 * 通过邀请码进行配对
	 */
	public void doMatchInvitorByCode(String targetPhone, String inviteCode, ICallback callback) {
		MatchInvitorRequest request = new MatchInvitorRequest(targetPhone, inviteCode);
		execute(request, callback);
	}

	/**
	 * Returns null and sends nothing when location is null; otherwise it returns the asynchronous
	 * task.
	 */
	public Task doUpdateUserLocation(FennelinLocation location, ICallback callback) {
		// 如果参数为空, 直接返回
		if (location == null) {
			return null;
		}

		Task task = null;
		UpdateLocationRequest request = new UpdateLocationRequest(location);
		task = execute(request, callback);

		return task;
	}

	/*************************************** 数据库操作(没有网络) ***********************************************/

	/**
	 * 读取本地缓存的用户信息
	 */
	public UserInfo getLocalUserInfo() {
		return db.getCurrentUserInfo();
	}

	/**
	 * 按手机号获取本地存储的用户信息
	 * 
	 * @param phone
	 */
	public UserInfo getLocalUserInfo(String phone) {
		// A null or empty phone yields null without querying the database.
		return TextUtils.isEmpty(phone) ? null : db.getUserInfo(phone);
	}

	/**
	 * 判断用户是否登陆
	 */
	public boolean isLogin() {
		// Logged in means only that a current-user row exists; the isLogin field of UserInfo is
		// not consulted.
		UserInfo userInfo = db.getCurrentUserInfo();
		if (userInfo != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断当前账号是否配对
	 */
	public boolean isMatch() {
		UserInfo userInfo = db.getCurrentUserInfo();
		// Paired means the partner phone, after it passes through getPartnerPhone, is non-empty.
		return userInfo != null && !TextUtils.isEmpty(userInfo.getPartnerPhone());
	}

	/**
	 * 判断用户的登陆状态
	 */
	public AccountStatus getAccountStatus() {
		// Starts at UN_LOGIN and upgrades in two steps; for example, a stored user with an empty
		// partner phone ends as ALREADY_LOGIN_NOT_MATCH.
		AccountStatus state = AccountStatus.UN_LOGIN;
		UserInfo userInfo = getLocalUserInfo();
		if (userInfo != null) {
			state = AccountStatus.ALREADY_LOGIN_NOT_MATCH;
			if (!TextUtils.isEmpty(userInfo.getPartnerPhone())) {
				state = AccountStatus.ALREADY_LOGIN_MATCH;
			}
		}
		return state;
	}

	/**
	 * 获取本地缓存的对方用户信息
	 */
	public UserInfo getLocalOtherHalf() {
		return db.getCurrentOtherHalf();
	}

	/**
	 * 保存对方信息到本地
	 */
	public void doSaveOtherHalfCache(UserInfo matchUser) {
		db.insertMatchUser(matchUser);
	}

	/**
	 * 获取本地存储的loginID
	 */
	public String getLoginId() {
		UserInfo meInfo = db.getCurrentUserInfo();
		// Never returns null: a missing user and an empty or null loginID both give an empty
		// string.
		String loginId = "";
		if (meInfo != null) {
			loginId = TextUtils.isEmpty(meInfo.loginID) ? "" : meInfo.loginID;
		}
		return loginId;
	}

	/**
	 * 获取另外一边的信息
	 */
	public void doGetOtherHalf(ICallback callback) {
		OtherHalfRequest request = new OtherHalfRequest();
		execute(request, callback);
	}

	/**
	 * 登出
	 */
	public Task doLoginOut(ICallback callback) {
		UserInfo currentUser = db.getCurrentUserInfo();
		String loginID = "";
		// With no stored current user, this returns null and sends no request, so callers receive
		// a null Task.
		if (currentUser == null) {
			return null;
		} else {
			loginID = currentUser.loginID;
		}

		// The stored loginID is passed as it is, even if that user has none.
		LoginOutRequest request = new LoginOutRequest(loginID);
		return execute(request, callback);
	}

	/**
	 * 解绑
	 */
	public Task doUnbind(ICallback callback) {
		// 判断当前用户信息是否存在
		UserInfo currentUser = db.getCurrentUserInfo();
		String loginID = "";
		// Same guard as doLoginOut: with no current user, this returns null without contacting the
		// server.
		if (currentUser == null) {
			return null;
		} else {
			loginID = currentUser.loginID;
		}

		// 向服务器发送解绑请求
		UnBindRequest request = new UnBindRequest(loginID);
		return execute(request, callback);
	}

	/**
	 * 更新用户本地头像地址
	 * 
	 * @param phone
	 * @param localIcon
	 */
	public void updateUserLocalIcon(String phone, String localIcon) {
		// Does nothing when either argument is null or empty.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(localIcon)) {
			db.updateUserLocalIcon(phone, localIcon);
		}
	}

	/**
	 * 删除数据库中的匹配用户信息及其本地头像
	 */
	public boolean unbindMatcherInfo() {
		// Returns true only when a current user exists, the partner's row is found by the partner
		// phone, and the database unbind succeeds.
		boolean status = false;
		UserInfo userInfo = getLocalUserInfo();
		if (userInfo != null) {
			String partner = userInfo.getPartnerPhone();
			// An empty partner phone makes this return null, so an unpaired user ends with false.
			UserInfo matchUser = getLocalUserInfo(partner);
			if (matchUser != null) {
				// Passes the current user, not matchUser, to the database.
				boolean unbind = db.unbindMatchUser(userInfo);
				if (unbind) {
					// The partner's cached avatar file is deleted only after the database unbind
					// succeeds, and only when a path is stored.
					if (!TextUtils.isEmpty(matchUser.localIcon)) {
						File file = new File(matchUser.localIcon);
						FileUtil.delFile(file);
					}
					status = true;
				}
			}
		}
		return status;
	}

	public UserInfoDatabase getDB() {
		return db;
	}

	private Task execute(BaseRequest request, ICallback callback) {
		// Every request sent by this class uses GET, including login and password setting.
		return execute(request, RequestMethod.GET, callback);
	}

	private Task execute(BaseRequest request, RequestMethod method, ICallback callback) {
		// Returns whatever Task the invoker gives back for the asynchronous call.
		return RequestInvokerFactory.getInvoker().executeAsync(request, method, callback);
	}

}
