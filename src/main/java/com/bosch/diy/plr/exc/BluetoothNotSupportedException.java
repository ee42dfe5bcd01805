package com.bosch.diy.plr.exc;

/**
 * Thrown when the device has no Bluetooth adapter.
 */
public class BluetoothNotSupportedException extends Exception {

    public BluetoothNotSupportedException() {
        // The message is fixed, so callers pass nothing to report a missing adapter.
        super("Bluetooth is not supported on this device");
    }
}
