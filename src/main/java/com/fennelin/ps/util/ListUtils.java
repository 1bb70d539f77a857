/*
 * Treats both null and a list of size zero as empty.
 */
package com.fennelin.ps.util;

import java.util.List;

/**
 * 集合相关操作的工具类
 */
public class ListUtils {

	/**
	 * 判断列表对象是否为空
	 * 
	 * @param localList
	 * @return
	 */
	public static <T> boolean isEmpty(List<T> localList) {
		if ((null == localList) || (localList.size() == 0)) {
			return true;
		} else {
			return false;
		}
	}
}
