/*
 * Defines how an AsyncTask is started with its typed parameters.
 */
package com.fennelin.ps.lockscreen.ui.tools.zxing;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

	public <T> void execute(AsyncTask<T, ?, ?> task, T... params);

}
