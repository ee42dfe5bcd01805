/*
 * Captures one sync message from a measuring device as a Serializable value object. The
 * constructor copies sixteen fields out of a SyncInputMessage through private setters, and
 * afterwards only the public getters are reachable. Because no setter is public, other classes
 * cannot change a container once it is built, so it can be kept or passed on as a fixed record of
 * that sync. Values are kept exactly as the message returns them, and this class applies no
 * scaling or unit conversion.
 */
package com.bosch.diy.plr.model.device;

import com.bosch.mtprotocol.glm100C.message.sync.SyncInputMessage;

import java.io.Serializable;

public class MTSyncContainer implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read instances written before fields were
     * added or removed. Missing fields are left at their defaults instead of failing on a class
     * version check.
     */
    private static final long serialVersionUID = 1L;

    private float mAngle;
    private int mAngleReference;
    private int mCalcIndicator;
    private int mConfigUnits;
    private int mDistReference;
    private float mDistance1;
    private float mDistance2;
    private float mDistance3;
    private int mErrors;
    private int mLaserOn;
    private int mMeasListIndex;
    private int mMode;
    /**
     * mMeasListIndex, mTimestamp and the other ints are stored as the message reports them, so any
     * meaning of their codes comes from SyncInputMessage rather than from this class.
     */
    private float mResult;
    private int mSoc;
    private int mTemperature;
    private int mTimestamp;

    /**
     * Copies every field in one pass, and the order of the setter calls does not matter because
     * each call writes a separate field. A null message throws NullPointerException at the first
     * getter call.
     */
    public MTSyncContainer(SyncInputMessage syncInputMessage) {
        setMode(syncInputMessage.getMode());
        setCalcIndicator(syncInputMessage.getCalcIndicator());
        setDistReference(syncInputMessage.getDistReference());
        setAngleReference(syncInputMessage.getAngleReference());
        setConfigUnits(syncInputMessage.getConfigUnits());
        setSoc(syncInputMessage.getSoc());
        setTemperature(syncInputMessage.getTemperature());
        setResult(syncInputMessage.getResult());
        setDistance1(syncInputMessage.getDistance1());
        setDistance2(syncInputMessage.getDistance2());
        setDistance3(syncInputMessage.getDistance3());
        setAngle(syncInputMessage.getAngle());
        setTimestamp(syncInputMessage.getTimestamp());
        setLaserOn(syncInputMessage.getLaserOn());
        setErrors(syncInputMessage.getErrors());
        setMeasListIndex(syncInputMessage.getMeasListIndex());
    }

    public float getAngle() {
        return mAngle;
    }

    public int getAngleReference() {
        return mAngleReference;
    }

    public int getCalcIndicator() {
        return mCalcIndicator;
    }

    public int getConfigUnits() {
        return mConfigUnits;
    }

    public float getDistance1() {
        return mDistance1;
    }

    public float getDistance2() {
        return mDistance2;
    }

    public float getDistance3() {
        return mDistance3;
    }

    public int getDistReference() {
        return mDistReference;
    }

    public int getErrors() {
        return mErrors;
    }

    public int getLaserOn() {
        return mLaserOn;
    }

    public int getMeasListIndex() {
        return mMeasListIndex;
    }

    public int getMode() {
        return mMode;
    }

    public float getResult() {
        return mResult;
    }

    public int getSoc() {
        return mSoc;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    /**
     * The private setters are used only by the constructor, so making one public would let callers
     * alter a container after it was built.
     */
    private void setAngle(float mAngle) {
        this.mAngle = mAngle;
    }

    private void setAngleReference(int mAngleReference) {
        this.mAngleReference = mAngleReference;
    }

    private void setCalcIndicator(int mCalcIndicator) {
        this.mCalcIndicator = mCalcIndicator;
    }

    private void setConfigUnits(int mConfigUnits) {
        this.mConfigUnits = mConfigUnits;
    }

    private void setDistance1(float mDistance1) {
        this.mDistance1 = mDistance1;
    }

    private void setDistance2(float mDistance2) {
        this.mDistance2 = mDistance2;
    }

    private void setDistance3(float mDistance3) {
        this.mDistance3 = mDistance3;
    }

    private void setDistReference(int mDistReference) {
        this.mDistReference = mDistReference;
    }

    private void setErrors(int mErrors) {
        this.mErrors = mErrors;
    }

    private void setLaserOn(int mLaserOn) {
        this.mLaserOn = mLaserOn;
    }

    private void setMeasListIndex(int mMeasListIndex) {
        this.mMeasListIndex = mMeasListIndex;
    }

    private void setMode(int mMode) {
        this.mMode = mMode;
    }

    private void setResult(float mResult) {
        this.mResult = mResult;
    }

    private void setSoc(int mSoc) {
        this.mSoc = mSoc;
    }

    private void setTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    private void setTimestamp(int mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

}
