/*
 * Decides whether the HTTP client resends a request after an I/O error. Read timeouts are never
 * retried, and every other case is left to a delegate, which defaults to the library's
 * DefaultHttpRequestRetryHandler.
 */
package com.fennelin.ls.common.module.common.image.request;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RequestRetryHandlerWrapper implements HttpRequestRetryHandler {
    HttpRequestRetryHandler delegate;

    public RequestRetryHandlerWrapper(HttpRequestRetryHandler handlerDelegate) {
        delegate = handlerDelegate;
    }

    public RequestRetryHandlerWrapper() {
        delegate = new DefaultHttpRequestRetryHandler();
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // A timed-out request is not repeated, so the caller gets the failure after one wait
        // instead of several.
        if(exception instanceof SocketTimeoutException) {
            return false;
        }
        boolean retry = delegate.retryRequest(exception, executionCount, context);
        return retry;
    }

}
