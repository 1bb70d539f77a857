/*
 * Serializable value holding one location fix: coordinates, city, full address and a flag telling
 * whether the address differs from the previously cached fix.
 */
package com.fennelin.ls.common.module.common.location;

import android.text.TextUtils;

import java.io.Serializable;

public class FennelinLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	//纬度
    public double latitude = -1;
    //经度
    public double longtitude = -1;
    //比如：北京市
    public String city = "";
    //比如：北京市朝阳区东直门外大街曙光西里中国石化大厦
    public String address = "";
    //定位是否有变化
    public boolean isChanged;
    
    /**
     * Drops a trailing 市 only when something precedes it: 北京市 gives 北京, a lone 市 stays as it is,
     * and a null or empty city gives an empty string.
     */
    public String getCityShort() {
    	String _city = "";
    	if(!TextUtils.isEmpty(city)) {
    		if(city.length()>1 && city.endsWith("市")) {
    			_city = city.substring(0, city.length()-1);
    		} else {
    			_city = city;
    		}
    	}
    	return _city;
    }

	@Override
	public String toString() {
		return "FennelinLocation [ latitude=" + latitude + ", longtitude="
				+ longtitude + ", city=" + city + ", address=" + address
				+ ",isChanged="+ isChanged+"]";
	}
    
}
