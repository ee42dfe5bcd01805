/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.event;

import com.bosch.mtprotocol.MtProtocol;

/**
 * A broken frame, a frame that could not be decoded, or a request that could not be written.
 */
public class MtProtocolFatalErrorEvent implements MtProtocol.MTProtocolEvent {
}
