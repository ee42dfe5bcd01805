/*
 * RTC timestamp request with no parameters; passes the fixed byte 0x0F to SimpleMessage.
 */
package com.bosch.mtprotocol.general.message.rtc;

import com.bosch.mtprotocol.glm100C.message.SimpleMessage;

class  GetRTCTimestampMessage extends SimpleMessage {
    public GetRTCTimestampMessage() {
        super((byte) 0x0F);
    }
}
