/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C.frame;

import com.bosch.mtprotocol.MtFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A frame: command byte and payload. Received payloads are read with the pop methods in their
 * field order, payloads to send are built with the push methods. On the wire a frame is
 * [command][payload length][payload][CRC-8 (polynomial 0x07) over command, length and payload];
 * numbers are little-endian, floats IEEE-754.
 */
public class MtBaseFrame implements MtFrame {

    private final byte mCommand;
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private byte[] mPayload;
    private int mReadPos;

    public MtBaseFrame(byte command) {
        this(command, new byte[0]);
    }

    public MtBaseFrame(byte command, byte[] payload) {
        mCommand = command;
        mOut.write(payload, 0, payload.length);
        mPayload = payload.clone();
    }

    @Override
    public byte getCommand() {
        return mCommand;
    }

    public byte[] getPayloadData() {
        return mPayload.clone();
    }

    /**
     * Rewinds reading to the start of the payload.
     */
    public void reset() {
        mReadPos = 0;
    }

    private long pop(int bytes) {
        if (mReadPos + bytes > mPayload.length)
            throw new IllegalStateException("Payload of command " + mCommand + " is too short");
        long value = 0;
        for (int i = 0; i < bytes; i++)
            value |= (long) (mPayload[mReadPos++] & 0xFF) << (8 * i);
        return value;
    }

    public byte popUint8FromPayloadData() {
        return (byte) pop(1);
    }

    public int popUint16FromPayloadData() {
        return (int) pop(2);
    }

    public long popUint32FromPayloadData() {
        return pop(4);
    }

    public float popFloatFromPayloadData() {
        return Float.intBitsToFloat((int) pop(4));
    }

    private MtBaseFrame push(long value, int bytes) {
        for (int i = 0; i < bytes; i++)
            mOut.write((int) (value >> (8 * i)));
        mPayload = mOut.toByteArray();
        return this;
    }

    public MtBaseFrame pushUint8(int value) {
        return push(value, 1);
    }

    public MtBaseFrame pushUint16(int value) {
        return push(value, 2);
    }

    public MtBaseFrame pushUint32(long value) {
        return push(value, 4);
    }

    public MtBaseFrame pushFloat(float value) {
        return push(Float.floatToIntBits(value), 4);
    }

    public MtBaseFrame pushBytes(byte[] bytes) {
        mOut.write(bytes, 0, bytes.length);
        mPayload = mOut.toByteArray();
        return this;
    }

    /**
     * @return the frame as it goes on the wire
     */
    public byte[] toByteArray() {
        byte[] frame = new byte[mPayload.length + 3];
        frame[0] = mCommand;
        frame[1] = (byte) mPayload.length;
        System.arraycopy(mPayload, 0, frame, 2, mPayload.length);
        frame[frame.length - 1] = crc8(frame, frame.length - 1);
        return frame;
    }

    static byte crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
        }
        return (byte) crc;
    }

    @Override
    public String toString() {
        return "MtBaseFrame [command=" + (mCommand & 0xFF) + ", payload=" + mPayload.length + " bytes]";
    }

    /**
     * Reads frames off a stream byte by byte.
     */
    public static class Parser {

        private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

        /**
         * @param b the next byte received
         * @return the frame this byte completes, or null
         * @throws IOException when the frame completed by this byte fails its checksum; it is
         *                     dropped and reading starts afresh
         */
        public synchronized MtBaseFrame feed(int b) throws IOException {
            mBuffer.write(b);
            byte[] data = mBuffer.toByteArray();
            if (data.length < 2 || data.length < (data[1] & 0xFF) + 3)
                return null;
            mBuffer.reset();
            if (crc8(data, data.length - 1) != data[data.length - 1])
                throw new IOException("Frame checksum error, command " + (data[0] & 0xFF));
            byte[] payload = new byte[data.length - 3];
            System.arraycopy(data, 2, payload, 0, payload.length);
            return new MtBaseFrame(data[0], payload);
        }

        public synchronized void reset() {
            mBuffer.reset();
        }
    }
}
