/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.util;

public final class CastUtil {

    private CastUtil() {
    }

    /**
     * @return the byte read as unsigned, 0 to 255
     */
    public static int uByteToInt(byte b) {
        return b & 0xFF;
    }
}
