/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol;

/**
 * Request and receive messages over an MtConnection. Each request ends in one event: the reply,
 * a timeout or a fatal error. Messages the meter sends unasked arrive as events too.
 */
public interface MtProtocol {

    /**
     * Marker of the events the protocol hands its observers.
     */
    interface MTProtocolEvent {
    }

    interface MTProtocolEventObserver {

        void onEvent(MTProtocolEvent event);
    }

    void addObserver(MTProtocolEventObserver observer);

    void removeObserver(MTProtocolEventObserver observer);

    /**
     * @param timeout time in ms a request waits for its reply
     */
    void setTimeout(long timeout);

    void initialize(MtConnection connection);

    void sendMessage(MtMessage message);

    void reset();

    void destroy();
}
