/*
 * Wraps a trace-data frame's payload in a TraceDataInputMessage without parsing it. createMessage
 * rejects any frame that is not an MtBaseFrame with IllegalArgumentException. It then hands the
 * cast frame to a private helper, which stores the result of getPayloadData as the message's raw
 * data.
 */
package com.bosch.mtprotocol.general.message.trace_data;

import com.bosch.mtprotocol.MtFrame;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtMessageFactory;
import com.bosch.mtprotocol.glm100C.frame.MtBaseFrame;

public class TraceDataMessageFactory implements MtMessageFactory {

    @Override
    public MtMessage createMessage(MtFrame frame) {
        if (!(frame instanceof MtBaseFrame))
            throw new IllegalArgumentException("Can't create TraceDataInputMessage from " + frame);

        MtBaseFrame mtBaseFrame = (MtBaseFrame) frame;

        return createTraceDataInputMessage(mtBaseFrame);
    }

    private TraceDataInputMessage createTraceDataInputMessage(MtBaseFrame mtBaseFrame) {
        TraceDataInputMessage traceDataInputMessage = new TraceDataInputMessage();
        traceDataInputMessage.setRawData(mtBaseFrame.getPayloadData());
        return traceDataInputMessage;
    }

}
