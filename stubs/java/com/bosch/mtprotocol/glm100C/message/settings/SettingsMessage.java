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

    public int getDispRotationEnabled() {
        return mDispRotationEnabled;
    }

    public int getSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    public int getLaserPointerEnabled() {
        return mLaserPointerEnabled;
    }

    public int getBacklightMode() {
        return mBacklightMode;
    }

    public int getAngleUnit() {
        return mAngleUnit;
    }

    public int getMeasurementUnit() {
        return mMeasurementUnit;
    }
}
