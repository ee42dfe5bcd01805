/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol;

/**
 * Turns a received frame into the message of its command.
 */
public interface MtMessageFactory {

    MtMessage createMessage(MtFrame frame);
}
