/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.sync;

import com.bosch.mtprotocol.MtFrame;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtMessageFactory;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.util.CastUtil;

/**
 * Reads a SyncInputMessage from its frame, fields in payload order.
 */
public class SyncInputMessageFactory implements MtMessageFactory {

    @Override
    public MtMessage createMessage(MtFrame frame) {
        if (!(frame instanceof MtBaseFrame))
            throw new IllegalArgumentException("Can't create SyncInputMessage from " + frame);
        MtBaseFrame f = (MtBaseFrame) frame;
        f.reset();
        SyncInputMessage message = new SyncInputMessage();
        message.setMode(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setCalcIndicator(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setDistReference(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setAngleReference(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setConfigUnits(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setSoc(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setTemperature(f.popUint8FromPayloadData());
        message.setLaserOn(CastUtil.uByteToInt(f.popUint8FromPayloadData()));
        message.setErrors(f.popUint16FromPayloadData());
        message.setMeasListIndex(f.popUint16FromPayloadData());
        message.setTimestamp((int) f.popUint32FromPayloadData());
        message.setResult(f.popFloatFromPayloadData());
        message.setDistance1(f.popFloatFromPayloadData());
        message.setDistance2(f.popFloatFromPayloadData());
        message.setDistance3(f.popFloatFromPayloadData());
        message.setAngle(f.popFloatFromPayloadData());
        return message;
    }
}
