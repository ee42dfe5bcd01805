/*
 * Stand-in laser distance meter, written for this project: a device stand-in, not a rebuilt
 * meter. It speaks the wire format of this project's protocol library replacement (see
 * MtBaseFrame) so that the app's code runs without the hardware, in tests and in the start.
 */
package com.bosch.mtprotocol.standin;

import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.glm100C.message.edc.EDCOutputMessage;
import com.bosch.mtprotocol.glm100C.message.laser.LaserOffMessage;
import com.bosch.mtprotocol.glm100C.message.laser.LaserOnMessage;
import com.bosch.mtprotocol.glm100C.message.sync.SyncOutputMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A thread that reads the app's frames from a stream and answers each on another: the auto sync
 * switch on the EDC path and on the sync path (answered with the meter's state), laser on and off
 * (acknowledged), device info. While the app has auto sync on, {@link #measure} pushes a
 * measurement frame with the values its caller gives, on the path the app chose.
 */
public class StandInLaserMeter extends Thread {

    /** Kinds of measurement, as the app's result types number them. */
    public static final int DISTANCE = 1;
    public static final int AREA = 2;
    public static final int ANGLE = 4;

    private static final byte GET_DEVICE_INFO = 0x06;

    private final InputStream mFromApp;
    private final OutputStream mToApp;
    private final long mSerialNumber;
    private final long mStartTime = System.currentTimeMillis();

    private volatile byte mSyncCommand;
    private volatile boolean mAutoSync;
    private volatile boolean mLaserOn;
    private volatile int mBattery = 80;
    private volatile int mTemperature = 20;
    private int mMeasurementCount;

    /**
     * @param fromApp      the bytes the app writes
     * @param toApp        where the app reads the meter's bytes
     * @param serialNumber the serial number the meter reports
     */
    public StandInLaserMeter(InputStream fromApp, OutputStream toApp, long serialNumber) {
        super("stand-in laser meter");
        setDaemon(true);
        mFromApp = fromApp;
        mToApp = toApp;
        mSerialNumber = serialNumber;
    }

    @Override
    public void run() {
        MtBaseFrame.Parser parser = new MtBaseFrame.Parser();
        try {
            int b;
            while ((b = mFromApp.read()) >= 0) {
                MtBaseFrame frame;
                try {
                    frame = parser.feed(b);
                } catch (IOException brokenFrame) {
                    continue; // a broken request goes unanswered
                }
                if (frame != null) answer(frame);
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private void answer(MtBaseFrame request) throws IOException {
        byte command = request.getCommand();
        if (command == SyncOutputMessage.COMMAND || command == EDCOutputMessage.COMMAND) {
            mSyncCommand = command;
            boolean autoSync = request.popUint8FromPayloadData() == 1;
            send(command == SyncOutputMessage.COMMAND ? syncFrame(0, 0f, 0f, 0f) : edcFrame(0, 0f, 0f, 0f));
            // switched after the answer, so no measurement goes out before it
            mAutoSync = autoSync;
        } else if (command == LaserOnMessage.COMMAND || command == LaserOffMessage.COMMAND) {
            mLaserOn = command == LaserOnMessage.COMMAND;
            send(new MtBaseFrame(command));
        } else if (command == GET_DEVICE_INFO) {
            send(new MtBaseFrame(command)
                    .pushBytes(dateCode()).pushUint32(mSerialNumber).pushUint16(1)
                    .pushUint8(1).pushUint8(0).pushUint8(0) // software 1.0.0
                    .pushUint8(1).pushUint8(0).pushUint8(0) // circuit board 1.0.0
                    .pushBytes(dateCode()));
        }
        // other commands: no answer, the app's request times out
    }

    /** Four characters: month and year the meter was started. */
    private byte[] dateCode() {
        return String.format("%tm%<ty", mStartTime).getBytes(StandardCharsets.ISO_8859_1);
    }

    private MtBaseFrame syncFrame(int mode, float result, float value1, float value2) {
        return new MtBaseFrame(SyncOutputMessage.COMMAND)
                .pushUint8(mode).pushUint8(0).pushUint8(0).pushUint8(0)
                .pushUint8(0) // metric
                .pushUint8(mBattery).pushUint8(mTemperature).pushUint8(mLaserOn ? 1 : 0) // °C
                .pushUint16(0).pushUint16(mMeasurementCount)
                .pushUint32((System.currentTimeMillis() - mStartTime) / 1000)
                .pushFloat(result)
                .pushFloat(mode == ANGLE ? 0f : value1).pushFloat(mode == ANGLE ? 0f : value2).pushFloat(0f)
                .pushFloat(mode == ANGLE ? result : 0f);
    }

    private MtBaseFrame edcFrame(int devMode, float result, float comp1, float comp2) {
        return new MtBaseFrame(EDCOutputMessage.COMMAND)
                .pushUint8(devMode)
                .pushUint8(mTemperature < -10 || mTemperature > 50 ? 1 : 0) // temperature out of range
                .pushUint8(mBattery < 15 ? 1 : 0)
                .pushUint16(mMeasurementCount)
                .pushFloat(result).pushFloat(comp1).pushFloat(comp2);
    }

    /**
     * The meter measures: while the app has auto sync on, the result goes out unasked.
     *
     * @param kind   DISTANCE, AREA or ANGLE
     * @param result the distance in m, the area in m², or the angle in degrees
     * @param value1 first component (an area's length), else 0
     * @param value2 second component (an area's width), else 0
     * @return whether the frame went out
     */
    public boolean measure(int kind, float result, float value1, float value2) throws IOException {
        if (!mAutoSync) return false;
        mMeasurementCount++;
        if (mSyncCommand == SyncOutputMessage.COMMAND) {
            send(syncFrame(kind, result, value1, value2));
        } else {
            // EDC device modes: 1 distance, 4 area, 8 angle
            send(edcFrame(kind == AREA ? 4 : kind == ANGLE ? 8 : 1, result, value1, value2));
        }
        return true;
    }

    private synchronized void send(MtBaseFrame frame) throws IOException {
        mToApp.write(frame.toByteArray());
        mToApp.flush();
    }

    public boolean isLaserOn() {
        return mLaserOn;
    }

    public boolean isAutoSyncOn() {
        return mAutoSync;
    }

    /** @param percent battery charge the meter reports from now on */
    public void setBattery(int percent) {
        mBattery = percent;
    }

    /** @param celsius temperature the meter reports from now on */
    public void setTemperature(int celsius) {
        mTemperature = celsius;
    }
}
