/*
 * Holds a singleton registry of started tasks. FennelinAsyncTask adds itself on start and removes
 * itself on completion; cancle walks the set, removing and cancelling each task with the given
 * tag.
 */
package com.fennelin.ps.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 任务管理，通过一个tag来管理任务
 * @see FennelinTask,FennelinAsyncTask
 *
 */
public class FennelinTaskManager {

	static FennelinTaskManager instance = new FennelinTaskManager();
	Set<FennelinTask> tasks = new HashSet<FennelinTask>();

	private FennelinTaskManager() {
	}

	protected void remove(FennelinTask task) {
		for (Iterator<FennelinTask> i = tasks.iterator(); i.hasNext();) {
			// Matches by identity, not equals, and stops after the first hit.
			if (i.next() == task) {
				i.remove();
				break;
			}
		}
	}

	/**
	 * 添加任务
	 * @param task
	 */
	protected void add(FennelinTask task) {
		tasks.add(task);
	}

	/**
	 * 取消特定异步任务，通过tag定义任务类型
	 * @param tag
	 */
	public void cancle(int tag) {
		for (Iterator<FennelinTask> i = tasks.iterator(); i.hasNext();) {
			FennelinTask next = i.next();
			if (next.getTag() == tag) {
				// Removing through the iterator before cancelling keeps the loop valid while
				// entries are dropped.
				i.remove();
				next.cancel();
			}
		}
	}

	public static FennelinTaskManager getInstance() {
		return instance;
	}
}
