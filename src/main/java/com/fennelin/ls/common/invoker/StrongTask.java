/*
 * Runs one request and reports its stages to an ICallback on the main thread. execute does the
 * work on whatever thread calls it and posts start, then success or failure, then end as messages
 * to itself. handleMessage, bound to the main looper, turns each message into a callback. Unlike
 * Task it has no cancel, so the callback stays referenced until the messages are handled.
 */
package com.fennelin.ls.common.invoker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

@SuppressWarnings("rawtypes")
public class StrongTask extends  Handler implements Runnable{
	private BaseRequest request;
	private ICallback callback;
	private RequestMethod method;
	private static final int MSG_START = 1;
	private static final int MSG_SUCCESS = MSG_START + 1;
	private static final int MSG_FAIL = MSG_START + 2;
	private static final int MSG_END = MSG_START + 3;

	public StrongTask(BaseRequest request, RequestMethod method, ICallback callback) {
		// Binding to the main looper makes callbacks run on the UI thread even when execute runs
		// on a worker thread.
		super(Looper.getMainLooper());
		this.request = request;
		this.method = method;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// With a null callback every stage is dropped without logging.
		if ( callback == null){
			return;
		}
		switch (msg.what) {
		case MSG_START:
			callback.start();
			break;
		case MSG_SUCCESS:
			callback.success(msg.obj);
			break;
		case MSG_FAIL:
			callback.failure((LockScreenExpetion) msg.obj);
			break;
		case MSG_END:
			callback.end();
		
			break;
		default:
			break;
		}

	}

	@Override
	public void run() {
		execute();
	}

	public Object execute() {
		Object data = null;
		LogUtil.d( "request  start");
		sendEmptyMessage(MSG_START);
		// Without a network the request is skipped and the no-network exception is reported as the
		// failure, so data stays null.
		if (!NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {

			LockScreenExpetion e = LockScreenExpetion
					.getNoNetworkException();
			LogUtil.d( "request  fail, network is not avalible");

			sendMessage(obtainMessage(MSG_FAIL, e));
		} else {
			try {
				data = request.execute(method);
				LogUtil.d( "request  success, data=" + data);
				sendMessage(obtainMessage(MSG_SUCCESS, data));
			} catch (LockScreenExpetion e) {
				LogUtil.d( "request  fail, e=" + e);
				e.printStackTrace();
				sendMessage(obtainMessage(MSG_FAIL, e));
			}
		}
		LogUtil.d( "request  end");

		sendEmptyMessage(MSG_END);
		return data;
	}
}
