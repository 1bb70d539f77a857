package com.fennelin.ps.lockscreen.service.data.user.db;

/**
 * user表列
 */
public final class UserColumn {
	/**用户Id**/
	public static String userId = "userId";
	/**用户头像**/
	public static String userIcon = "userIcon";
	/**用户名**/
	public static String userName = "userName";
	/**性别**/
	public static String gender = "gender";
	/**城市**/
	public static String city = "city";
	/**用户是否被禁止**/
	public static String isForbidden = "isForbidden";
}
