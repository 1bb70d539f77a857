/*
 * Process-wide entry point for lock-screen image work, created lazily through getInstance and
 * dropped by release. Upload and record calls each wrap their arguments in a request object and
 * hand it to an asynchronous invoker, returning a Task and reporting through the ICallback. Blur
 * work is delegated to one BlurTool, the preference and default holders are kept as fields, and
 * the image database is built fresh on each call. After release the fields are null, so the next
 * getInstance builds a new client with new helpers.
 */
package com.fennelin.ls.common.module.common.image;

import android.graphics.Bitmap;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvoker;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.blur.BlurTool;
import com.fennelin.ls.common.module.common.image.request.RecordLockScreenImgRequest;
import com.fennelin.ls.common.module.common.image.request.UploadMultiImgGetUrlRequest;
import com.fennelin.ls.common.module.common.image.request.UploadMultiImgRequest;
import com.fennelin.ls.common.module.common.image.request.UploadSingleImgRequest;

import java.util.List;
import java.util.Map;

public class ImgClient {

    public final static int NOT_CUT_IMG = 0;
    public final static int CUT_IMG = 1;
    public static final String IMG_SUFFIX = ".jpg";
    private static ImgClient instance = null;
    private ImgPreference imgPreference = new ImgPreference();
    private ImgDefault imgDefSummary = new ImgDefault();
    private BlurTool blurTool = new BlurTool();

    private ImgClient() {
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    public static synchronized ImgClient getInstance() {
        if (instance == null) {
            instance = new ImgClient();
        }
        return instance;
    }

    /**
     * 上报锁屏图片
     */
    public Task recordLockScreenImg(String imgId, int topicId, int addType,
                                    ICallback listener) {
        BaseRequest request = new RecordLockScreenImgRequest(imgId, topicId, addType);
        // Sent as GET through the factory's invoker.
        return this.execute(request, RequestMethod.GET, listener);
    }

    /**
     * 上传图片
     *
     * @param cutImg   是否切图
     */
    public Task uploadImg(String filePath, int cutImg, ICallback listener) {
        BaseRequest request = new UploadSingleImgRequest(filePath, cutImg);
        // Posted through the factory invoker; cutImg takes NOT_CUT_IMG or CUT_IMG.
        return this.execute(request, RequestMethod.POST, listener);
    }

    /**
     * 上传多张图片
     */
    public Task uploadMultiImgStrong(List<String> fileList, int imgType,
                                     Map<String, UploadImgResponse.OneImgUploadResponse> responseMap, ICallback listener) {
        UploadMultiImgRequest request = new UploadMultiImgRequest(fileList, imgType, responseMap);
        // Uses a newly constructed RequestInvoker rather than the factory one; responseMap is
        // passed into the request alongside the file list.
        RequestInvoker client = new RequestInvoker();
        return client.executeAsync(request, RequestMethod.POST, listener);
    }

    public Task uploadMultiImgGetUrlStrong(List<String> fileList, int imgType,
                                           Map<String, UploadImgResponse.OneImgUploadResponse> responseMap, ICallback listener) {

        UploadMultiImgGetUrlRequest request = new UploadMultiImgGetUrlRequest(fileList, imgType, responseMap);
        // Same path as uploadMultiImgStrong, differing only in the request type built.
        RequestInvoker client = new RequestInvoker();
        return client.executeAsync(request, RequestMethod.POST, listener);
    }

    /**
     * 处理模糊图片
     */
    public synchronized void blurImgs(List<ImgResponse.OneImg> resultList) {
        blurTool.blurImgs(resultList);
    }

    public synchronized Bitmap blurBitmap(Bitmap bitmap) {
        return blurTool.blurBitmap(bitmap);
    }

    /**
     * 获取经过模糊处理的锁屏图片
     */
    public Bitmap getBlurBitmap(ImgResponse.OneImg img) {
        return blurTool.getBlurBitmap(img);
    }

    /**
     * 删除没用的模糊图片
     */
    public void delUnusedBlurImgs(List<ImgResponse.OneImg> imgList) {
        blurTool.delUnusedBlurImgs(imgList);
    }

    /**
     * 执行异步请求
     */
    private Task execute(BaseRequest request, RequestMethod method, ICallback listener) {
        return RequestInvokerFactory.getInvoker().executeAsync(request, method, listener);
    }

    public ImgDB getImgDB() {
        // Returns a new ImgDB on the global context on every call rather than caching one.
        return new ImgDB(LockScreenContext.getContext());
    }

    public ImgPreference getImgPreference() {
        return imgPreference;
    }

    public ImgDefault getImgDefault() {
        return imgDefSummary;
    }

    /**
     * Nulls the helpers and the singleton; calls on this old reference afterwards hit null fields,
     * e.g. blurImgs would throw NullPointerException.
     */
    public void release() {
        blurTool = null;
        imgPreference = null;
        imgDefSummary = null;
        instance = null;
    }

}
