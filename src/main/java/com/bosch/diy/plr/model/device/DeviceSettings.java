/*
 * Holds a snapshot of a device's settings as plain int fields, filled by copying each value out of
 * a SettingsMessage in the public constructor. Setters then change single values on the snapshot
 * without touching the message it came from, and getters read them back. The fixed
 * serialVersionUID lets Java serialization store and restore instances.
 */
package com.bosch.diy.plr.model.device;

import com.bosch.mtprotocol.glm100C.message.settings.SettingsMessage;

import java.io.Serializable;

class DeviceSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mAngleUnit;
    private int mBacklightMode;
    private int mDispRotationEnabled;
    private int mLaserPointerEnabled;
    private int mMeasurementUnit;
    private int mSpeakerEnabled;
    private int mSpiritLevelEnabled;

    /**
     * Only reachable through this(), so every instance is built from a SettingsMessage.
     */
    private DeviceSettings(){
        // hide constructor for external
    }

    /**
     * Copies all seven settings from the message, and a null message throws NullPointerException
     * at the first getter call, so no instance is created.
     */
    public DeviceSettings(SettingsMessage settingsMessage){
        this();
        mSpiritLevelEnabled = settingsMessage.getSpiritLevelEnabled();
        mDispRotationEnabled = settingsMessage.getDispRotationEnabled();
        mSpeakerEnabled = settingsMessage.getSpeakerEnabled();
        mLaserPointerEnabled = settingsMessage.getLaserPointerEnabled();
        mBacklightMode = settingsMessage.getBacklightMode();
        mAngleUnit = settingsMessage.getAngleUnit();
        mMeasurementUnit = settingsMessage.getMeasurementUnit();
    }

    public int getAngleUnit() {
        return mAngleUnit;
    }

    public int getBacklightMode() {
        return mBacklightMode;
    }

    public int getDispRotationEnabled() {
        return mDispRotationEnabled;
    }

    public int getLaserPointerEnabled() {
        return mLaserPointerEnabled;
    }

    public int getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public int getSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    public int getSpiritLevelEnabled() {
        return mSpiritLevelEnabled;
    }

    /**
     * Each setter stores its int as given, with no range check, so values the message would never
     * report are kept unchanged.
     */
    public void setAngleUnit(int AngleUnit) {
        this.mAngleUnit = AngleUnit;
    }

    public void setBacklightMode(int BacklightMode) {
        this.mBacklightMode = BacklightMode;
    }

    public void setDispRotationEnabled(int DispRotationEnabled) {
        this.mDispRotationEnabled = DispRotationEnabled;
    }

    public void setLaserPointerEnabled(int LaserPointerEnabled) {
        this.mLaserPointerEnabled = LaserPointerEnabled;
    }

    public void setMeasurementUnit(int MeasurementUnit) {
        this.mMeasurementUnit = MeasurementUnit;
    }

    public void setSpeakerEnabled(int SpeakerEnabled) {
        this.mSpeakerEnabled = SpeakerEnabled;
    }

    public void setSpiritLevelEnabled(int SpiritLevelEnabled) {
        this.mSpiritLevelEnabled = SpiritLevelEnabled;
    }
}
