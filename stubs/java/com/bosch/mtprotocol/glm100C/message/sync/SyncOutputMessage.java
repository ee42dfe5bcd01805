/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.sync;

import com.bosch.mtprotocol.MtMessage;

/**
 * Switches the meter's auto sync on (1) or off (0). Payload: syncControl u8. The meter answers
 * with a SyncInputMessage.
 */
public class SyncOutputMessage implements MtMessage {

    public static final byte COMMAND = 0x50;

    private int mSyncControl;

    public int getSyncControl() {
        return mSyncControl;
    }

    public void setSyncControl(int syncControl) {
        mSyncControl = syncControl;
    }
}
