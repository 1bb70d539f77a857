/*
 * A notification entry carrying a list of ads shown as icons.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;

import java.util.List;

public class NotifyApp extends NotifyBean {
	public List<Ad> apps;
}
