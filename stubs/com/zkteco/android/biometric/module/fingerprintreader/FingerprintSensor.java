/*
 * Stand-in for the ZKTeco fingerprint reader SDK's sensor: the native SDK and its USB reader
 * can't be had here. It keeps the open and capture state of one reader at index 0 and throws
 * FingerprintException when misused. startCapture acts as a reader with a finger on it: on the
 * calling thread it hands a blank frame (every byte 0xFF) to captureOK, then the SHA-256 digest
 * of that frame, as the template, to extractOK.
 */
package com.zkteco.android.biometric.module.fingerprintreader;

import com.zkteco.android.biometric.module.fingerprintreader.exception.FingerprintException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FingerprintSensor {

    private static final int WIDTH = 256;
    private static final int HEIGHT = 360;

    private static final int ERR_NO_DEVICE = -1;
    private static final int ERR_NOT_OPEN = -2;
    private static final int ERR_ALREADY_OPEN = -3;
    private static final int ERR_NO_LISTENER = -4;
    private static final int ERR_CAPTURING = -5;
    private static final int ERR_NOT_CAPTURING = -6;
    private static final int ERR_EXTRACT = -7;

    private boolean opened;
    private boolean capturing;
    private FingerprintCaptureListener listener;

    FingerprintSensor() {
    }

    public int getImageWidth() {
        return WIDTH;
    }

    public int getImageHeight() {
        return HEIGHT;
    }

    public void open(int index) throws FingerprintException {
        checkIndex(index);
        if (opened) throw new FingerprintException(ERR_ALREADY_OPEN, 0, "device already open");
        opened = true;
    }

    public void setFingerprintCaptureListener(int index, FingerprintCaptureListener listener)
            throws FingerprintException {
        checkOpen(index);
        this.listener = listener;
    }

    public void startCapture(int index) throws FingerprintException {
        checkOpen(index);
        if (listener == null) throw new FingerprintException(ERR_NO_LISTENER, 0, "no capture listener");
        if (capturing) throw new FingerprintException(ERR_CAPTURING, 0, "capture already started");
        capturing = true;

        byte[] frame = new byte[WIDTH * HEIGHT];
        Arrays.fill(frame, (byte) 0xFF);
        listener.captureOK(frame.clone());
        try {
            listener.extractOK(MessageDigest.getInstance("SHA-256").digest(frame));
        } catch (NoSuchAlgorithmException e) {
            listener.extractError(ERR_EXTRACT);
        }
    }

    public void stopCapture(int index) throws FingerprintException {
        checkOpen(index);
        if (!capturing) throw new FingerprintException(ERR_NOT_CAPTURING, 0, "capture not started");
        capturing = false;
    }

    public void close(int index) throws FingerprintException {
        checkOpen(index);
        capturing = false;
        listener = null;
        opened = false;
    }

    private void checkIndex(int index) throws FingerprintException {
        if (index != 0) throw new FingerprintException(ERR_NO_DEVICE, 0, "no device at index " + index);
    }

    private void checkOpen(int index) throws FingerprintException {
        checkIndex(index);
        if (!opened) throw new FingerprintException(ERR_NOT_OPEN, 0, "device not open");
    }
}
