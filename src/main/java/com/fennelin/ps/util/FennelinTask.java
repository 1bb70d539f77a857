/*
 * Defines the contract the task manager needs: a tag to group tasks and a way to cancel one.
 */
package com.fennelin.ps.util;

public interface FennelinTask {
	void cancel();

	/**
	 * 获取任务tag
	 */
	int getTag();
}
