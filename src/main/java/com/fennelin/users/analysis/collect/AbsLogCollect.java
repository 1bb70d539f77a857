package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.Excutor;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.entity.LogDataInterFace;

import java.util.List;

abstract public class AbsLogCollect<T extends LogDataInterFace> {

	private static Object lock = new Object();
	protected int logType = -1;

	public AbsLogCollect(int logType) {
		this.logType = logType;
	}

	public void collect(final Context context, final T logDatas, final boolean force) {
		Excutor.submit(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					saveLogDataToDb(context, logDatas);
					List<T> datas = getLogDatas(context);
					if (datas == null || datas.isEmpty()) {
						return;
					}
					makeFileAndUploadLog(context, datas, force);
				}

			}

		});
	}

	public void collect(final Context context, final boolean force) {
		Excutor.submit(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					List<T> datas = getLogDatas(context);
					if (datas == null || datas.isEmpty()) {
						return;
					}
					makeFileAndUploadLog(context, datas, force);
				}
			}

		});
	}

	public void collectSyn(final Context context, final T logDatas) {
		synchronized (lock) {
			saveLogDataToDb(context, logDatas);
			List<T> datas = getLogDatas(context);
			if (datas == null || datas.isEmpty()) {
				return;
			}
			makeFileAndUploadLog(context, datas, true);
		}
	}

	private void makeFileAndUploadLog(Context context, List<T> datas, boolean force) {
		synchronized (lock) {
			if (context != null) {
				OpenUDID.syncContext(context);
				int CountLimited2Report = CommonUtil.getCountLimited2Report(context,
						CommonConfig.CountLimited2Report);
				if (force || (datas != null && datas.size() >= CountLimited2Report)
						|| (CommonUtil.isNetworkAvailable(context) && CommonUtil
								.CurrentNoteworkTypeIsWIFI(context))) {

					if (!makeLogReport(context, datas)) {
						CommonUtil.printDLog(this.getClass().getName(), "生成本地文件时失败");
						return;
					}
					delateDataLogFromDb(context);
					int filenNum = Send.getSend().getFileNum(context);
					if (filenNum >= CountLimited2Report) {
						force = true;
					}

					if (CommonUtil.isNetworkAvailable(context)
							&& CommonUtil.CurrentNoteworkTypeIsWIFI(context)) {
						Send.getSend().sendReport(context, logType);
					} else if (CommonUtil.isNetworkAvailable(context)
							&& datas.size() >= CountLimited2Report) {
						Send.getSend().sendReport(context, logType);
					} else if (CommonUtil.isNetworkAvailable(context) && force) {
						Send.getSend().sendReport(context, logType);
					}
				}
			}
		}
	}

	protected abstract boolean makeLogReport(Context context, List<T> datas);

	protected abstract boolean saveLogDataToDb(Context context, T logDate);

	protected abstract List<T> getLogDatas(Context context);

	protected abstract void delateDataLogFromDb(Context context);
}
