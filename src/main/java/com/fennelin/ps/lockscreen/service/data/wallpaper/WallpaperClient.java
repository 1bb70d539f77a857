/*
 * Static entry point for wallpaper data that combines network calls with local storage. Each
 * network method builds one request object, starts it on the given Volley RequestQueue with the
 * callback, and returns it so the caller keeps a handle. The local methods delegate to
 * WallpaperDao for wallpapers, classes, images and a queue of wallpaper logs, while a
 * SharedPreferences file records which comment ids were used. The class keeps no state besides
 * constants.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperHotWordResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperSearchEntity;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperRecommendResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallPaperLog;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperHotWordRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperOneImgCountRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperRecordLogRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperSearchRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperClassRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperOneClassRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRecommendRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperSupportRequest;

import java.util.List;

public class WallpaperClient {

    /**
     * Constants callers can use as support flags: positive for support, negative for the opposite.
     */
    public static final int FLAG_SUPPORT = 1;
    public static final int FLAG_UNSUPPORT = -1;

    /**
     * Logs are stored first, later marked sent by id, and sent ones can be deleted;
     * getUnSendWallPaperLogs returns those still pending.
     */
    public static void saveWallPaperLog(WallPaperLog log) {
        WallpaperDao.saveWallPaperLog(log);
    }

    public static void updateSendedWallPaperLog(int id) {
        WallpaperDao.updateSendedWallPaperLog(id);
    }

    public static void delSendedWallPaperLogs() {
        WallpaperDao.delSendedWallPaperLog();
    }

    public static List<WallPaperLog> getUnSendWallPaperLogs() {
        return WallpaperDao.getUnSendWallPaperLogs();
    }


    /**
     * 异步获取壁纸列表
     */
    @Deprecated
    public static WallpaperRequest doGetWallpapers(RequestQueue requestQueue, int id, int page, int pageSize,
                                                   VolleyCallBack callBack) {
        // This deprecated overload passes a caller-chosen id, while the other overload fixes it to
        // 0.
        WallpaperRequest request = new WallpaperRequest(id, page, pageSize);
        request.doTask(requestQueue, callBack);
        return request;
    }

    public static WallpaperRequest doGetWallpapers(RequestQueue requestQueue, int page, int pageSize,
                                                   VolleyCallBack callBack) {
        // Sends the same request with id 0, so callers choose only the page and the page size.
        WallpaperRequest request = new WallpaperRequest(0, page, pageSize);
        request.doTask(requestQueue, callBack);
        return request;
    }

    /**
     * 获取壁纸推荐，分页获取
     */
    public static WallpaperRecommendRequest doGetWallPaperRecommends(RequestQueue requestQueue, int page,
                                                                     VolleyCallBack callBack) {
        // The response class is handed to the request along with the page. This request uses
        // doTaskOnce, as do the class, one-class, log, search and hot-word requests; the others
        // use doTask.
        WallpaperRecommendRequest request = new WallpaperRecommendRequest(WallpaperRecommendResponse.class, page);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }

    /**
     * 获取某一分类的壁纸，分页获取
     */
    public static WallpaperOneClassRequest doGetWallPaperOneClass(RequestQueue requestQueue, int classId, int page,
                                                                  int pageSize, VolleyCallBack callBack) {
        // classId picks the category, and page with pageSize picks the slice of it.
        WallpaperOneClassRequest request = new WallpaperOneClassRequest(WallpaperOneClassResponse.class, classId, page,
                pageSize);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }

    /**
     * 获取壁纸分类信息
     */
    public static WallpaperClassRequest doGetWallPaperClasses(RequestQueue requestQueue, int page, int pageSize,
                                                              VolleyCallBack callBack) {
        WallpaperClassRequest request = new WallpaperClassRequest(WallpaperClassResponse.class, page, pageSize);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }


    public static WallPaperRecordLogRequest doRecordWallPaperLog(RequestQueue requestQueue, VolleyCallBack callBack, WallPaperLog log) {
        // Reports one wallpaper log entry, and the reply is typed as a plain BaseResponse.
        WallPaperRecordLogRequest request = new WallPaperRecordLogRequest(BaseResponse.class, log);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }

    public static WallPaperSearchRequest doGetSearchWallPaper(RequestQueue requestQueue,
                                                              VolleyCallBack callBack, WallPaperSearchEntity entity, boolean isDelete) {
        // Search results use the same response type as a single-class listing, and isDelete is
        // passed to the request unchanged.
        WallPaperSearchRequest request = new WallPaperSearchRequest(WallpaperOneClassResponse.class, entity, isDelete);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }

    public static WallPaperHotWordRequest doGetHotWordWallPaper(RequestQueue requestQueue,
                                                                              VolleyCallBack callBack) {
        WallPaperHotWordRequest request = new WallPaperHotWordRequest(WallPaperHotWordResponse.class);
        request.doTaskOnce(requestQueue, callBack);
        return request;
    }

    public static WallpaperSupportRequest doSupport(RequestQueue requestQueue, int id,
                                                    int supportType, VolleyCallBack callBack) {
        // The third constructor argument tells a support report (0, with the given supportType)
        // apart from a share report (1, with supportType 0), so both reports share one request
        // class.
        WallpaperSupportRequest request = new WallpaperSupportRequest(id, supportType, 0);
        request.doTask(requestQueue, callBack);
        return request;
    }

    public static WallpaperSupportRequest doShareReport(RequestQueue requestQueue, int id,
                                                        VolleyCallBack callBack) {
        WallpaperSupportRequest request = new WallpaperSupportRequest(id, 0, 1);
        request.doTask(requestQueue, callBack);
        return request;
    }

    public static WallPaperOneImgCountRequest doWallPaperOneImgCountInClass(RequestQueue requestQueue, int classId,
                                                                            VolleyCallBack callBack) {
        WallPaperOneImgCountRequest request = new WallPaperOneImgCountRequest(classId);
        request.doTask(requestQueue, callBack);
        return request;
    }

    /**
     * 获取本地壁纸
     */
    public static List<WallpaperEntity> getLocalWallpapers() {
        // Reads only the rows selected by the QUERY_LOCAL statement.
        List<WallpaperEntity> result = WallpaperDao.getWallpaper(WallpaperDao.WallpaperDaoSql.QUERY_LOCAL);
        return result;
    }

    /**
     * 保存壁纸到本地DB
     */
    public static boolean saveWallpapers(List<WallpaperEntity> wallpapers) {
        // Returns whatever success flag WallpaperDao reports for the batch save.
        return WallpaperDao.saveWallpaper(wallpapers);
    }

    /**
     * 更新壁纸到数据库
     */
    public static boolean updateWallpaper(WallpaperEntity wallpaper) {
        return WallpaperDao.updateWallpaper(wallpaper);
    }

    /**
     * Preference file and key prefix for remembering comment ids, with one boolean key per id.
     */
    private static final String WALLPAPER_COMMENT_SP = "wallpaperCommentSp";
    private static final String COMMEN_ID = "commenId";

    public static void addWallpaperCommentId(int commenId) {
        // For commenId 7 this writes the key "commenId7" as true; commit writes synchronously, so
        // a following isUseWallpaperComment call sees it.
        LockScreenContext.getContext().getSharedPreferences(WALLPAPER_COMMENT_SP, Context.MODE_PRIVATE).edit()
                .putBoolean(COMMEN_ID + commenId, true).commit();
    }

    public static boolean isUseWallpaperComment(int commenId) {
        // Ids that were never added read as false.
        return LockScreenContext.getContext().getSharedPreferences(WALLPAPER_COMMENT_SP, Context.MODE_PRIVATE)
                .getBoolean(COMMEN_ID + commenId, false);
    }


    public static List<WallpaperOneClass> getLocalWallPaperOneClasses(int flag, int limit) {
        // flag and limit are passed to WallpaperDao unchanged.
        List<WallpaperOneClass> result = WallpaperDao.getWallPaperOneClasses(flag, limit);
        return result;
    }

    public static List<WallpaperOneImage> getLocalWallPaperOneImgs(int oneClassId) {
        List<WallpaperOneImage> result = WallpaperDao.getWallPaperOneImgs(oneClassId);
        return result;
    }

    public static WallpaperOneClass getLocalWallPaperOneClass(int id) {
        WallpaperOneClass result = null;
        // An id of 0 or below returns null without touching the database.
        if (id > 0) {
            result = WallpaperDao.findById(id);
        }
        return result;
    }

}
