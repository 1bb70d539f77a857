/*
 * Lazily creates one shared instance, and getInstance is synchronized so that concurrent first
 * calls return the same object.
 */
package com.fennelin.ps.common;

/**
 * 反馈客户端单例
 * 
 */
public final class FeedbackClient {

	private FeedbackClient() {
		
	}

	private static FeedbackClient sFeedbackClient;

	public synchronized static FeedbackClient getInstance() {
		if (sFeedbackClient == null) {
			sFeedbackClient = new FeedbackClient();
		}
		return sFeedbackClient;
	}
}
