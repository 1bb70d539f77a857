/*
 * Default invoker: execute blocks the calling thread until the request finishes, while
 * executeAsync runs the Task on a newly started thread; either way callbacks arrive on the main
 * thread through the Task's handler.
 */
package com.fennelin.ls.common.invoker;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.util.IThread;

public class RequestInvoker implements IRequestInvoker {

	@Override
	public Task execute(BaseRequest request, RequestMethod method, ICallback callback) {
		Task executeTask = new Task(request, method, callback);
		executeTask.execute();
		return executeTask;
	}

	@Override
	public Task executeAsync(BaseRequest request, RequestMethod method, ICallback callback) {
		Task executeTask = new Task(request, method, callback);
		IThread thread = new IThread(executeTask);
		thread.start();
		return executeTask;
	}

}
