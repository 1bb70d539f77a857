/*
 * Every 30 minutes (1,800,000 ms) re-sends the download report for user theme rows stored with
 * isDownloaded "0". DownloadTask writes such a row when a download starts or finishes. The report
 * is sent without a callback, so failures here are ignored.
 */
package com.fennelin.ps.lockscreen.service.data.theme.download;

import com.fennelin.ps.common.service.task.ScheduleTask;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeUserEntity;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;

import java.util.List;

/**
 * 解决上次 "theme 下载完成后  汇报" 失败的定时器
 *
 */
public class ThemeDownlloadReportTask extends ScheduleTask {
	private final long TIME = 30 * 60 * 1000;

	@Override
	public long getScheduleTime() {
		return TIME;
	}

	@Override
	public void doTask() {
		List<ThemeUserEntity> themeUserEntitys = ThemeClient.getThemeUserByColumn("isDownloaded", "0");
		if (themeUserEntitys != null && !themeUserEntitys.isEmpty()) {
			for (ThemeUserEntity themeUserEntity : themeUserEntitys) {
				// Rows are checked again on the entity flag before a report is sent.
				if (!themeUserEntity.isDownloaded) {
					ThemeClient.doDownloadedReport(VolleryRequestQueue.getRequestQueue(), themeUserEntity.enName, themeUserEntity.id, null);
				}
			}
		}
	}
}
