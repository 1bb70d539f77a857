/*
 * Result of an image upload, holding an overall status with message and RPC status, plus
 * OneImgUploadResponse entries that carry a per-file status code, message, key and keyUrl.
 * ALL_SUCCESS and SOME_FAIL name outcomes for the overall status, and getErrorMsg turns a per-file
 * error code into display text.
 */
package com.fennelin.ls.common.module.bean.common.image;

import java.io.Serializable;

public class UploadImgResponse implements Serializable {
    public static final int ALL_SUCCESS = 0;
    public static final int SOME_FAIL = 1;

    private static final long serialVersionUID = -4835307166391894913L;

    public int status;

    public String msg = "";

    public int rpcStatus;

    static public class OneImgUploadResponse implements Serializable {
        private static final long serialVersionUID = 1L;

        public static final int SUCCESS = 1000;
        public static final int URL_ENCODE_ERR = 1003;
        public static final int NET_WORK_ERR = 1004;
        public static final int SERVER_ERR = 1005;
        public static final int TIME_OUT = 1008;
        public static final int OTHER_ERR = 1007;

        public int status = 0;

        public String msg = "";

        public String key = "";
        public String keyUrl = "";

        /**
         * Only four codes have their own text; SUCCESS, OTHER_ERR and any unknown code fall
         * through to the generic default.
         */
        public static String getErrorMsg(int errorCode) {
            String errorMsg = "错误";

            switch (errorCode) {
                case URL_ENCODE_ERR:
                    errorMsg = "编码异常";
                    break;
                case NET_WORK_ERR:
                    errorMsg = "网络异常";
                    break;
                case SERVER_ERR:
                    errorMsg = "服务异常";
                    break;
                case TIME_OUT:
                    errorMsg = "连接超时";
                    break;
            }

            return errorMsg;
        }
    }
}
