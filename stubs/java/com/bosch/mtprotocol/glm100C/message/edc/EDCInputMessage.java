/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.edc;

import com.bosch.mtprotocol.MtMessage;

/**
 * What the meter sends on the EDC path: the handshake answer and, while auto sync is on, each
 * measurement unasked. Payload (17 bytes): devMode u8, tempStatus u8, batLowStatus u8,
 * measID u16, result f32, comp1 f32, comp2 f32.
 */
public class EDCInputMessage implements MtMessage {

    private int mDevMode;
    private int mTempStatus;
    private int mBatLowStatus;
    private int mMeasID;
    private float mResult;
    private float mComp1;
    private float mComp2;

    public int getDevMode() {
        return mDevMode;
    }

    public void setDevMode(int value) {
        mDevMode = value;
    }

    public int getTempStatus() {
        return mTempStatus;
    }

    public void setTempStatus(int value) {
        mTempStatus = value;
    }

    public int getBatLowStatus() {
        return mBatLowStatus;
    }

    public void setBatLowStatus(int value) {
        mBatLowStatus = value;
    }

    public int getMeasID() {
        return mMeasID;
    }

    public void setMeasID(int value) {
        mMeasID = value;
    }

    public float getResult() {
        return mResult;
    }

    public void setResult(float value) {
        mResult = value;
    }

    public float getComp1() {
        return mComp1;
    }

    public void setComp1(float value) {
        mComp1 = value;
    }

    public float getComp2() {
        return mComp2;
    }

    public void setComp2(float value) {
        mComp2 = value;
    }

    @Override
    public String toString() {
        return "EDCInputMessage [devMode=" + mDevMode + ", tempStatus=" + mTempStatus + ", batLowStatus="
                + mBatLowStatus + ", measID=" + mMeasID + ", result=" + mResult + ", comp1=" + mComp1
                + ", comp2=" + mComp2 + "]";
    }
}
