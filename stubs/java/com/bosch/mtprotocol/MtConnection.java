/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The byte link to the meter (a Bluetooth socket in the app). Its owner closes it.
 */
public interface MtConnection {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close();
}
