/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.general.message.dev_info;

import com.bosch.mtprotocol.MtMessage;

/**
 * The meter's identity, answer to GetDeviceInfo (command 0x06); DevInfoMessageFactory reads its
 * 20-byte payload.
 */
public class DevInfoMessage implements MtMessage {

    private String mDateCode;
    private long mSerialNumber;
    private int mSwRevision;
    private int mSwVersionMain;
    private int mSwVersionSub;
    private int mSwVersionBug;
    private int mHwPCBVersion;
    private int mHwPCBVariant;
    private int mHwPCBBug;
    private String mHwPCBDateCode;

    public void setDateCode(String value) {
        mDateCode = value;
    }

    public void setSerialNumber(long value) {
        mSerialNumber = value;
    }

    public void setSwRevision(int value) {
        mSwRevision = value;
    }

    public void setSwVersionMain(int value) {
        mSwVersionMain = value;
    }

    public void setSwVersionSub(int value) {
        mSwVersionSub = value;
    }

    public void setSwVersionBug(int value) {
        mSwVersionBug = value;
    }

    public void setHwPCBVersion(int value) {
        mHwPCBVersion = value;
    }

    public void setHwPCBVariant(int value) {
        mHwPCBVariant = value;
    }

    public void setHwPCBBug(int value) {
        mHwPCBBug = value;
    }

    public void setHwPCBDateCode(String value) {
        mHwPCBDateCode = value;
    }
}
