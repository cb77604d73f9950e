/*
 * Stand-in for the ZKTeco fingerprint reader SDK's tool functions: the native SDK can't be had
 * here. It logs a frame as hex and turns a grey frame (one byte a pixel) into a Bitmap.
 */
package com.zkteco.android.biometric.core.utils;

import android.graphics.Bitmap;

public class ToolUtils {

    /** Logs the bytes as hex at debug level. */
    public static void outputHexString(byte[] data) {
        if (data == null) return;
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        LogHelper.d(hex.toString());
    }

    /** Makes a width x height ARGB_8888 Bitmap in which each frame byte is a grey level. */
    public static Bitmap renderCroppedGreyScaleBitmap(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            throw new IllegalArgumentException("frame smaller than " + width + "x" + height);
        }
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int grey = data[i] & 0xFF;
            argb[i] = 0xFF000000 | grey << 16 | grey << 8 | grey;
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
