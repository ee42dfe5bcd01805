/*
 * Holds trace-data information: a three-part version, payload size, erase-cycle count and payload
 * CRC-32. Each is a plain int with a getter and setter and no validation. Nothing in the class
 * fills the fields; a caller sets them, and toString reports them.
 */
package com.bosch.mtprotocol.general.message.trace_data_info;

import com.bosch.mtprotocol.MtMessage;

class TraceDataInfoMessage implements MtMessage {

    private int traceDataVersionMain;
    private int traceDataVersionSub;
    private int traceDataVersionBug;
    private int payloadSize;
    private int nrOfEraseCycles;
    /**
     * Stored as a signed int, so a CRC above 0x7FFFFFFF is held and printed as a negative number;
     * for example, 0xFFFFFFFF appears as -1.
     */
    private int payloadCrc32;

    public int getTraceDataVersionMain() {
        return traceDataVersionMain;
    }

    public void setTraceDataVersionMain(int traceDataVersionMain) {
        this.traceDataVersionMain = traceDataVersionMain;
    }

    public int getTraceDataVersionSub() {
        return traceDataVersionSub;
    }

    public void setTraceDataVersionSub(int traceDataVersionSub) {
        this.traceDataVersionSub = traceDataVersionSub;
    }

    public int getTraceDataVersionBug() {
        return traceDataVersionBug;
    }

    public void setTraceDataVersionBug(int traceDataVersionBug) {
        this.traceDataVersionBug = traceDataVersionBug;
    }

    public int getPayloadSize() {
        return payloadSize;
    }

    public void setPayloadSize(int payloadSize) {
        this.payloadSize = payloadSize;
    }

    public int getNrOfEraseCycles() {
        return nrOfEraseCycles;
    }

    public void setNrOfEraseCycles(int nrOfEraseCycles) {
        this.nrOfEraseCycles = nrOfEraseCycles;
    }

    public int getPayloadCrc32() {
        return payloadCrc32;
    }

    public void setPayloadCrc32(int payloadCrc32) {
        this.payloadCrc32 = payloadCrc32;
    }

    @Override
    public String toString() {
        // Joins the version parts with dots, so main 1, sub 2 and bug 3 print as 1.2.3. The
        // remaining fields follow, separated by semicolons.
        return "Trace Data Version = " + traceDataVersionMain + "." + traceDataVersionSub + "." + traceDataVersionBug +
                "; Payload Size = " + payloadSize +
                "; Number of Erase Cycles = " + nrOfEraseCycles +
                "; CRC 32 of Complete Payload = " + payloadCrc32;
    }
}
