/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.sync;

import com.bosch.mtprotocol.MtMessage;

/**
 * What the meter sends on the sync path: the handshake answer and, while auto sync is on, each
 * measurement unasked. Payload (36 bytes): mode u8, calcIndicator u8, distReference u8,
 * angleReference u8, configUnits u8, soc u8, temperature s8, laserOn u8, errors u16,
 * measListIndex u16, timestamp u32 (seconds since the meter started), result f32, distance1 f32,
 * distance2 f32, distance3 f32, angle f32.
 */
public class SyncInputMessage implements MtMessage {

    private int mMode;
    private int mCalcIndicator;
    private int mDistReference;
    private int mAngleReference;
    private int mConfigUnits;
    private int mSoc;
    private int mTemperature;
    private int mLaserOn;
    private int mErrors;
    private int mMeasListIndex;
    private int mTimestamp;
    private float mResult;
    private float mDistance1;
    private float mDistance2;
    private float mDistance3;
    private float mAngle;

    public int getMode() {
        return mMode;
    }

    public void setMode(int value) {
        mMode = value;
    }

    public int getCalcIndicator() {
        return mCalcIndicator;
    }

    public void setCalcIndicator(int value) {
        mCalcIndicator = value;
    }

    public int getDistReference() {
        return mDistReference;
    }

    public void setDistReference(int value) {
        mDistReference = value;
    }

    public int getAngleReference() {
        return mAngleReference;
    }

    public void setAngleReference(int value) {
        mAngleReference = value;
    }

    public int getConfigUnits() {
        return mConfigUnits;
    }

    public void setConfigUnits(int value) {
        mConfigUnits = value;
    }

    public int getSoc() {
        return mSoc;
    }

    public void setSoc(int value) {
        mSoc = value;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public void setTemperature(int value) {
        mTemperature = value;
    }

    public int getLaserOn() {
        return mLaserOn;
    }

    public void setLaserOn(int value) {
        mLaserOn = value;
    }

    public int getErrors() {
        return mErrors;
    }

    public void setErrors(int value) {
        mErrors = value;
    }

    public int getMeasListIndex() {
        return mMeasListIndex;
    }

    public void setMeasListIndex(int value) {
        mMeasListIndex = value;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(int value) {
        mTimestamp = value;
    }

    public float getResult() {
        return mResult;
    }

    public void setResult(float value) {
        mResult = value;
    }

    public float getDistance1() {
        return mDistance1;
    }

    public void setDistance1(float value) {
        mDistance1 = value;
    }

    public float getDistance2() {
        return mDistance2;
    }

    public void setDistance2(float value) {
        mDistance2 = value;
    }

    public float getDistance3() {
        return mDistance3;
    }

    public void setDistance3(float value) {
        mDistance3 = value;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float value) {
        mAngle = value;
    }

    @Override
    public String toString() {
        return "SyncInputMessage [mode=" + mMode + ", calcIndicator=" + mCalcIndicator + ", configUnits="
                + mConfigUnits + ", soc=" + mSoc + ", temperature=" + mTemperature + ", laserOn=" + mLaserOn
                + ", errors=" + mErrors + ", timestamp=" + mTimestamp + ", result=" + mResult
                + ", distance1=" + mDistance1 + ", distance2=" + mDistance2 + ", distance3=" + mDistance3
                + ", angle=" + mAngle + "]";
    }
}
