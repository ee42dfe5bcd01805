/*
 * Replacement of the laser meter's protocol library, written for this project (the real library is
 * not to be had). Only the members the app calls; the wire format is our own:
 * [command u8][payload length u8][payload][CRC-8 u8], little-endian, see MtBaseFrame.
 */
package com.bosch.mtprotocol.glm100C;

import com.bosch.mtprotocol.MtConnection;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtMessageFactory;
import com.bosch.mtprotocol.MtProtocol;
import com.bosch.mtprotocol.general.message.dev_info.DevInfoMessageFactory;
import com.bosch.mtprotocol.general.message.trace_data.TraceDataMessageFactory;
import com.bosch.mtprotocol.glm100C.event.MtProtocolFatalErrorEvent;
import com.bosch.mtprotocol.glm100C.event.MtProtocolReceiveMessageEvent;
import com.bosch.mtprotocol.glm100C.event.MtProtocolRequestTimeoutEvent;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;
import com.bosch.mtprotocol.glm100C.message.SimpleMessage;
import com.bosch.mtprotocol.glm100C.message.edc.EDCInputMessageFactory;
import com.bosch.mtprotocol.glm100C.message.edc.EDCOutputMessage;
import com.bosch.mtprotocol.glm100C.message.sync.SyncInputMessageFactory;
import com.bosch.mtprotocol.glm100C.message.sync.SyncOutputMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the messages the app sends, reads the meter's frames on its own thread and hands each
 * to the factory of its command. Observers hear of every received message (replies and those the
 * meter sends unasked) on the reader thread, of a request left unanswered after the timeout, and
 * of a broken frame. The connection belongs to the caller: destroy does not close it.
 */
public class MtProtocolImpl implements MtProtocol {

    private final List<MTProtocolEventObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Map<Byte, MtMessageFactory> mFactories = new HashMap<>();
    private final MtBaseFrame.Parser mParser = new MtBaseFrame.Parser();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "MtProtocol timeout");
        thread.setDaemon(true);
        return thread;
    });

    private long mTimeout = 5000;
    private MtConnection mConnection;
    private Thread mReader;
    private ScheduledFuture<?> mPendingTimeout;
    private volatile boolean mDestroyed;

    public MtProtocolImpl() {
        mFactories.put(SyncOutputMessage.COMMAND, new SyncInputMessageFactory());
        mFactories.put(EDCOutputMessage.COMMAND, new EDCInputMessageFactory());
        mFactories.put((byte) 0x06, new DevInfoMessageFactory());
        mFactories.put((byte) 0x2D, new TraceDataMessageFactory());
    }

    @Override
    public void addObserver(MTProtocolEventObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void removeObserver(MTProtocolEventObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    @Override
    public void initialize(MtConnection connection) {
        mConnection = connection;
        mReader = new Thread(this::readFrames, "MtProtocol reader");
        mReader.setDaemon(true);
        mReader.start();
    }

    private void readFrames() {
        try {
            InputStream in = mConnection.getInputStream();
            int b;
            while (!mDestroyed && (b = in.read()) >= 0) {
                MtBaseFrame frame;
                try {
                    frame = mParser.feed(b);
                } catch (IOException brokenFrame) {
                    cancelTimeout();
                    notifyObservers(new MtProtocolFatalErrorEvent());
                    continue;
                }
                if (frame != null) {
                    cancelTimeout();
                    notifyObservers(decode(frame));
                }
            }
        } catch (IOException e) {
            // link closed or lost: the connection's owner reports it
        }
    }

    private MTProtocolEvent decode(MtBaseFrame frame) {
        MtMessageFactory factory = mFactories.get(frame.getCommand());
        if (factory == null)
            return new MtProtocolReceiveMessageEvent(new SimpleMessage(frame.getCommand()));
        try {
            return new MtProtocolReceiveMessageEvent(factory.createMessage(frame));
        } catch (RuntimeException e) {
            return new MtProtocolFatalErrorEvent();
        }
    }

    private void notifyObservers(MTProtocolEvent event) {
        if (mDestroyed) return;
        for (MTProtocolEventObserver observer : mObservers)
            observer.onEvent(event);
    }

    private static MtBaseFrame encode(MtMessage message) {
        if (message instanceof SyncOutputMessage) {
            return new MtBaseFrame(SyncOutputMessage.COMMAND)
                    .pushUint8(((SyncOutputMessage) message).getSyncControl());
        } else if (message instanceof EDCOutputMessage) {
            EDCOutputMessage edc = (EDCOutputMessage) message;
            return new MtBaseFrame(EDCOutputMessage.COMMAND)
                    .pushUint8(edc.getSyncControl()).pushUint8(edc.getDevMode());
        } else if (message instanceof SimpleMessage) {
            return new MtBaseFrame(((SimpleMessage) message).getCommand());
        }
        throw new IllegalArgumentException("Can't send " + message);
    }

    /**
     * Writes the message and starts its timeout; a frame received before it ends cancels it.
     */
    @Override
    public void sendMessage(MtMessage message) {
        byte[] bytes = encode(message).toByteArray();
        synchronized (this) {
            cancelTimeout();
            mPendingTimeout = mTimer.schedule(() -> notifyObservers(new MtProtocolRequestTimeoutEvent()),
                    mTimeout, TimeUnit.MILLISECONDS);
        }
        try {
            OutputStream out = mConnection.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            cancelTimeout();
            notifyObservers(new MtProtocolFatalErrorEvent());
        }
    }

    private synchronized void cancelTimeout() {
        if (mPendingTimeout != null) {
            mPendingTimeout.cancel(false);
            mPendingTimeout = null;
        }
    }

    /**
     * Drops a partly read frame and the pending request.
     */
    @Override
    public void reset() {
        mParser.reset();
        cancelTimeout();
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        cancelTimeout();
        mTimer.shutdownNow();
        mObservers.clear();
        if (mReader != null) mReader.interrupt();
    }
}
