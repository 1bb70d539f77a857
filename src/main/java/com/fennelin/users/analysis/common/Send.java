/*
 * Uploads report files and user log files to a server by HTTP POST, and deletes each local file
 * once the server answers with status 200. One shared instance, obtained through getSend, holds a
 * single HTTP client. Every entry point synchronizes on the same static lock, so uploads run one
 * at a time, and the nested calls from sendReport simply re-enter the monitor it already holds.
 * sendReport walks the stored report records of one type and posts each file to its own URL, then
 * calls upload to post the user_log_ files in the app's files directory.
 */
package com.fennelin.users.analysis.common;

import android.content.Context;

import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.entity.Report;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Send {
	
	private static final String LOG_TAG = Send.class.getName();

	
	private static Send send = null;
	
	/**
	 * Static, so the same monitor guards creation of the single instance and every upload.
	 */
	private static Object lock = new Object();
	
	DefaultHttpClient defaultHttpClient = null;
	
	// set HTTP parameters
	private static final int socketTimeout = 30000;														//超时毫秒数
	private static final int connectionTimeOut = 30000;//连接超时毫秒数

	
	private Send(){
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);//连接超时。
		HttpConnectionParams.setSoTimeout(params, socketTimeout); 
		defaultHttpClient = new DefaultHttpClient();
		
	}
	
	/**
	 * Creates the instance lazily under the lock, so concurrent first calls still receive the same
	 * object.
	 */
	public static Send getSend(){
		synchronized (lock) {
			if(send == null){
				send = new Send();
			}
			return send;
		}
	}
			
	/**
	 * 上传文件 
	 * @param contxt 上下文
	 * @param type 报告类型
	 */
	public void sendReport(Context contxt, int type){
		
		// The calls to sendFile2Server below lock this monitor again; Java monitors are reentrant,
		// so this does not block.
		synchronized (lock) {
				if(CommonUtil.isNetworkAvailable(contxt)){
					List<Report> rlist = DatabaseAdapater.getDatabaseAdapater(contxt).getReportList(String.valueOf(type));
					if(rlist != null){
						for(Report r : rlist){
							try {
								File file = new File(r.getPath());
								// A missing file, or one of 10 bytes or less, counts as nothing to
								// send: an 8-byte file has its record deleted without any post.
								if(file.exists() && file.length() > 10){
									// The record is removed only on a successful post; on failure
									// it stays in the database, so a later call tries it again.
									if(sendFile2Server(contxt, r.getUrl(), r.getPath(), r.getType(), Send.socketTimeout, Send.connectionTimeOut)){
										DatabaseAdapater.getDatabaseAdapater(contxt).deleteReport(r.getId());
									}
								}else{
									DatabaseAdapater.getDatabaseAdapater(contxt).deleteReport(r.getId());
								}
							} catch (Exception e) {
								// A failure on one record is logged and the loop moves on to the
								// next record.
								CommonUtil.printELog(LOG_TAG + "-sendReport", "", e);
							}
						}
					}
					//上传用户日志文件
					upload(contxt, type);
				}
		}
	}
	
	/**
	 * Posts every file in the files directory whose absolute path contains "user_log_" and whose
	 * size is over 10 bytes to UPLOAD_USERINFO_PATH, tagged with the given type.
	 */
	private void upload(Context context, int type){
		File dir = context.getFilesDir();
        File[] files = dir.listFiles();
        if(files != null && files.length > 0){
        	for(File f : files){
        		if(f.length() > 10 &&  f.getAbsolutePath().contains("user_log_")){
        			if(sendFile2Server(context, CommonConfig.UPLOAD_USERINFO_PATH, f.getAbsolutePath(), type, Send.socketTimeout, Send.connectionTimeOut)){
        				f.delete();
        			}
        		}
        	}
        	// Runs whenever the directory listing is non-empty, whatever the individual uploads
        	// returned.
        	DatabaseAdapater.getDatabaseAdapater(context).deleteReport();
    		
        }
	}
	
	/**
	 * 获取文件目录下的文件个数
	 * @param context
	 * @return
	 */
	public int getFileNum(Context context){
		// Counts every entry in the files directory, not only log files; returns 0 when the
		// listing is null.
		File dir = context.getFilesDir();
		File[] files = dir.listFiles();
		if(files != null){
			return files.length;
		}
		return 0;
	}
	
	/**
	 * 把文件发送到服务器
	 * @param context
	 * @param httpUrl
	 * @param filePath
	 * @return 发送成功或文件不存在时返回true
	 */
	private boolean sendFile2Server(Context context, String httpUrl, String filePath,int type, final int connectionTimeout, final int socketTimeout) {
		// Returns true when the post gets status 200 (the local file is deleted) or when the path
		// names a missing file. It returns false on any other status, on any exception, or with no
		// network. An empty or null path sends the post with no body.
		synchronized (lock) {
			boolean flag = false;
			if(CommonUtil.isNetworkAvailable(context)){
				HttpResponse httpResponse = null;
				File file = null;
				int statcode = 0;
				try {
					HttpPost post = new HttpPost(httpUrl);
					if(filePath != null && !filePath.equals("")){
						file = new File(filePath);
						if (!file.exists()) {
							return true;
						}
						FileEntity formEntity = new FileEntity(file, "binary/octet-stream");
						post.setEntity(formEntity);
					}
					
					httpResponse = defaultHttpClient.execute(post);
					if ((statcode = httpResponse.getStatusLine().getStatusCode()) == 200) {
						CommonUtil.printDLog(LOG_TAG+"-sendReport", 
								"Send Successed! report_type="+type+" , report "+filePath+" deleted, size:"+file.length());
						file.delete();
						flag = true;
					}else{
						CommonUtil.printDLog(LOG_TAG+"-sendFile2Server", "report submition failed, Statas code ="+statcode+
								" , type = "+type +" , url = "+httpUrl);
					}
				} catch (ClientProtocolException e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} catch (IOException e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				}
				catch(IllegalStateException e){
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} 
				catch (Exception e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} finally {
					if (httpResponse != null) {
						try {
							// Consuming the response body lets the shared client reuse its
							// connection for the next post.
							httpResponse.getEntity().consumeContent();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}else{
				CommonUtil.printELog(LOG_TAG + "-sendFile2Server", "No available Network");
			}
			return flag;
		}
	}
	
	/**
	 * 把文件上传到用户信息地址
	 * @param context
	 * @param file
	 * @param type
	 * @param connectionTimeout
	 * @param socketTimeout
	 * @return 发送成功或文件不存在时返回true
	 */
	public boolean sendFile2Server(Context context, File file, int type, final int connectionTimeout, final int socketTimeout) {
		// Same flow as the path-based overload, but it always posts to UPLOAD_USERINFO_PATH; a
		// non-null file that does not exist returns true without sending anything.
		synchronized (lock) {
			boolean flag = false;
			if(CommonUtil.isNetworkAvailable(context)){
				HttpResponse httpResponse = null;
				int statcode = 0;
				try {
					HttpPost post = new HttpPost(CommonConfig.UPLOAD_USERINFO_PATH);
					if (file != null && !file.exists()) {
						return true;
					}
					
					FileEntity formEntity = new FileEntity(file, "binary/octet-stream");
					post.setEntity(formEntity);
					httpResponse = defaultHttpClient.execute(post);
					
					if ((statcode = httpResponse.getStatusLine().getStatusCode()) == 200) {
						CommonUtil.printDLog(LOG_TAG+"-sendReport", 
								"Send Successed! report_type="+type+" , report "+file.getAbsolutePath()+" deleted, size:"+file.length());
						file.delete();
						flag = true;
					}else{
						CommonUtil.printDLog(LOG_TAG+"-sendFile2Server", "report submition failed, Statas code ="+statcode+
								" , type = "+type +" , url = "+CommonConfig.UPLOAD_USERINFO_PATH);
					}
				} catch (ClientProtocolException e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} catch (IOException e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				}
				catch(IllegalStateException e){
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} 
				catch (Exception e) {
					CommonUtil.printDLog(LOG_TAG + "-sendFile2Server", "report submition failed :" + e.getMessage());
				} finally {
					if (httpResponse != null) {
						try {
							httpResponse.getEntity().consumeContent();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}else{
				CommonUtil.printELog(LOG_TAG + "-sendFile2Server", "No available Network");
			}
			return flag;
		}
	}
	
}
