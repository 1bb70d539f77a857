/*
 * Wraps Apache HttpClient for GET and form POST calls. Each call builds a fresh DefaultHttpClient
 * from one shared parameter set and adds the stored session cookie through HttpCookie. Only status
 * 200 counts as success; any other status yields null. Plain variants log and swallow failures and
 * return null, while the OrThrow and AndThrow variants let IOException reach the caller. Some
 * successful GETs to the login address save the returned session id, and helpers turn entities
 * into input streams, wrapped for gzip when needed, or into UTF-8 strings.
 */
package com.fennelin.ls.common.http;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.cookie.HttpCookie;
import com.fennelin.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpUtils {
	public static final int GET_CONN_TIME_OUT = 10 * 1000;
	public static final int GET_READ_TIME_OUT = 10 * 1000;
	public static final String CHARSET = "UTF-8";

	private static final String TAG = HttpUtils.class.getName();
	/**
	 * Set up once in the static block and shared by every client from getHttpClient: stale
	 * checking is off, and the connect and read timeouts are 10000 ms each.
	 */
	private static HttpParams httpParams = new BasicHttpParams();

	static {
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
	}

	public static HttpClient getHttpClient() {
		// Because each request gets a new client, its cookie store starts empty, so saveSessionId
		// sees only cookies from that one response.
		return new DefaultHttpClient(httpParams);
	}

    /**
     * 获取网络请求数据
     *
     * @param strUrl 地址
     * @return HttpEntity 请求到的Entity
     */
    public static HttpEntity getEntity(String strUrl) {
        HttpEntity entity = null;

        HttpGet request = new HttpGet(strUrl);
        HttpCookie.getInstance().setSessionId(request);

        try {
            HttpClient httpClient = getHttpClient();
            HttpResponse response = httpClient.execute(request);
            // On any status other than 200 the request is aborted, which releases the connection,
            // and null is returned.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Only login responses overwrite the stored session id; other URLs reuse it
                // without saving.
                if (isSaveJsessionId(strUrl)) {
                    HttpCookie.getInstance().saveSessionId(httpClient);
                }

                entity = response.getEntity();
            } else {
                request.abort();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getEntity ERROR, url->" + strUrl);
            e.printStackTrace();
            request.abort();
        }
        return entity;
    }


    /**
     * 获取网络请求数据
     *
     * @param strUrl 地址
     * @return HttpEntity 请求到的Entity
     */
    public static HttpEntity getEntity2(String strUrl) throws IOException {
        // Same flow as getEntity, but IOException from execute propagates instead of being logged.
        HttpEntity entity = null;
        HttpGet request = new HttpGet(strUrl);
        HttpCookie.getInstance().setSessionId(request);
        HttpClient httpClient = getHttpClient();
        HttpResponse response = httpClient.execute(request);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            if (isSaveJsessionId(strUrl)) {
                HttpCookie.getInstance().saveSessionId(httpClient);
            }
            entity = response.getEntity();
        } else {
            request.abort();
        }

        return entity;
    }

    /**
     * 获取网络请求数据
     *
     * @param strUrl 地址
     * @return HttpEntity 请求到的Entity
     */
    public static HttpEntity getGzipEntity(String strUrl) {
        HttpEntity entity = null;
        HttpGet request = new HttpGet(strUrl);
        HttpCookie.getInstance().setSessionId(request);

        // Asks the server for gzip; unlike getEntity, this path never saves the session id, even
        // for the login URL.
        request.addHeader("Accept-Encoding", "gzip");
        try {
            HttpResponse response = getHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
            } else {
                request.abort();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getEntity ERROR, url->" + strUrl);
            e.printStackTrace();
            request.abort();
        }
        return entity;
    }

    /**
     * 获取解压后的网络请求数据流
     */
    public static InputStream getZIPInputStream(String strUrl) {
    	try {
			HttpEntity entity = getGzipEntity(strUrl);
	        if (entity != null) {
	            // Wraps the stream only when the Content-Encoding header contains gzip, since a
	            // server may ignore the request and send plain bytes; with no header, the raw
	            // stream is returned.
	            if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
	                return new MultiMemberGZIPInputStream(entity.getContent());
	            } else {
	            	return entity.getContent();
	            }
	        }
		} catch (IOException e) {
			LogUtil.e(TAG, "get, url->" + strUrl);
			e.printStackTrace();
		}
        return null;
    }
	
    public static InputStream get(String strUrl) {
        try {
            HttpEntity entity = getEntity(strUrl);
            if (entity != null) {
                return entity.getContent();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "get, url->" + strUrl);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get方法出现IOException, 需要调用处捕获器抛出的IOException
     *
     * @throws IOException
     */
    public static InputStream getOrThrow(String strUrl) throws IOException {
        // Null still means a non-200 status; only transport and protocol failures surface as
        // IOException.
        HttpEntity entity = getEntity2(strUrl);
        if (entity != null) {
            return entity.getContent();
        }
        return null;
    }

    /**
     * 获取gzip网络请求数据 HttpEntity, 出现IOException, 需要调用处捕获器抛出的IOException
     */
    public static HttpEntity getGzipEntityAndThrow(String strUrl) throws IOException {
        HttpGet request = new HttpGet(strUrl);
        HttpCookie.getInstance().setSessionId(request);
        request.addHeader("Accept-Encoding", "gzip");
        HttpClient httpClient = getHttpClient();
        HttpResponse response = httpClient.execute(request);
        HttpEntity entity = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            if (isSaveJsessionId(strUrl)) {
                HttpCookie.getInstance().saveSessionId(httpClient);
            }
            entity = response.getEntity();
        } else {
            request.abort();
        }
        return entity;
    }

    /**
     * 获取解压后的网络请求数据流
     */
    public static InputStream getZIPInputStreamAndThrow(String strUrl) throws IOException {
        HttpEntity entity = getGzipEntityAndThrow(strUrl);
        if (entity != null) {
            if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
                return new MultiMemberGZIPInputStream(entity.getContent());
            } else {
                return entity.getContent();
            }
        }
        return null;
    }
	
	 public static InputStream post(String url, List<NameValuePair> nameValuePairs) {
	        InputStream input = null;
	        try {
	            // Form fields are URL-encoded as UTF-8 in the body; unlike the GET helpers, a POST
	            // never saves a session id.
	            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	            HttpPost httpPost = new HttpPost(url);
	            httpPost.setEntity(urlEncodedFormEntity);
	            HttpCookie.getInstance().setSessionId(httpPost);
	            HttpResponse response = getHttpClient().execute(httpPost);
	            // Returns the body stream only for status 200; otherwise, or after an IOException,
	            // it returns null.
	            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                HttpEntity resEntity = response.getEntity();
	                return resEntity.getContent();
	            }
	        } catch (UnsupportedEncodingException e) {
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return input;
	    }

	    public static InputStream postOrThrow(String url, List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException {
	        InputStream input = null;
	        // Same request as post, but encoding and I/O failures propagate; a non-200 status
	        // still returns null.
	        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	        HttpPost httpPost = new HttpPost(url);
	        httpPost.setEntity(urlEncodedFormEntity);
	        HttpCookie.getInstance().setSessionId(httpPost);
	        HttpResponse response = getHttpClient().execute(httpPost);
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity resEntity = response.getEntity();
	            return resEntity.getContent();
	        }
	        return input;
	    }
	
	public static String getContent(String strUrl) throws IOException {
        // Reads the whole body into memory, decompressed when gzip, then decodes it as UTF-8; null
        // means a non-200 status.
        InputStream is = getZIPInputStreamAndThrow(strUrl);
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Each read copies at most 1024 bytes, so a 2500-byte body takes at least three reads,
            // such as 1024, 1024 and 452, before read returns -1.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed even when reading fails, and a failing close is ignored so it
            // cannot hide the read error or the result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // Decoding waits until all bytes are collected, so a multi-byte UTF-8 character split
        // across two reads still decodes correctly.
        return baos.toString(HTTP.UTF_8);
    }
	  public static String inputStreamToString(InputStream inputstream)
              throws IOException {
          // Closing the InputStreamReader in readFully also closes the given stream, but only
          // after a complete read.
          return readFully(new InputStreamReader(inputstream, Charset
                  .forName(HTTP.UTF_8)));
      }

      private static String readFully(Reader reader) throws IOException {
          StringWriter sw = new StringWriter();
          char[] buff = new char[1024];
          int i;
          // Copies at most 1024 chars per read until end of stream; a failure on close is only
          // printed, and the text is still returned.
          while ((i = reader.read(buff)) != -1) {
              sw.write(buff, 0, i);
          }
          try {
              reader.close();
          } catch (Exception e) {
              e.printStackTrace();
          }

          return sw.toString();
      }
      
      
    private static boolean isSaveJsessionId(String url) {
        // True only for non-empty URLs that begin with the login action address, so a URL with a
        // query string after that prefix still matches.
        return !TextUtils.isEmpty(url) && url.startsWith(LockScreenContext.ApiHost.DO_LOGIN_ACTION);
    }
}
