/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.message.settings;

import com.bosch.mtprotocol.MtMessage;

/**
 * The meter's settings, as DeviceSettings copies them.
 */
public class SettingsMessage implements MtMessage {

    private int mSpiritLevelEnabled;
    private int mDispRotationEnabled;
    private int mSpeakerEnabled;
    private int mLaserPointerEnabled;
    private int mBacklightMode;
    private int mAngleUnit;
    private int mMeasurementUnit;

    public int getSpiritLevelEnabled() {
        return mSpiritLevelEnabled;
    }

    public void setSpiritLevelEnabled(int value) {
        mSpiritLevelEnabled = value;
    }

    public int getDispRotationEnabled() {
        return mDispRotationEnabled;
    }

    public void setDispRotationEnabled(int value) {
        mDispRotationEnabled = value;
    }

    public int getSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    public void setSpeakerEnabled(int value) {
        mSpeakerEnabled = value;
    }

    public int getLaserPointerEnabled() {
        return mLaserPointerEnabled;
    }

    public void setLaserPointerEnabled(int value) {
        mLaserPointerEnabled = value;
    }

    public int getBacklightMode() {
        return mBacklightMode;
    }

    public void setBacklightMode(int value) {
        mBacklightMode = value;
    }

    public int getAngleUnit() {
        return mAngleUnit;
    }

    public void setAngleUnit(int value) {
        mAngleUnit = value;
    }

    public int getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public void setMeasurementUnit(int value) {
        mMeasurementUnit = value;
    }
}
