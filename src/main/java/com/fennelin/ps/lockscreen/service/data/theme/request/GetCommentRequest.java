/*
 * Fetches a page of comments for one theme and mirrors it into local storage. On status 0 the
 * server's total count is saved for enName, the results array is parsed into the response, and the
 * parsed comments are stored. The request's pageSize is copied onto the response whatever the
 * outcome, and any exception during parsing or saving leaves status false.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCommentResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 评论请求
 */
public class GetCommentRequest extends VolleyJsonRequest {
	
	private String enName;
	private int id;
	private int pageSize;

	public GetCommentRequest(String enName, int id, int pageSize) {
		super();
		this.enName = enName;
		this.id = id;
		this.pageSize = pageSize;
	}
	
	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_GET_COMMENT);
		buff.append("?enName=" + enName);
		buff.append("&tagId=" + tagid);
		buff.append("&id=" + id);
		buff.append("&pageSize=" + pageSize);
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return null;
		}
		
		ThemeCommentResponse response = new ThemeCommentResponse();
		response.pageSize = pageSize;
		
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				response.status = true;

				int count = jsonObject.optInt("count");
				ThemeClient.saveCommentCount(enName, count);

				JSONArray jsonArray = jsonObject.optJSONArray("results");
				response.parseCommentList(jsonArray);

				// An id of 0 with at least one returned comment clears the comments already stored
				// for enName first, so that request replaces the cache; any other id, or an empty
				// page, keeps the stored ones and adds to them.
				if (id == 0 && response.commentList != null && !response.commentList.isEmpty()) {
					List<ThemeComment> comments = ThemeClient.getComments(enName);
					ThemeClient.delComments(comments);
				}
				ThemeClient.saveComments(response.commentList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.status = false;
		}
		return response;
	}

}
