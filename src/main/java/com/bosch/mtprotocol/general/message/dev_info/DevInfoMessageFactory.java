/*
 * Decodes a device-information reply frame into a DevInfoMessage by popping payload fields in a
 * fixed order, and rejects any frame that is not an MtBaseFrame with IllegalArgumentException. The
 * reads run in sequence: a 4-byte date code, a 32-bit serial number, a 16-bit software revision,
 * six single bytes for the software and hardware version numbers, then a 4-byte hardware date
 * code, 20 bytes in all. Moving any pop shifts every field read after it.
 */
package com.bosch.mtprotocol.general.message.dev_info;

import com.bosch.mtprotocol.MtFrame;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtMessageFactory;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.util.CastUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class DevInfoMessageFactory implements MtMessageFactory {

    @Override
    public MtMessage createMessage(MtFrame frame) {
        if (!(frame instanceof MtBaseFrame))
            throw new IllegalArgumentException("Can't create DevInfoMessage from " + frame);

        MtBaseFrame mtBaseFrame = (MtBaseFrame) frame;
        // Called before the first pop so that the fixed field order below lines up with the
        // payload.
        mtBaseFrame.reset();

        DevInfoMessage devInfoMessage = new DevInfoMessage();

        byte[] dateCodeArray = new byte[4];
        for (int i = 0; i < 4; i++) {
            dateCodeArray[i] = mtBaseFrame.popUint8FromPayloadData();
        }

        try {
            // ISO-8859-1 maps each byte to exactly one character, so the 4 bytes give a
            // 4-character string.
            devInfoMessage.setDateCode(new String(dateCodeArray, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        devInfoMessage.setSerialNumber(mtBaseFrame.popUint32FromPayloadData());
        devInfoMessage.setSwRevision(mtBaseFrame.popUint16FromPayloadData());
        devInfoMessage.setSwVersionMain(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        devInfoMessage.setSwVersionSub(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        devInfoMessage.setSwVersionBug(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        devInfoMessage.setHwPCBVersion(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        devInfoMessage.setHwPCBVariant(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        devInfoMessage.setHwPCBBug(CastUtil.uByteToInt(mtBaseFrame.popUint8FromPayloadData()));
        byte[] hwPCBDateCodeArray = new byte[4];
        for (int i = 0; i < 4; i++)
            hwPCBDateCodeArray[i] = mtBaseFrame.popUint8FromPayloadData();
        devInfoMessage.setHwPCBDateCode(new String(hwPCBDateCodeArray, StandardCharsets.ISO_8859_1));

        return devInfoMessage;
    }

}
