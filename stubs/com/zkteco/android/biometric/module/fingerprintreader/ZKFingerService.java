/*
 * Stand-in for the ZKTeco fingerprint reader SDK's matcher: the native SDK can't be had here.
 * Two templates score 100 when they are byte for byte the same and 0 otherwise.
 */
package com.zkteco.android.biometric.module.fingerprintreader;

import java.util.Arrays;

public class ZKFingerService {

    public static int verify(byte[] template1, byte[] template2) {
        if (template1 == null || template2 == null) return 0;
        return Arrays.equals(template1, template2) ? 100 : 0;
    }
}
