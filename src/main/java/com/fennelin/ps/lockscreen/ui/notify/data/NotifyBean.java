/*
 * Carries one notification row's data. The defaults for title, text, sbn and pkg mean the
 * field-by-field equals does not start from a null.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 通知栏对应的Bean
 * 
 * 
 */
public class NotifyBean implements Serializable {
	private static final long serialVersionUID = 9191127147179912799L;
	public Bitmap icon;
	public CharSequence title = "";
	public CharSequence text = "";
	public long time;
	public PendingIntent contentIntent;
	public int myAppNotifyId;
	public Sbn sbn = new Sbn();
	public String pkg = "";
	public GuidePushMsg guidePushMsg;

	@Override
	public boolean equals(Object o) {
		NotifyBean other = (NotifyBean) o;
		if (this == o) {
			return true;
		}

		// A guide-message bean matches only by its GuidePushMsg, ignoring the other fields.
		if (guidePushMsg != null) {
			return guidePushMsg.equals(other.guidePushMsg);
		}

		// title and text compare with their own CharSequence equals, so a String and a styled text
		// with the same characters need not match.
		return pkg.equals(other.pkg) && title.equals(other.title) && text.equals(other.text)
				&& sbn.equals(other.sbn);
	}

	@Override
	public String toString() {
		return "NotifyBean [icon=" + icon + ", title=" + title + ", text=" + text + ", time=" + time
				+ ", contentIntent=" + contentIntent + ", myAppNotifyId=" + myAppNotifyId + ", sbn=" + sbn
				+ ", pkg=" + pkg + ", guidePushMsg=" + guidePushMsg + "]";
	}

}
