/*
 * Drives a laser measuring device over the MT protocol and turns its replies into stored or
 * broadcast measurements. init builds a fresh protocol on a connection, registers this object as
 * its observer and asks the device to start automatic sync; every reply, timeout or error then
 * arrives in onEvent. The first event after init builds the in-memory device record, and later
 * sync or EDC messages become Measurement objects. Those are added to the open project (capped in
 * size, saved on the UI thread) or, on the initial connection screen, broadcast by value and
 * result type. Requests go out only while the ready flag is set: sending clears it and any event
 * sets it again.
 */
package com.bosch.diy.plr;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bosch.diy.plr.db.model.measurement.Measurement;
import com.bosch.diy.plr.model.device.GLMDevice;
import com.bosch.diy.plr.model.device.MTSyncContainer;
import com.bosch.diy.plr.ui.project.ProjectController;
import com.bosch.diy.plr.ui.project.model.Project;
import com.bosch.diy.plr.util.ConstantsUtils;
import com.bosch.mtprotocol.MtConnection;
import com.bosch.mtprotocol.MtMessage;
import com.bosch.mtprotocol.MtProtocol;
import com.bosch.mtprotocol.glm100C.MtProtocolImpl;
import com.bosch.mtprotocol.glm100C.event.MtProtocolFatalErrorEvent;
import com.bosch.mtprotocol.glm100C.event.MtProtocolReceiveMessageEvent;
import com.bosch.mtprotocol.glm100C.event.MtProtocolRequestTimeoutEvent;
import com.bosch.mtprotocol.glm100C.message.edc.EDCInputMessage;
import com.bosch.mtprotocol.glm100C.message.edc.EDCOutputMessage;
import com.bosch.mtprotocol.glm100C.message.laser.LaserOffMessage;
import com.bosch.mtprotocol.glm100C.message.laser.LaserOnMessage;
import com.bosch.mtprotocol.glm100C.message.sync.SyncInputMessage;
import com.bosch.mtprotocol.glm100C.message.sync.SyncOutputMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Registered as observer on each protocol created in init and removed again in destroy, so all
 * device traffic reaches this class through onEvent.
 */
public class GLMDeviceController implements MtProtocol.MTProtocolEventObserver {

    private static final String TAG = "com.bosch.glm100C.GLMDeviceController";

    /**
     * Static, so shared by every instance. It starts true, which blocks temperature warnings until
     * the first init resets it to false; either the sync path or the EDC path sets it back to true
     * after one warning.
     */
    private static boolean sIsTempWarningShown = true;

    /**
     * Static like the temperature flag; only the EDC path sets it after a battery warning, and
     * init clears it again.
     */
    private static boolean sIsBatteryWarningShown = true;

    /**
     * Used for every broadcast sent by this class and for reading the current project id from the
     * session.
     */
    private final Context context;

    /**
     * Whether the protocol is free to send the next request
     */
    private boolean mReady;

    /**
     * Null before init and after destroy; isReady treats null as not ready, so the send methods do
     * nothing without a protocol.
     */
    private MtProtocolImpl mProtocol;

    /**
     * Its name and address are copied into the device record. Its name also picks the message
     * family: a name containing "GLM" gets sync messages, any other name gets EDC messages.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * True from init until the first event is handled. While true, an incoming sync or EDC message
     * is used to build the device record instead of being stored as a measurement.
     */
    private boolean mInitSyncRequest;

    /**
     * Taken only from the first sync message after init, where config units 0 means metric. It
     * keeps its old value (false at start) when the first message is not a sync message.
     */
    private boolean mMetricDevice;
    /**
     * Created once and not cleared by init or destroy, so a later connection keeps the first
     * device's record. Both save methods drop messages while it is null.
     */
    private GLMDevice mCurrentDevice;

    /**
     * Looked up again from the current activity each time a measurement is stored, so a stale
     * controller from construction time is replaced.
     */
    private ProjectController mProjectController;

    /**
     * Set on each stored measurement from the session; null when no project id is stored.
     */
    private String mProjectID;
    /**
     * Read by the runnable posted to the UI thread, which saves whatever project this field refers
     * to when the runnable runs.
     */
    private Project mProj;

    /**
     * Only stores the context and fetches the project controller; no protocol exists until init is
     * called.
     */
    public GLMDeviceController(final Context context) {

        this.context = context;
        mProjectController = BaseApplication.getProjectController(BaseApplication.getActivity());

    }

