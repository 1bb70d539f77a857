/*
 * Holds the serializable identity of a status bar notification (id, package, tag and key); two
 * instances are equal by key alone, and two null keys count as equal.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import java.io.Serializable;

/**
 * 可序列化的StatusBarNotification标识信息
 */
public class Sbn implements Serializable {
	public int id;
	public String pkg;
	public String tag;
	public String key;

	@Override
	public boolean equals(Object o) {
		Sbn other = (Sbn) o;
		return this == o
				|| (this.key == null && other.key == null || (this.key != null
						&& other.key != null && this.key.equals(other.key)));
	}
	
	@Override
	public String toString() {
		return "[pkg="+pkg+",tag="+tag+",id="+id+"]";
	}

	private static final long serialVersionUID = -7345988737232801939L;

}
