/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.event;

import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtProtocol;

/**
 * A message came from the meter, as a reply or unasked.
 */
public class MtProtocolReceiveMessageEvent implements MtProtocol.MTProtocolEvent {

    private final MtMessage mMessage;

    public MtProtocolReceiveMessageEvent(MtMessage message) {
        mMessage = message;
    }

    public MtMessage getMessage() {
        return mMessage;
    }
}
