/*
 * Extends AsyncTask with an integer tag and a listener, so started tasks can be found and
 * cancelled by kind. executeParallel starts the task and registers it with the FennelinTaskManager
 * singleton. onPostExecute unregisters it, and cancel stops the work and drops the listener.
 */
package com.fennelin.ps.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.RejectedExecutionException;

/**
 * 自定义异步任务，用于管理任务，通过个tag来管理任务类型。
 */
public abstract class FennelinAsyncTask<Params, Progress, Result, Listener> extends
		AsyncTask<Params, Progress, Result> implements FennelinTask {
	int tag;
	protected Listener mlistener;

	public FennelinAsyncTask(int tag, Listener listener) {
		this.tag = tag;
		this.mlistener = listener;
	}

	/**
	 * 取消任务
	 */
	public void cancel() {
		if (getStatus() != AsyncTask.Status.FINISHED) {
			// Passing true lets a running doInBackground be interrupted; the listener is cleared
			// in either case, so subclasses must check mlistener for null before calling it.
			cancel(true);
		}
		this.releaseByCancle();
	}

	public void releaseByCancle() {
		this.mlistener = null;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * 执行任务，需要传人相应的参数。
	 */
	@SuppressLint("NewApi")
	public final AsyncTask<Params, Progress, Result> executeParallel(
			Params... params) {
		AsyncTask<Params, Progress, Result> result = null;

		try {
			// Above API level 10 the shared thread pool runs tasks in parallel; older levels use
			// plain execute.
			if (Build.VERSION.SDK_INT > 10) {
				result = executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				result = super.execute(params);
			}
			// Registration happens only after a successful start; a rejected start prints the
			// error and returns null without registering.
			FennelinTaskManager.getInstance().add(this);
		} catch (RejectedExecutionException e) {
            e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// A cancelled task gets onCancelled instead of this method, so it leaves the manager's set
		// only when cancle removes it.
		FennelinTaskManager.getInstance().remove(this);
	}
}