    /**
     * This method used to broadcast the GLM_MEASUEMENT_CREATED action.
     * And it includes both MEASUREMENT_MODE and MEASUREMENT_VALUE.
     *
     * @param resultValue is the measured distance
     * @param mode        is measuring mode
     */
    private void broadcastMeasurement(final float resultValue, int mode) {

        // Receivers tell this variant from the id variant by which extras are present; the mode
        // extra carries the measurement's result type, not the raw device mode.
        Intent intent = new Intent();
        intent.setAction("GLM_MEASUEMENT_CREATED");
        intent.putExtra("MEASUREMENT_VALUE", resultValue);
        intent.putExtra("MEASUREMENT_MODE", mode);
        context.sendBroadcast(intent);
    }

    /**
     * This method used to broadcast the GLM_MEASUEMENT_CREATED action.
     * Which includes measurement id in the extra
     *
     * @param measurementId is measure id added to intent
     */
    private void broadcastMeasurement(final String measurementId) {

        // Used when the measurement was added to a project, so receivers read it back from that
        // project by id.
        Intent intent = new Intent();
        intent.setAction("GLM_MEASUEMENT_CREATED");
        intent.putExtra("MEASUREMENT_ID", measurementId);
        context.sendBroadcast(intent);
    }


    /**
     * Does nothing when no protocol exists, so init can call it unconditionally; device record and
     * flags are left as they are.
     */
    void destroy() {

        if (mProtocol != null) {

            mProtocol.removeObserver(this);
            mProtocol.destroy();
            mProtocol = null;
        }
    }

    /**
     * Returns the value of the first entry in the map's own iteration order, or null for an empty
     * map. Which measurement counts as first depends on the map implementation the project uses.
     */
    private Measurement getFirstMeasurement(Map<String, Measurement> measurementMap) {

        Iterator<Map.Entry<String, Measurement>> iterator = measurementMap.entrySet()
                .iterator();
        Map.Entry<String, Measurement> mapEntry;

        if (iterator.hasNext()) {

            mapEntry = iterator.next();
            return mapEntry.getValue();
        }

        return null;
    }

    /**
     * This method used to handle EDC Input Message
     *
     * @param message is recieved message of type EDCInputMessage
     */
    private void handleEDCMessage(final EDCInputMessage message) {

        // On the first message after init, the EDC payload is not stored; it only creates the
        // device record, with the current time as birth date.
        if (mInitSyncRequest) {

            if (mCurrentDevice == null) {

                mCurrentDevice = new GLMDevice();

                mCurrentDevice.setName(mBluetoothDevice.getName());
                mCurrentDevice.setMacAddress(mBluetoothDevice.getAddress());

                final Calendar calendar = Calendar.getInstance();

                mCurrentDevice.setBirthDate(calendar.getTime());

            }

            // onEvent clears the flag as well after dispatch; clearing here keeps the rule local
            // to this handler.
            mInitSyncRequest = false;

        } else {

            saveEDCMessage(message);
        }
    }

    /**
     * This method used to handle incoming Sync messages from any device
     *
     * @param message is message of type SyncInputMessage
     */
    private void handleSyncMessage(final SyncInputMessage message) {

        if (mInitSyncRequest) {

            // Units are read only from this first sync reply; later sync messages do not change
            // the metric setting.
            mMetricDevice = (message.getConfigUnits() == 0);

            if (mCurrentDevice == null) {

                mCurrentDevice = new GLMDevice();

                mCurrentDevice.setName(mBluetoothDevice.getName());
                mCurrentDevice.setMacAddress(mBluetoothDevice.getAddress());

                final Calendar calendar = Calendar.getInstance();

                // Birth date is now minus the device's uptime seconds. Example: a timestamp of
                // 3600 received at 11:00:00 gives a birth date of 10:00:00, and a later message
                // with timestamp 3720 is then dated 11:02:00 in saveSyncMessage.
                calendar.add(Calendar.SECOND, -message.getTimestamp());

                mCurrentDevice.setBirthDate(calendar.getTime());

            }
        }

        // Every sync message is broadcast as a container, the first one after init included,
        // before any storage decision.
        final MTSyncContainer syncContainer = new MTSyncContainer(message);

        Intent intent = new Intent("SYNC_CONTAINER_RECEIVED");
        intent.putExtra("SYNC_CONTAINER", syncContainer);
        context.sendBroadcast(intent);

        // The initial sync reply only builds the device record and sets units; it is never saved
        // as a measurement.
        if (mInitSyncRequest) {

            mInitSyncRequest = false;

        } else {

            saveSyncMessage(message);
        }
    }

