/*
 * Runs a Task either on the calling thread or through the inherited async machinery, keeping the
 * newest Task in a field that doInBackground reads.
 */
package com.fennelin.ls.common.invoker;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;

@SuppressWarnings({ "unchecked" })
public class AsyncTaskInvoker extends BaseAsyncTask<Object, Object, Object> implements
		IRequestInvoker {
	private Task task;

	@Override
	protected Object doInBackground(Object... params) {
		return task.execute();
	}

	@Override
	public Task execute(BaseRequest request, RequestMethod method, ICallback callback) {
		task= new Task(request, method, callback);
		task.execute();
		return task;
	}

	@Override
	public Task executeAsync(BaseRequest request, RequestMethod method, ICallback callback) {
		// Assigned before executeParallel so that doInBackground, which reads this field, finds
		// the new Task.
		this.task= new Task(request, method, callback);
		super.executeParallel();
		return task;
	}

}
