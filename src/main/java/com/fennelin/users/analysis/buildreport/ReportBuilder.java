package com.fennelin.users.analysis.buildreport;

import android.content.Context;

import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.entity.Report;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class ReportBuilder {

    private final static String LOG_TAG = ReportBuilder.class.getName();
    Context context;
    String filePath;

    public ReportBuilder(Context context, int logType) {
        filePath = genLogFile(context, logType);
        this.context = context;
    }

    public boolean buildReport(byte[] data, int reprotType) {
        if (createFile() && writeData2File(data) && new File(filePath).exists()) {
            if (reprotType == 100) {
                DatabaseAdapater.getDatabaseAdapater(context).insert(
                        new Report(CommonConfig.CUSTOM_LOG_HOST, filePath, reprotType));
            } else {
                DatabaseAdapater.getDatabaseAdapater(context).insert(
                        new Report(CommonConfig.UPLOAD_USERINFO_PATH, filePath, reprotType));
            }
            return true;
        }
        return false;
    }

    public File buildReportFile(byte[] data, int reportType) {
        String filePath = genLogFile(context, reportType);
        try {
            File file = new File(filePath);
            if (writeData2File(data, file) && new File(filePath).exists()) {
                return file;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public boolean buildReport(String data, int reprotType) {

        if (createFile() && writeData2File(data) && new File(filePath).exists()) {

            DatabaseAdapater.getDatabaseAdapater(context).insert(
                    new Report(CommonConfig.UPLOAD_USERINFO_PATH, filePath, reprotType));

            return true;
        }
        return false;
    }

    private String genLogFile(Context context, int logType) {
        return new StringBuffer().append(context.getFilesDir()).append("/").append("user_log_")
                .append(logType).append("_").append(UUID.randomUUID().toString().subSequence(0, 5))
                .append("_").append(System.currentTimeMillis()).toString();

    }

    private boolean createFile() {
        boolean isSuccess = true;

        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                CommonUtil.printELog(LOG_TAG + "-createFile", "", e);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    private boolean writeData2File(String data) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(filePath, true);
            bw = new BufferedWriter(fw);
            bw.write(data);
            bw.flush();
            return true;
        } catch (IOException ex) {
            CommonUtil.printELog(LOG_TAG + "-writeData2File", "", ex);
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                CommonUtil.printELog(LOG_TAG + "-writeData2File", "", e);
            }
        }
        return false;
    }

    private boolean writeData2File(byte[] data) {
        File logFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            fos.write(data);
            fos.flush();
        } catch (FileNotFoundException e) {
            CommonUtil.printELog(LOG_TAG + "-writeData2File", "", e);
            return false;


        } catch (IOException ex) {
            CommonUtil.printELog(LOG_TAG + "-writeData2File", "", ex);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CommonUtil.printELog(LOG_TAG + "-writeData2File", "", e);
                }
            }
        }
        return true;
    }

    private boolean writeData2File(byte[] data, File logFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            fos.write(data);
            fos.flush();
        } catch (FileNotFoundException e) {
            CommonUtil.printELog(LOG_TAG + "-writeData2File", "", e);
            return false;

        } catch (IOException ex) {
            CommonUtil.printELog(LOG_TAG + "-writeData2File", "", ex);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CommonUtil.printELog(LOG_TAG + "-writeData2File", "", e);
                }

            }
        }
        return true;
    }
}
