/*
 * Static entry points for user data. The local methods pass straight through to UserDao and its
 * SQLite table. Each do*Request method builds a Volley request, starts it with doTask on the given
 * queue and callback, and returns it so the caller keeps a handle to it.
 */
package com.fennelin.ps.lockscreen.service.data.user;

import com.android.volley.RequestQueue;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.user.db.UserDao;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.request.GetUserInfoRequest;
import com.fennelin.ps.lockscreen.service.data.user.request.UpdateUserInfoRequest;
import com.fennelin.ps.lockscreen.service.data.user.request.UserRegistRequest;

/**
 * 用户信息请求类
 */
public class UserClient {

	/**
	 * 获取用户信息
	 * @param columns 列名
	 * @param values 列值
	 */
	public static UserInfo getUserInfo(String columns,String values) {
		// UserDao returns the last matching row, or null when none matches or the query fails.
		return UserDao.getUserByColumn(columns, values);
	}
	
	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo( ) {
		return UserDao.getUser();
	}

	/**
	 * 更新用户信息
	 * @param userInfo
	 */
	public static boolean updateUserInfo(UserInfo userInfo) {
		return UserDao.updateUser(userInfo);
	}

	/**
	 * 保存用户信息
	 * @param userInfo
	 */
	public static boolean saveUserInfo(UserInfo userInfo) {
		return UserDao.saveUser(userInfo);
	}

	/**
	 * The request is started before it is returned, so results arrive through volleyCallBack.
	 */
	public static UserRegistRequest doRegistRequest(RequestQueue requestQueue,VolleyCallBack volleyCallBack) {
		UserRegistRequest request = new UserRegistRequest();
		request.doTask(requestQueue, volleyCallBack);
		return request;
	}

	/**
	 * 更新用户信息
	 * @param requestQueue
	 * @param userInfo
	 * @param volleyCallBack
	 */
	public static UpdateUserInfoRequest doUpdateRequest(RequestQueue requestQueue,UserInfo userInfo,
			VolleyCallBack volleyCallBack) {
		UpdateUserInfoRequest request = new UpdateUserInfoRequest(userInfo);
		request.doTask(requestQueue, volleyCallBack);
		return request;
	}
	
	/**
	 * 获取用户信息
	 * @param requestQueue
	 * @param userId
	 * @param volleyCallBack
	 */
	public static GetUserInfoRequest doGetUserInfoRequest(RequestQueue requestQueue,int userId,
			VolleyCallBack volleyCallBack) {
		GetUserInfoRequest request = new GetUserInfoRequest(userId);
		request.doTask(requestQueue, volleyCallBack);
		return request;
	}
	

}