    /**
     * Order matters: the old protocol is torn down first, the device is stored before any reply
     * can use its name, and the new protocol is fully set up before it replaces the field. The
     * 5000 is passed to the protocol as its request timeout.
     */
    void init(final MtConnection mtConnection, final BluetoothDevice bluetoothDevice) {

        destroy();

        mBluetoothDevice = bluetoothDevice;

        MtProtocolImpl protocol = new MtProtocolImpl();
        protocol.addObserver(this);
        protocol.setTimeout(5000);
        protocol.initialize(mtConnection);

        mProtocol = protocol;

        // Resetting both static flags allows one warning of each kind per connection.
        sIsTempWarningShown = false;
        sIsBatteryWarningShown = false;
        // Ready and the init flag must be set before turnAutoSyncOn, which sends only when ready
        // and whose reply must be treated as the init message.
        mReady = true;
        mInitSyncRequest = true;

        turnAutoSyncOn();
    }

    /**
     * False until a first sync reply reports metric units; an EDC-only device never changes it.
     */
    public boolean isMetric() {

        return mMetricDevice;
    }

    private boolean isReady() {

        return mProtocol != null && mReady;
    }

    /**
     * This method used to handle all Sync/EDC/Error messages
     *
     * @param event is message of type MTProtocolEvent recieved from any device.
     */
    @Override
    public void onEvent(final MtProtocol.MTProtocolEvent event) {

        // Any event, error and timeout included, frees the protocol for the next request; the
        // repeated assignments in each branch keep that value.
        mReady = true;

        if (event instanceof MtProtocolFatalErrorEvent) {

            mReady = true;

            Log.d(TAG, "Received MtProtocolFatalErrorEvent");

            // After a fatal error the protocol is reset and an ERROR broadcast without extras is
            // sent; timeouts send the same action, so receivers cannot tell the two apart.
            mProtocol.reset();

            final Intent intent = new Intent();
            intent.setAction("ERROR");

            context.sendBroadcast(intent);

        } else if (event instanceof MtProtocolReceiveMessageEvent) {

            final MtMessage message = ((MtProtocolReceiveMessageEvent) event).getMessage();

            // Dispatch is by message class; sync and EDC messages go to their handlers and any
            // other message is only logged.
            if (message instanceof SyncInputMessage) {

                mReady = true;
                SyncInputMessage syncInputMessage = (SyncInputMessage) message;

                handleSyncMessage(syncInputMessage);

            } else if (message instanceof EDCInputMessage) {

                mReady = true;
                Log.d(TAG, "EDC message recieved from " + mBluetoothDevice.getName());

                EDCInputMessage edcInputMessage = (EDCInputMessage) message;
                handleEDCMessage(edcInputMessage);

            } else {

                mReady = true;
                Log.d(TAG, "Received Unknown message");

            }

        } else if (event instanceof MtProtocolRequestTimeoutEvent) {

            mReady = true;
            Log.d(TAG, "Received MtProtocolRequestTimeoutEvent");

            final Intent intent = new Intent();
            intent.setAction("ERROR");

            context.sendBroadcast(intent);

        } else {

            mReady = true;
            Log.e(TAG, "Received unknown event");
        }

        // Cleared after every event, so only the first event after init counts as the init reply.
        // If that event is an error or timeout, no device record is built from it, and later
        // messages are stored only if a record already exists.
        mInitSyncRequest = false;
    }

