/*
 * Gson target for the recommended app list reply, holding count, status and the ads.
 */
package com.fennelin.ps.lockscreen.service.data.response.ad;

import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;

import java.util.List;

public final class RecListResponse{
	
	public int count;
	public int status;
	public List<Ad> results;
	
	public RecListResponse() {}
	
	public int getCount() {
	    return count;
	}
	
	public int getStatus() {
        return status;
    }
	
	/**
	 * Returns the results list itself, so status changes that AdListRequest makes to its ads show
	 * in the returned response.
	 */
	public List<Ad> getApps() {
		return results;
	}
	
	@Override
	public String toString() {
		return "RecommendListResponse [count=" + count + ", status=" + status + ", results="
				+ results + "]";
	}
}
