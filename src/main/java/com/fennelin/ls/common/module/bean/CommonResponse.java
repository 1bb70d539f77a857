/*
 * Base response with status, message and paging flags; hasResult returns false.
 */
package com.fennelin.ls.common.module.bean;

public class CommonResponse {
	public int status;

	public String msg = "";

	public int hasMore;

	public boolean hasNext;

	public boolean hasResult() {
		return false;
	}
}
