package com.fennelin.ps.lockscreen.service.data.response.ad;

import com.fennelin.LockScreenContext;
import com.fennelin.util.encode.MD5;

public class Log{
    public String uniqueKey;    // 日志唯一标识符
    public String pkgName;      // 包名
    public int type;            // 日志类型
    public int statuts;         // 操作结果

    /**
     * unique key = MD5(包名+用户唯一标识符+当前系统时间)
     * 
     * 
     * @param pkgName
     *            包名
     * @param type
     *            日志类型(下载/安装/打开)
     * @param statuts
     *            操作是否成功
     */
    public Log(String pkgName, int type, boolean statuts) {
        // Package, UDID and current millis are mixed, so two logs for one package in the same
        // millisecond share a key.
        this.uniqueKey = MD5.MD5Encode(pkgName + LockScreenContext.getParam("UDID") + System.currentTimeMillis());
        this.pkgName = pkgName;
        this.type = type;
        // Inverted on purpose: success is stored as 0 and failure as 1, the same as status 0
        // meaning success.
        this.statuts = statuts ? 0 : 1;
    }

    /**
     * 日志
     * 
     * @param uniqueKey
     *            日志唯一标识
     * @param pkgName
     *            包名
     * @param type
     *            日志类型
     * @param statuts
     *            日志结果
     */
    public Log(String uniqueKey, String pkgName, int type, int statuts) {
        super();
        this.uniqueKey = uniqueKey;
        this.pkgName = pkgName;
        this.type = type;
        this.statuts = statuts;
    }

    @Override
    public String toString() {
        return "Log [uniqueKey=" + uniqueKey + ", pkgName=" + pkgName + ", type=" + type + ", statuts=" + statuts + "]";
    }

    public static final class LogType {
        public static final int DOWNLOAD = 0;
        public static final int INSTALL = 1;
        public static final int OPEN = 2;
    }
}
