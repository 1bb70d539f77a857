/*
 * Parses one page of theme comments from a JSON array into ThemeComment objects and records
 * whether more pages may follow. Callers set pageSize before parsing. hasMore starts true and is
 * cleared when a page comes back empty or shorter than pageSize. Each array element holds a "comm"
 * object with the comment fields and a "user" object with the author's name and icon.
 */
package com.fennelin.ps.lockscreen.service.data.theme.response;

import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCommentResponse {
    public List<ThemeComment> commentList;
    public boolean status;
    public boolean isForbidden;
    public boolean needUpdate;
    /**
     * Starts true so that paging continues until a short or empty page is seen.
     */
    public boolean hasMore = true;
    public int pageSize;
    public String msg;

    /**
     * 解析评论列表
     *
     * @param dataArray
     * @throws Exception
     */
    public synchronized void parseCommentList(JSONArray dataArray) throws Exception {
        if (dataArray != null) {
            int length = dataArray.length();
            // With pageSize 20, a page of 12 clears hasMore. If pageSize is left at 0, only an
            // empty page clears it.
            if (length == 0 || length < pageSize) {
                hasMore = false;
            }
            if (length > 0) {
                List<ThemeComment> list = new ArrayList<ThemeComment>();
                JSONObject temp;
                for (int i = 0; i < dataArray.length(); i++) {
                    temp = dataArray.optJSONObject(i);
                    JSONObject comment = temp.optJSONObject("comm");
                    JSONObject user = temp.optJSONObject("user");
                    ThemeComment tComment = new ThemeComment();
                    tComment.id = comment.optInt("id");
                    tComment.enName = comment.optString("enName");
                    tComment.content = comment.optString("content");
                    // These flags are true only when the field equals 1. Any other number, or a
                    // missing field, gives false.
                    tComment.isTop = comment.optInt("isTop") == 1;
                    tComment.time = comment.optLong("time");
                    tComment.isAdministrator = comment.optInt("isAdministrator") == 1;
                    tComment.dataSources = comment.optInt("dataSources") == 1;
                    String userName = user.optString("userName");
                    // The text "null" is treated as no name and stored as Java null.
                    if ("null".equals(userName)) {
                        userName = null;
                    }
                    tComment.userName = userName;
                    String userIcon = null;
                    // The icon is read raw, so any non-string value, or the text "null", leaves
                    // userIcon null.
                    Object object = user.opt("userIcon");
                    if (null != object) {
                        if (object instanceof String) {
                            userIcon = (String) object;
                            if ("null".equals(userIcon)) {
                                userIcon = null;
                            }
                        }
                    }
                    tComment.userIcon = userIcon;
                    list.add(tComment);
                }
                // list holds one entry per array element, so this repeats the length check made
                // above.
                if (list.isEmpty() || list.size() < pageSize) {
                    hasMore = false;
                }
                // commentList is replaced only when the page has at least one element. An empty
                // page keeps the previous list.
                commentList = list;
            }
        }
    }
}
