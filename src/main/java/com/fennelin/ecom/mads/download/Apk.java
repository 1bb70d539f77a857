/*
 * Describes an ad's APK download, built from the ad's click Uri. fromUri reads the ad id, package
 * name and a length from query parameters. It trims the Uri string to that length to get the real
 * download URI, and takes the file name from after the last slash. Equality and hashing use only
 * the URI, and the class is Serializable so it can travel in an Intent extra.
 */
package com.fennelin.ecom.mads.download;

import android.net.Uri;

import com.fennelin.ecom.mads.util.LogUtils;

import java.io.Serializable;

/**
 * 定义Apk类，描述广告下载的apk文件
 * 
 */
public class Apk implements Serializable{

	private static final long serialVersionUID = -8291262909723088402L;

	/** 广告ID */
    private String adId;
    
    /** Apk包名 */
    private String pkgName;
    
    /** Apk文件名称 */
    private String name;
    
    /** Apk下载路径 */
    private String uri;
    
    /**
     * 通过uri构造Apk类，Apk名称为uri最后的内容
     * 
     * @param uri 广告点击链接
     * @return Apk类
     */
    public static Apk fromUri(Uri uri) {
    	Apk apk = new Apk();
        apk.setAdId(uri.getQueryParameter("fennelin_adId"));
        apk.setPkgName(uri.getQueryParameter("fennelin_pkNname"));

        // 取出下载的长度
        int length = 0;
        try {
            // A missing parameter also makes parseInt throw NumberFormatException, which leaves
            // length at 0.
            length = Integer.parseInt(uri.getQueryParameter("fennelin_length"));
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        
        String originUri = uri.toString();

        if(LogUtils.isDebug()) {
            LogUtils.d("Apk", "before uri " + originUri);
        }
        
        // Zero, or the full length plus one, keeps the whole string. Otherwise, for example length
        // 20 on a 35-character string, only the first 20 characters stay, and length must not
        // exceed the string length.
        if (length == 0 || length == (originUri.length() + 1)) {
            apk.uri = originUri;
        }else{
        	apk.uri = originUri.substring(0, length);
        }

        if (LogUtils.isDebug()) {
            LogUtils.d("Apk", "AdId = " + apk.getAdId() + " pkName = " + apk.getPkgName() + " real uri = " + apk.getUri());
        }

        // 获取DownloadedFile的名称
        apk.name = apk.uri.substring(apk.uri.lastIndexOf("/") + 1);

        return apk;
    }

    /**
     * 返回Apk文件名称
     * 
     * @return Apk文件名称
     */
    public String getName() {
        // Example: a name of "game" is returned as "game.apk".
        return name.endsWith(".apk")? name: name + ".apk";
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回Apk下载的URI
     * 
     * @return Apk下载uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * 返回Apk广告的id
     * 
     * @return Apk广告id
     */
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 返回Apk包名
     * 
     * @return Apk包名
     */
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only uri takes part, so two Apks with the same URI but different ad ids are equal.
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Apk other = (Apk) obj;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		return true;
	}

}
