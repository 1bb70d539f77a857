/*
 * Contract shared by the invokers: each method wraps a request in a Task, runs it, and returns
 * that Task so the caller can keep or cancel it.
 */
package com.fennelin.ls.common.invoker;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;

public interface IRequestInvoker {
	public Task execute(BaseRequest request, RequestMethod method, ICallback callback);

	public Task executeAsync(BaseRequest request, RequestMethod method, ICallback callback);
}
