package com.fennelin.users.analysis.common;

import android.util.Log;

import com.fennelin.users.analysis.entity.ExceptionEntity;

/**
 * 异常转为异常日志记录
 */
public class LogUtils {

	public static ExceptionEntity getExceptionEntity(Throwable e) {
		ExceptionEntity entity = new ExceptionEntity();
		StackTraceElement[] trace = e.getStackTrace();
		// 发生异常的类
		entity.setClassName(trace.length > 0 ? trace[0].getClassName() : e.getClass().getName());
		entity.setType(e.getClass().getName());
		entity.setMessage(e.getMessage());
		entity.setStack(Log.getStackTraceString(e));
		entity.setTime(String.valueOf(System.currentTimeMillis()));
		return entity;
	}
}
