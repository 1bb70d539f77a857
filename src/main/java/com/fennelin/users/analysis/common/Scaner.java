package com.fennelin.users.analysis.common;

import android.content.Context;

import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.entity.Report;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描尚未上报成功的报告，在 WIFI 下补报
 */
public class Scaner {

	public static void scan(Context context) {
		if (CommonUtil.isNetworkAvailable(context) && CommonUtil.CurrentNoteworkTypeIsWIFI(context)) {
			List<Report> reports = DatabaseAdapater.getDatabaseAdapater(context).getReportList();
			if (reports == null) {
				return;
			}
			Set<Integer> types = new LinkedHashSet<Integer>();
			for (Report r : reports) {
				types.add(r.getType());
			}
			for (int type : types) {
				Send.getSend().sendReport(context, type);
			}
		}
	}
}
