/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.edc;

import com.bosch.mtprotocol.MtMessage;

/**
 * Switches the meter's auto sync on (1) or off (0) on the EDC path, with a device mode.
 * Payload: syncControl u8, devMode u8. The meter answers with an EDCInputMessage.
 */
public class EDCOutputMessage implements MtMessage {

    public static final byte COMMAND = 0x51;

    private int mSyncControl;
    private int mDevMode;

    public int getSyncControl() {
        return mSyncControl;
    }

    public void setSyncControl(int syncControl) {
        mSyncControl = syncControl;
    }

    public int getDevMode() {
        return mDevMode;
    }

    public void setDevMode(int devMode) {
        mDevMode = devMode;
    }
}
