/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message;

import com.bosch.mtprotocol.MtMessage;

/**
 * A message that is only its command byte, with an empty payload. Frames received without a
 * factory for their command arrive as this too.
 */
public class SimpleMessage implements MtMessage {

    private final byte mCommand;

    public SimpleMessage(byte command) {
        mCommand = command;
    }

    public byte getCommand() {
        return mCommand;
    }

    @Override
    public String toString() {
        return "SimpleMessage [command=" + (mCommand & 0xFF) + "]";
    }
}
