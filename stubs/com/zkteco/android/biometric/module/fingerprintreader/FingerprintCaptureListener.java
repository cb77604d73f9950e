/*
 * Stand-in for the ZKTeco fingerprint reader SDK's capture listener: the native SDK can't be had
 * here. The sensor reports each captured frame and the template made from it.
 */
package com.zkteco.android.biometric.module.fingerprintreader;

import com.zkteco.android.biometric.module.fingerprintreader.exception.FingerprintException;

public interface FingerprintCaptureListener {

    void captureOK(byte[] fpImage);

    void captureError(FingerprintException e);

    void extractOK(byte[] fpTemplate);

    void extractError(int errorCode);
}
