/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.laser;

import com.bosch.mtprotocol.glm100C.message.SimpleMessage;

/**
 * Turns the laser on; the meter acknowledges with an empty frame of the same command.
 */
public class LaserOnMessage extends SimpleMessage {

    public static final byte COMMAND = 0x41;

    public LaserOnMessage() {
        super(COMMAND);
    }
}
