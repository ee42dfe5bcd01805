/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.general.message.trace_data;

import com.bosch.mtprotocol.MtMessage;

/**
 * Trace data from the meter, kept as the raw payload.
 */
public class TraceDataInputMessage implements MtMessage {

    private byte[] mRawData;

    public void setRawData(byte[] rawData) {
        mRawData = rawData;
    }
}
