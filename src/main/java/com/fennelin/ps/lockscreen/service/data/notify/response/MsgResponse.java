/*
 * Result of MsgRequest: a status flag and the parsed PushMsg, which may be null.
 */
package com.fennelin.ps.lockscreen.service.data.notify.response;

import com.fennelin.ps.lockscreen.service.data.notify.entity.PushMsg;

public class MsgResponse {
	public PushMsg pushMsg;
	public boolean status;

}