    /**
     * This method used to save edc messages and update the current project with them.
     */
    private void saveEDCMessage(final EDCInputMessage message) {

        // Without a device record there is no device id for the measurement, so the message is
        // dropped.
        if (mCurrentDevice == null) {
            Log.d(TAG, "Current device is null. Ignore edc message: " + message);
            return;
        }

        // These four device modes count as empty results and are dropped before any warning is
        // checked.
        if (message.getDevMode() == 0x00 || message.getDevMode() == 0x3c
                || message.getDevMode() == 0x3e || message.getDevMode() == 0x3d) {

            Log.d(TAG, "Ignore edc message with empty result: " + message);

            return;
        }

        // Null when no project id is stored in the session.
        final String projectId = Session.getSession().getCurrentProjectId(context, null);

        // Outside the initial connection screen a project must be open; on that screen the value
        // is broadcast even without one.
        if (!ConstantsUtils.INTIAL_CONNECTION_SCREEN && projectId == null) {

            Log.d(TAG, "Ignore edc message if no project is opened: " + message);

            return;
        }

        Log.d(TAG, "EDC Message recieved: " + message);

        // Warnings are checked before the mode filter, so a message later ignored because of its
        // mode can still trigger them, once each per init.
        if (message.getTempStatus() == 1) {
            sendTempWarningBroadcast(message);
        }

        if (message.getBatLowStatus() == 1) {
            sendBatteryWarningBroadcast(message);
        }

        final Date eventTimeStamp;

        try {

            // EDC measurements are dated by receipt time, unlike sync measurements, which use the
            // device birth date plus the message timestamp.
            Calendar now = Calendar.getInstance();

            eventTimeStamp = now.getTime();

        } catch (Exception exception) {

            Log.e(TAG, "Calendar exception", exception);
            return;
        }

        int resultType;
        int devMode = message.getDevMode();

        // Modes are sorted into five groups: 0x3F is an error and is dropped, the listed
        // measurement modes fall through to storage, three modes only trigger a volume broadcast,
        // part measurements and device status are dropped, and any other mode is dropped.
        if (devMode == 0x3F) {

            Log.d(TAG, "Ignore syncMessage with errors: " + message);

            return;

        } else if (devMode == 0x01 || devMode == 0x02 || devMode == 0x04 || devMode == 0x08 ||
                devMode == 0x09 || devMode == 0x0a || devMode == 0x0b || devMode == 0x0d ||
                devMode == 0x0f || devMode == 0x10 || devMode == 0x11 || devMode == 0x12 || devMode == 0x13) {
            // measurement modes, stored below

        } else if (devMode == 0x07 || devMode == 0x14 || devMode == 0x15) {

            // The extra carries the raw device mode, and nothing is stored for these modes.
            final Intent intent = new Intent("ACTION_MODE_VOLUME_RECEIVED");
            intent.putExtra("MODE_VOLUME_RECEIVED_EXTRA", devMode);

            context.sendBroadcast(intent);

            return;

        } else if (devMode == 0x03 || devMode == 0x05 || devMode == 0x06 || devMode == 0x0c || devMode == 0x0e) {

            Log.d(TAG, "Ignore sync message with part measurement: " + message);

            return;

        } else if (devMode == 0x3b) {

            Log.d(TAG, "Ignore sync message with device status: " + message);

            return;

        } else {

            Log.d(TAG, "Ignore syncMessage with type: " + message);

            return;
        }

        final Measurement measurement = new Measurement();

        measurement.setDeviceId(mCurrentDevice.getId());
        measurement.setProjectId(projectId);
        measurement.setOperator(0);
        measurement.setResultValue(message.getResult());
        measurement.setResultTimestamp(eventTimeStamp.getTime());

        measurement.setTimestamp1(measurement.getResultTimestamp());
        measurement.setTimestamp2(measurement.getResultTimestamp());
        measurement.setTimestamp3(measurement.getResultTimestamp());

        // The two components become the first two values; the third value and third type are fixed
        // at zero.
        measurement.setValue1(message.getComp1());
        measurement.setValue2(message.getComp2());
        measurement.setValue3(0f);

        measurement.setType3(0);

        // The id is "measure_", the device's measurement id, "_" and a random UUID. For example,
        // measurement id 12 gives "measure_12_" followed by the UUID, so a repeated measurement id
        // still gets a distinct key.
        measurement.setId(uniqueIDGeneration("measure_" + message.getMeasID()));

        // Maps the device mode to a result type and part types. For example, mode 10 (0x0a) gives
        // result type 7 with types 1 and 4, and mode 0x12 gives result type 2 with types 2 and 2.
        // Modes 1 and 8 leave both part types at their defaults.
        if (devMode == 1) {

            resultType = 1;
            measurement.setResultType(resultType);

        } else if (devMode == 2) {

            resultType = 6;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(1);

        } else if (devMode == 4) {

            resultType = 2;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(1);

        } else if (devMode == 7) {

            resultType = 3;
            measurement.setResultType(resultType);
            measurement.setType1(1);

        } else if (devMode == 8) {

            resultType = 4;
            measurement.setResultType(resultType);

        } else if (devMode == 9) {

            resultType = 4;
            measurement.setResultType(resultType);
            measurement.setType1(4);
            measurement.setType2(4);

        } else if (devMode == 10) {

            resultType = 7;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(4);

        } else if (devMode == 11) {

            resultType = 8;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(4);

        } else if (devMode == 13) {

            resultType = 9;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(4);

        } else if (devMode == 15) {

            resultType = 10;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(1);

        } else if (devMode == 16 || devMode == 17) {

            resultType = 1;
            measurement.setResultType(resultType);
            measurement.setType1(1);
            measurement.setType2(1);

        } else if (devMode == 18 || devMode == 19) {

            resultType = 2;
            measurement.setResultType(resultType);
            measurement.setType1(2);
            measurement.setType2(2);

        } else if (devMode == 0x14 || devMode == 0x15) {

            resultType = 3;
            measurement.setResultType(resultType);
            measurement.setType1(3);
            measurement.setType2(3);

        }

        if (!ConstantsUtils.INTIAL_CONNECTION_SCREEN) {

            // Controller and project id are read again for every measurement, so a project switch
            // between messages is picked up.
            mProjectController = BaseApplication.getProjectController(BaseApplication.getActivity());

            mProjectID = Session.getSession().getCurrentProjectId(context, null);

            final ProjectController projectController = BaseApplication.getProjectController(BaseApplication.getActivity());
            mProjectController = projectController;

            // If the controller or the project is missing, the measurement is dropped with no
            // broadcast.
            if (projectController != null) {
                mProj = projectController.getProjects().get(mProjectID);

                if (mProj != null) {
                    // Keeps the project at the cap. With the cap at N and N stored measurements,
                    // one is removed and the new one is added, leaving N.
                    if (mProj.getMeasurements().size() >= ConstantsUtils.MAX_MEASUREMENTS_COUNT) {
                        Measurement meas = getFirstMeasurement(mProj.getMeasurements());
                        if (meas != null) {
                            mProj.removeMeasurement(meas);
                        }
                    }
                    mProj.addMeasurement(measurement.getId(), measurement);
                    // The save runs later on the UI thread, but the id broadcast below is sent at
                    // once from this thread, so receivers may see the id before saveProject has
                    // run.
                    final Activity mAct = BaseApplication.getActivity();
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseApplication.getProjectController(mAct)
                                    .saveProject(mProj);
                        }
                    });

                    broadcastMeasurement(measurement.getId());
                }
            }
        } else {
            // On the initial connection screen nothing is stored; only the value and result type
            // are broadcast.
            broadcastMeasurement(measurement.getResultValue(), measurement.getResultType());
        }
    }

    /**
     * This method used to save measurement after casting it from SyncMessage to Measurement object
     *
     * @param message that recieved from the device
     */
    private void saveSyncMessage(final SyncInputMessage message) {

        if (mCurrentDevice == null) {
            Log.d(TAG, "Current device is null. Ignore sync message: " + message);
            return;
        }

        // A result of exactly 0.0 counts as empty and is dropped before any warning is checked.
        if (message.getResult() == 0.0f) {

            Log.d(TAG, "Ignore syncMessage with empty result: " + message);

            return;
        }

        // Broadcasts once per connection when the temperature is outside -10 to 50 or the battery
        // charge is below 15. After sending, the flag is set.
        if ((message.getTemperature() < ConstantsUtils.MIN_TEMP_WARNING
                || message.getTemperature() > ConstantsUtils.MAX_TEMP_WARNING
                || !isValidBatteryStatus(message == null ? 0 : message.getSoc())) && !sIsTempWarningShown) {

            // This path checks the temperature flag for both temperature and charge conditions and
            // sets only that flag; the extras carry the raw temperature and state of charge.
            final Intent intent = new Intent();
            intent.setAction("HW_TEMPERATURE_ERROR");

            intent.putExtra("TEMPERATURE_STATUS_EXTRA", message.getTemperature());
            intent.putExtra("BATTERY_STATUS_EXTRA", message.getSoc());

            context.sendBroadcast(intent);

            sIsTempWarningShown = true;

        }

        Log.d(TAG, "Sync Message recieved: " + message);

        final Date eventTimeStamp;

        try {

            // The absolute time is the birth date plus the message's timestamp in seconds; if this
            // fails, the message is dropped.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(mCurrentDevice.getBirthDate());

            calendar.add(Calendar.SECOND, message.getTimestamp());

            eventTimeStamp = calendar.getTime();

        } catch (Exception exception) {

            Log.e(TAG, "Calendar exception", exception);

            return;
        }

        final String projectId = Session.getSession().getCurrentProjectId(context, null);

        final int operator;

        // Only calc indicators 0, 3 and 4 are accepted: 0 gives operator 0, 3 or 4 give operator
        // 2, and every other value drops the message.
        switch (message.getCalcIndicator()) {
            case 0:

                operator = 0;

                break;

            case 3:
            case 4:

                operator = 2;

                break;

            default:

                Log.d(TAG, "Ignore syncMessage with invalid calcIndicator: " + message);

                return;
        }

        // The device mode is used directly as the result type; modes 1 to 4 and 6 to 10 are
        // accepted, and 5 or any other value is dropped.
        final int resultType = message.getMode();

        switch (resultType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                break;

            default:

                Log.d(TAG, "Ignore syncMessage with type: " + message);

                return;
        }

        final Measurement measurement = new Measurement();

        measurement.setDeviceId(mCurrentDevice.getId());
        measurement.setOperator(operator);
        measurement.setResultType(resultType);
        measurement.setResultValue(message.getResult());
        measurement.setResultTimestamp(eventTimeStamp.getTime());

        measurement.setTimestamp1(measurement.getResultTimestamp());
        measurement.setTimestamp2(measurement.getResultTimestamp());
        measurement.setTimestamp3(measurement.getResultTimestamp());

        // Operator 0 stores all three distances and sets part types by result type. For example,
        // result type 9 gives types 1, 1 and 4, while types 1 and 4 set no part types.
        if (operator == 0) {

            measurement.setValue1(message.getDistance1());
            measurement.setValue2(message.getDistance2());
            measurement.setValue3(message.getDistance3());

            if (resultType == 2) {

                measurement.setType1(1);
                measurement.setType2(1);

            } else if (resultType == 3) {

                measurement.setType1(1);
                measurement.setType2(1);
                measurement.setType3(1);

            } else if (resultType == 6) {

                measurement.setType1(1);
                measurement.setType2(1);

            } else if (resultType == 7 || resultType == 8) {

                measurement.setType1(1);
                measurement.setType2(4);

            } else if (resultType == 9) {

                measurement.setType1(1);
                measurement.setType2(1);
                measurement.setType3(4);

            } else if (resultType == 10) {

                measurement.setType1(1);
                measurement.setType2(1);
                measurement.setType3(1);

            }

        } else {
            // For operator 2 both part types equal the result type, and the values are distance 1
            // and distance 3; distance 2 is not stored.
            measurement.setType1(measurement.getResultType());
            measurement.setType2(measurement.getResultType());

            measurement.setValue1(message.getDistance1());
            measurement.setValue2(message.getDistance3());
        }

        measurement.setProjectId(projectId);

        // Unlike the EDC path, the id holds no device measurement id, only "measure_" and a random
        // UUID.
        final String id = uniqueIDGeneration("measure");

        measurement.setId(id);

        if (!ConstantsUtils.INTIAL_CONNECTION_SCREEN) {

            mProjectController = BaseApplication.getProjectController(BaseApplication.getActivity());

            mProjectID = Session.getSession().getCurrentProjectId(context, null);

            // With no project id stored, the measurement is dropped with no broadcast.
            if (mProjectID != null) {
                mProj = mProjectController.getProjects().get(mProjectID);
                if (mProj == null) {
                    return;
                }
                if (mProj.getMeasurements().size() >= ConstantsUtils.MAX_MEASUREMENTS_COUNT) {
                    Measurement meas = getFirstMeasurement(mProj.getMeasurements());
                    if (meas != null) {
                        mProj.removeMeasurement(meas);
                    }
                }

                mProj.addMeasurement(id, measurement);

                final Activity mAct = BaseApplication.getActivity();

                // The id broadcast runs inside the same runnable after saveProject, so receivers
                // get it only after the save call.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        BaseApplication.getProjectController(mAct)
                                .saveProject(mProj);

                        broadcastMeasurement(id);
                    }
                });

            }
        } else {
            // On the initial connection screen nothing is stored; only the value and result type
            // are broadcast.
            broadcastMeasurement(measurement.getResultValue(), measurement.getResultType());
        }
    }

    /**
     * When not ready, the request is dropped, not queued. Otherwise ready is cleared until the
     * next event, and the message family follows the device name.
     */
    public void turnAutoSyncOff() {

        if (isReady()) {

            mReady = false;

            if (mBluetoothDevice.getName().contains("GLM")) {

                SyncOutputMessage message = new SyncOutputMessage();

                message.setSyncControl(0);

                mProtocol.sendMessage(message);

            } else  {

                EDCOutputMessage message = new EDCOutputMessage();

                message.setSyncControl(0);

                mProtocol.sendMessage(message);
            }
        }
    }

    /**
     * Called from init while ready is set. For non-GLM names, the EDC request also sets device
     * mode 0 along with the sync control.
     */
    private void turnAutoSyncOn() {

        if (isReady()) {

            mReady = false;

            if (mBluetoothDevice.getName().contains("GLM")) {

                SyncOutputMessage message = new SyncOutputMessage();

                message.setSyncControl(1);

                mProtocol.sendMessage(message);

                Log.w(TAG, "Sync started GLM...");

            } else  {

                EDCOutputMessage message = new EDCOutputMessage();

                message.setSyncControl(1);
                message.setDevMode(0);

                mProtocol.sendMessage(message);

                Log.w(TAG, "Sync started PLR...");

            }

        }

    }

    /**
     * Same gating as the sync requests: ignored while an earlier request still awaits its event.
     */
    public void turnLaserOff() {

        if (isReady()) {

            mReady = false;
            mProtocol.sendMessage(new LaserOffMessage());

        }
    }

    /**
     * Ignored while an earlier request still awaits its event; sending clears ready until onEvent
     * sets it again.
     */
    public void turnLaserOn() {

        if (isReady()) {

            mReady = false;
            mProtocol.sendMessage(new LaserOnMessage());

        }
    }

    /**
     * This method used to generate random id used as uuid object
     *
     * @param prefix is prefix used before identifier
     * @return unique string identifier
     */
    private String uniqueIDGeneration(final String prefix) {

        // For example, the prefix "measure" gives "measure_" followed by the 36-character UUID
        // text.
        final StringBuffer uid = new StringBuffer(prefix + "_");

        uid.append(UUID.randomUUID().toString());

        return uid.toString();
    }

    /**
     * This method used to send a broadcast about showing the temperature warning.
     * It is sent only once until the flag is reset on the next init.
     *
     * @param message is edc input message
     */
    private void sendTempWarningBroadcast(final EDCInputMessage message) {

        // The extras carry the raw status flags from the EDC message, not a temperature value; the
        // battery flag is neither read nor changed here.
        if (!sIsTempWarningShown) {

            final Intent intent = new Intent();
            intent.setAction("HW_TEMPERATURE_ERROR");

            intent.putExtra("TEMPERATURE_STATUS_EXTRA", message.getTempStatus());
            intent.putExtra("BATTERY_STATUS_EXTRA", message.getBatLowStatus());

            context.sendBroadcast(intent);

            sIsTempWarningShown = true;
        }
    }

    /**
     * This method used to send a broadcast about showing the battery warning.
     * It is sent only once until the flag is reset on the next init.
     *
     * @param message is edc input message
     */
    private void sendBatteryWarningBroadcast(final EDCInputMessage message) {

        // Sends the same two extras as the temperature warning under a different action; only the
        // battery flag is read and set.
        if (!sIsBatteryWarningShown) {

            final Intent intent = new Intent();
            intent.setAction("HW_BATTERY_ERROR");

            intent.putExtra("TEMPERATURE_STATUS_EXTRA", message.getTempStatus());
            intent.putExtra("BATTERY_STATUS_EXTRA", message.getBatLowStatus());

            context.sendBroadcast(intent);

            sIsBatteryWarningShown = true;
        }
    }

    /**
     * Charge at or above the warning threshold counts as valid; a lower value makes the sync path
     * send its hardware warning.
     */
    private boolean isValidBatteryStatus(int batteryStatus) {
        return batteryStatus >= ConstantsUtils.BATTERY_STATUS_WARNING;
    }
}
