/*
 * A right-menu entry holding user info; the adapter shows it as an empty placeholder.
 */
package com.fennelin.ps.lockscreen.ui.main.bean;

import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;

public class RightMenuUserItem extends RightMenuBaseItem {
	public UserInfo userInfo;
}
