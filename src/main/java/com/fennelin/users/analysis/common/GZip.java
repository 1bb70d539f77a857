package com.fennelin.users.analysis.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 报告压缩：上报前把日志文本(UTF-8)压缩为 gzip 数据
 */
public class GZip {

	private static final String LOG_TAG = GZip.class.getName();

	public static byte[] compress_(Context context, String data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data.getBytes("UTF-8"));
			gzip.close();
		} catch (IOException e) {
			CommonUtil.printELog(LOG_TAG + "-compress", "", e);
		}
		return bos.toByteArray();
	}
}
