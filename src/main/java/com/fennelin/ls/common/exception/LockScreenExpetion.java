/*
 * Defines a checked exception that carries an ErrorCode alongside the usual message and cause,
 * with one static factory for each of the four codes.
 */
package com.fennelin.ls.common.exception;

/**
 * 应用异常类
 *
 */
public class LockScreenExpetion extends Exception {

    private static final long serialVersionUID = 1L;
    private ErrorCode mErrorCode;

    public LockScreenExpetion(ErrorCode errorCode) {
        mErrorCode = errorCode;
    }

    public LockScreenExpetion(String detailMessage, ErrorCode errorCode) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    public LockScreenExpetion(Throwable throwable, ErrorCode errorCode) {
        super(throwable);
        mErrorCode = errorCode;
    }

    public LockScreenExpetion(String detailMessage, Throwable throwable, ErrorCode errorCode) {
        super(detailMessage, throwable);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        // Needs a non-null error code; for Network_Error this yields "101:Problem downloading
        // content from internet" followed by a newline.
        return mErrorCode.code + ":" + mErrorCode.msg + "\n";
    }

    /**
     * Each factory call builds a new exception with no message or cause, so its stack trace is
     * captured inside this method.
     */
    public static LockScreenExpetion getNetErrorException() {
        return new LockScreenExpetion(ErrorCode.Network_Error);
    }

    public static LockScreenExpetion getNoNetworkException() {
        return new LockScreenExpetion(ErrorCode.Network_NoConnected);
    }

    public static LockScreenExpetion getParseJsonException() {
        return new LockScreenExpetion(ErrorCode.Parse_Json_Error);
    }
    
    public static LockScreenExpetion getNoDataException() {
        return new LockScreenExpetion(ErrorCode.NO_DATA);
    }

}
