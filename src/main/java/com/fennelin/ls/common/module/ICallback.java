/*
 * Stage hooks for a request: start, then success or failure, then end.
 */
package com.fennelin.ls.common.module;

import com.fennelin.ls.common.exception.LockScreenExpetion;

public interface ICallback {

	public void start();

	public void success(Object data);

	public void failure(LockScreenExpetion e);

	public void end();
}
