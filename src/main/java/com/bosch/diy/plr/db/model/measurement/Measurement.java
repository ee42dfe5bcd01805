/*
 * Holds one measurement as a serializable record: its ids, operator, result type, result value,
 * creation date and up to three component values, each with its own type and timestamp. Every
 * field carries Gson's @Expose, so a Gson built to require that annotation reads and writes all of
 * them. The copy constructor makes an independent copy. The static getDimensionType maps a result
 * type to a ConstantsUtils dimension constant without needing an instance.
 */
package com.bosch.diy.plr.db.model.measurement;

import com.bosch.diy.plr.util.ConstantsUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * One measurement, from the meter, typed in or calculated. The result value is in SI units
 * (m, m², m³) or in degrees; its result type says which (see {@link #getDimensionType(int)}).
 * The value components 1 to 3 with their types and timestamps are those the result is made of.
 */
public class Measurement implements Serializable {

    @Expose
    private String mId;
    @Expose
    private long mDeviceId;
    @Expose
    private String mProjectId;
    @Expose
    private int mOperator;
    @Expose
    private int mResultType;
    /**
     * Boxed so that a measurement can hold no result at all; null stays distinct from a result of
     * 0.
     */
    @Expose
    private Float mResultValue;
    /**
     * Starts as null, but setResultTimestamp takes a primitive long, so once set it cannot be put
     * back to null through that setter.
     */
    @Expose
    private Long mResultTimestamp;
    @Expose
    private Date mCreatedDate;
    @Expose
    private int mType1;
    @Expose
    private int mType2;
    @Expose
    private int mType3;
    /**
     * Component values are primitive floats and read 0 when never set, unlike the boxed result
     * value.
     */
    @Expose
    private float mValue1;
    @Expose
    private float mValue2;
    @Expose
    private float mValue3;
    /**
     * Component timestamps are boxed and may stay null; their setters accept null.
     */
    @Expose
    private Long mTimestamp1;
    @Expose
    private Long mTimestamp2;
    @Expose
    private Long mTimestamp3;

    public Measurement() {
    }

    /**
     * Copies each field; the other fields are primitives, Strings or boxed numbers and are shared
     * as they stand.
     */
    public Measurement(Measurement other) {
        mId = other.mId;
        mDeviceId = other.mDeviceId;
        mProjectId = other.mProjectId;
        mOperator = other.mOperator;
        mResultType = other.mResultType;
        mResultValue = other.mResultValue;
        mResultTimestamp = other.mResultTimestamp;
        // The Date is rebuilt from its time, so the copy and the original never share one mutable
        // Date; the null check keeps a missing date null instead of throwing.
        mCreatedDate = other.mCreatedDate == null ? null : new Date(other.mCreatedDate.getTime());
        mType1 = other.mType1;
        mType2 = other.mType2;
        mType3 = other.mType3;
        mValue1 = other.mValue1;
        mValue2 = other.mValue2;
        mValue3 = other.mValue3;
        mTimestamp1 = other.mTimestamp1;
        mTimestamp2 = other.mTimestamp2;
        mTimestamp3 = other.mTimestamp3;
    }

    /**
     * The dimension of a result type: 1 length, 2 area, 3 volume, 4 angle, 0 none.
     * The meter's combined results made of lengths and angles (types 6 to 10) are lengths.
     */
    public static int getDimensionType(int resultType) {
        // Cases 1 and 6 to 10 fall through to one return. For example, 7 gives DIMENSION_DISTANCE,
        // while 5, 0 or any value above 10 reaches default and gives DIMENSION_UNKNOWN.
        switch (resultType) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return ConstantsUtils.DIMENSION_DISTANCE;
            case 2:
                return ConstantsUtils.DIMENSION_AREA;
            case 3:
                return ConstantsUtils.DIMENSION_VOLUME;
            case 4:
                return ConstantsUtils.DIMENSION_ANGLE;
            default:
                return ConstantsUtils.DIMENSION_UNKNOWN;
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public int getOperator() {
        return mOperator;
    }

    public void setOperator(int operator) {
        mOperator = operator;
    }

    public int getResultType() {
        return mResultType;
    }

    public void setResultType(int resultType) {
        mResultType = resultType;
    }

    public Float getResultValue() {
        return mResultValue;
    }

    public void setResultValue(Float resultValue) {
        mResultValue = resultValue;
    }

    public Long getResultTimestamp() {
        return mResultTimestamp;
    }

    /**
     * The primitive argument is autoboxed into the Long field.
     */
    public void setResultTimestamp(long resultTimestamp) {
        mResultTimestamp = resultTimestamp;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        mCreatedDate = createdDate;
    }

    public void setType1(int type1) {
        mType1 = type1;
    }

    public void setType2(int type2) {
        mType2 = type2;
    }

    public void setType3(int type3) {
        mType3 = type3;
    }

    public void setValue1(float value1) {
        mValue1 = value1;
    }

    public void setValue2(float value2) {
        mValue2 = value2;
    }

    public void setValue3(float value3) {
        mValue3 = value3;
    }

    public void setTimestamp1(Long timestamp1) {
        mTimestamp1 = timestamp1;
    }

    public void setTimestamp2(Long timestamp2) {
        mTimestamp2 = timestamp2;
    }

    public void setTimestamp3(Long timestamp3) {
        mTimestamp3 = timestamp3;
    }
}
