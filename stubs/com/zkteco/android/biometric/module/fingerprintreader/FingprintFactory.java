/*
 * Stand-in for the ZKTeco fingerprint reader SDK's sensor factory: the native SDK can't be had
 * here. It hands out a stand-in sensor (see FingerprintSensor); the parameters are not used.
 */
package com.zkteco.android.biometric.module.fingerprintreader;

import android.content.Context;

import com.zkteco.android.biometric.core.device.TransportType;

import java.util.Map;

public class FingprintFactory {

    public static FingerprintSensor createFingerprintSensor(Context context, TransportType transportType,
            Map<String, Object> params) {
        return new FingerprintSensor();
    }
}
