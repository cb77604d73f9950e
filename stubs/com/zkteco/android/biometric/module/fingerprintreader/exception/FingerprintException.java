/*
 * Stand-in for the ZKTeco fingerprint reader SDK's exception: the native SDK can't be had here.
 * It carries an error code, an internal error code and a message.
 */
package com.zkteco.android.biometric.module.fingerprintreader.exception;

public class FingerprintException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final int internalErrorCode;

    public FingerprintException(int errorCode, int internalErrorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.internalErrorCode = internalErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }
}
