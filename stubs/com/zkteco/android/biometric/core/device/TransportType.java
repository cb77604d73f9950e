/*
 * Stand-in for the ZKTeco fingerprint reader SDK's transport type: the native SDK can't be had
 * here. Only the USB transport, the one the app asks for, is offered.
 */
package com.zkteco.android.biometric.core.device;

public enum TransportType {
    USB
}
