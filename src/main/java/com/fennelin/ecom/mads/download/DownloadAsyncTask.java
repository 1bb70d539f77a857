package com.fennelin.ecom.mads.download;

import com.fennelin.ecom.mads.AsyncTaskEx;
import com.fennelin.ecom.mads.util.HttpUtils;
import com.fennelin.ecom.mads.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

/**
 * 在后台下载一个 {@link DownloadTask2} 的apk，开始、进度、完成/失败都在主线程通知任务。
 */
public class DownloadAsyncTask extends AsyncTaskEx<Void, Long, Boolean> {

	private final DownloadTask2 task;

	public DownloadAsyncTask(DownloadTask2 task) {
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		task.notifyStart();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpClient client = HttpUtils.createHttpClient();
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpResponse response = client.execute(HttpUtils.createGet(task.getApk().getUri()));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				return false;
			}
			task.setTotalSize((int) entity.getContentLength());
			File dir = new File(task.getSavePath());
			dir.mkdirs();
			in = entity.getContent();
			out = new FileOutputStream(new File(dir, task.getApk().getName()));
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) > 0 && !isCancelled(); ) {
				out.write(buf, 0, n);
				done += n;
				publishProgress(done);
			}
			return !isCancelled();
		} catch (Exception e) {
			LogUtils.e("DownloadAsyncTask", "download " + task.getApk().getUri(), e);
			return false;
		} finally {
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e) {
				LogUtils.e("DownloadAsyncTask", "close", e);
			}
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		task.updateDownloadedSize(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok != null && ok) {
			task.notifyCompleted();
		} else {
			task.notifyFailed();
		}
	}
}
