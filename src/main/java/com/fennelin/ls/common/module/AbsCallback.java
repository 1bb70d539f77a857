/*
 * No-op ICallback, so subclasses override only the stages they need. EMPTY is a shared instance
 * that ignores every stage.
 */
package com.fennelin.ls.common.module;

import com.fennelin.ls.common.exception.LockScreenExpetion;

public abstract class AbsCallback implements ICallback {
	public static final ICallback EMPTY = new AbsCallback() {
	};

	@Override
	public void start() {

	}

	@Override
	public void success(Object data) {

	}

	@Override
	public void failure(LockScreenExpetion e) {

	}

	@Override
	public void end() {

	}

}
