/*
 * Device-information request with no parameters; passes the fixed byte 0x06 to SimpleMessage.
 */
package com.bosch.mtprotocol.general.message.dev_info;

import com.bosch.mtprotocol.glm100C.message.SimpleMessage;

class GetDeviceInfo extends SimpleMessage {

    public GetDeviceInfo() {
        super((byte) 0x06);
    }
}
