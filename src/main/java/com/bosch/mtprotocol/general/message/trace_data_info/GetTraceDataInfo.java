/*
 * Trace-data-info request with no parameters; passes the fixed byte 0x2D to SimpleMessage.
 */
package com.bosch.mtprotocol.general.message.trace_data_info;

import com.bosch.mtprotocol.glm100C.message.SimpleMessage;

class GetTraceDataInfo extends SimpleMessage {
    public GetTraceDataInfo() {
        super((byte) 0x2D);
    }
}
