/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.edc;

import com.bosch.mtprotocol.MtFrame;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtMessageFactory;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.util.CastUtil;

/**
 * Reads an EDCInputMessage from its frame, fields in payload order.
 */
public class EDCInputMessageFactory implements MtMessageFactory {

    @Override
    public MtMessage createMessage(MtFrame frame) {
        if (!(frame instanceof MtBaseFrame))
            throw new IllegalArgumentException("Can't create EDCInputMessage from " + frame);
        MtBaseFrame f = (MtBaseFrame) frame;
        f.reset();
        EDCInputMessage message = new EDCInputMessage();
        message.setDevMode(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setTempStatus(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setBatLowStatus(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setMeasID(f.popUint16FromPayloadData());
        message.setResult(f.popFloatFromPayloadData());
        message.setComp1(f.popFloatFromPayloadData());
        message.setComp2(f.popFloatFromPayloadData());
        return message;
    }
}
