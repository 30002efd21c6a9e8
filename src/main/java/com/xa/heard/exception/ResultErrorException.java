/*
 * Unchecked exception that carries a ret flag, an error message and an error code alongside the
 * normal exception message.
 */
package com.xa.heard.exception;

public class ResultErrorException extends AException {

    public static final boolean RESULT_RET = true;

    private boolean mRet;
    private String mErrorMsg;
    private String mErrorCode;

    /**
     * The message goes to the superclass only here, so a later setmErrorMsg changes getmErrorMsg
     * but not getMessage().
     */
    public ResultErrorException(boolean ret, String errorMsg, String errorCode) {
        super(errorMsg);
        this.mRet = ret;
        this.mErrorMsg = errorMsg;
        this.mErrorCode = errorCode;
    }

    public boolean ismRet() {
        return mRet;
    }

    public void setmRet(boolean mRet) {
        this.mRet = mRet;
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
