package com.fennelin.ls.common.invoker;

import android.os.AsyncTask;

/**
 * AsyncTask基类：executeParallel在线程池中并行执行，不排队
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
