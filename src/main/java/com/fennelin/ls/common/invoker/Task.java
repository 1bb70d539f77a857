/*
 * Runs one request and reports its stages to an ICallback on the main thread, and can be
 * cancelled. execute performs the request on the calling thread and posts start, success or
 * failure, and end messages to itself. handleMessage, tied to the main looper, forwards them.
 * cancel drops the callback and any queued messages, so later stages are only logged.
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
public class Task extends Handler implements Runnable{
	private BaseRequest request;
	private ICallback iCallback;
	private RequestMethod method;
	private static final int MSG_START = 1;
	private static final int MSG_SUCCESS = MSG_START + 1;
	private static final int MSG_FAIL = MSG_START + 2;
	private static final int MSG_END = MSG_START + 3;

	public Task(BaseRequest request, RequestMethod method, ICallback callback) {
		super(Looper.getMainLooper());
		this.request = request;
		this.method = method;
		this.iCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if ( iCallback == null){
			LogUtil.d(  "callback is not avalible or the task is cancel!");
		}else{
			switch (msg.what) {
			case MSG_START:
				iCallback.start();
				break;
			case MSG_SUCCESS:
				iCallback.success(msg.obj);
				break;
			case MSG_FAIL:
				iCallback.failure((LockScreenExpetion) msg.obj);
				break;
			case MSG_END:
				iCallback.end();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void run() {
		execute();
	}

	/**
	 * Returns the parsed data, or null after any failure. Only LockScreenExpetion is caught, so
	 * any other exception thrown by the request leaves before the end message is sent.
	 */
	public Object execute() {
		Object data = null;
		LogUtil.d( "request  start");
		sendEmptyMessage(MSG_START);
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
	
	/**
	 * Stops only the reporting: a request already running still finishes, and messages it sends
	 * afterwards reach handleMessage with a null callback and are only logged.
	 */
	public void cancel(){
		iCallback = null;
		if (hasMessages(MSG_START)) {
			removeMessages(MSG_START);
		}
		if (hasMessages(MSG_SUCCESS)) {
			removeMessages(MSG_SUCCESS);
		}
		if (hasMessages(MSG_END)) {
			removeMessages(MSG_END);
		}
		if (hasMessages(MSG_FAIL)) {
			removeMessages(MSG_FAIL);
		}
	}
}
