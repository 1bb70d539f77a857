/*
 * Hands out a fresh RequestInvoker on each call and is never instantiated itself.
 */
package com.fennelin.ls.common.invoker;

public class RequestInvokerFactory {
	private RequestInvokerFactory() {
	}

	public static synchronized IRequestInvoker getInvoker() {
		return new RequestInvoker();
	}
}
