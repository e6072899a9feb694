/*
 * Keeps the Bluetooth LE link to one VuBox. startScan scans with no filter, handleScanResults
 * matches an advertised name against vuboxId, and connectToDevice opens GATT with gattCallback.
 * performAuthentication then sets up crypto from the session key and runs an AuthAction. Outgoing
 * commands are queued as frames in pendingFrames and written one every 200 ms by a
 * self-rescheduling chain on the main looper. Bluetooth status, VuBox status and errors go to
 * three BehaviorSubjects. reset2 tears the link down, clears session state and publishes a fresh
 * status; the scan timeout also calls it.
 */
package com.melrivio.carshare.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.AuthAction;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.builder.CommandListener;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.response.VuboxStatusResponse;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.model.VlgSessionReports;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * Receives decoded commands as a CommandListener; reset2 unregisters it from CommandReceiver.
 */
public final class BluetoothCore implements CommandListener {

    public static boolean IS_DIRECT_COMMAND;

    public static final UUID PRIMARY_SERVICE_UUID = UUID.fromString("00001911-0000-1000-8000-00805F9B34FB");
    public static final UUID PRIMARY_CHARACTERISTIC_UUID = UUID.fromString("00002011-0000-1000-8000-00805F9B34FB");

    public static final UUID SECONDARY_SERVICE_UUID = UUID.fromString("00001921-0000-1000-8000-00805F9B34FB");
    public static final UUID SECONDARY_CHARACTERISTIC_UUID = UUID.fromString("00002021-0000-1000-8000-00805F9B34FB");

    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * A full frame of 20 bytes is the 4-byte FRAME_HEADER_SIZE header plus a 16-byte payload.
     */
    public static int FULL_FRAME_SIZE = 20;
    public static int FULL_MAX_FRAME_SIZE = 20;
    public static int PAYLOAD_FRAME_SIZE = 16;
    public static int PAYLOAD_MAX_FRAME_SIZE = 16;
    public static final int FRAME_HEADER_SIZE = 4;

    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public final BluetoothManager bluetoothManager;
    public final LocationManager locationManager;

    /**
     * Filled through addTripSignature and updateTripReport, and emptied by reset2.
     */
    public final VlgSessionReports sessionReports = new VlgSessionReports();

    // Notify status updates
    public final BehaviorSubject bluetoothStatusSubject = BehaviorSubject.create();
    // Notify vubox status updates
    public final BehaviorSubject vuboxStatusSubject = BehaviorSubject.create();
    // Notify error updates
    public final BehaviorSubject errorSubject = BehaviorSubject.create();

    /**
     * The same instance is passed to startScan and to every stopScan call, because a scan stops
     * only with the callback that started it.
     */
    public ScanCallbackAdapter scanCallback = null;

    /**
     * Key used to identify a VuBox
     */
    public String vuboxId = null;
    public String encodedSessionKey = null;
    public String sessionId = null;
    public long dynamicKey = 0;
    public BluetoothGatt gatt = null;
    public BluetoothGattService primaryService = null;
    public BluetoothGattService secondaryService = null;
    public BluetoothGattCharacteristic primaryCharacteristic = null;
    /**
     * sendNextFrame writes only when both gatt and this field are set; while either is null, each
     * dequeued frame is logged and dropped.
     */
    public BluetoothGattCharacteristic writeCharacteristic = null;
    /**
     * Once set, handleScanResults ignores further batches, so only one connect is scheduled;
     * reset2 clears it.
     */
    public boolean deviceFound = false;
    public boolean connectionInProgress = false;
    public boolean authenticationInProgress = false;

    /**
     * Handler on main-thread to postpone runnables on main-thread
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bluetooth Callbacks
     */
    public final GattCallback gattCallback = new GattCallback(this);

    /**
     * FIFO queue: writeCommand appends and sendNextFrame removes from index 0, both from the main
     * looper's chain.
     */
    public final ArrayList<BaseFrame> pendingFrames = new ArrayList<>();
    /**
     * True while a sendNextFrame chain is running, so a new command joins it instead of starting
     * another.
     */
    public boolean sendingFrames = false;

    /**
     * On devices without the BLE feature, bluetoothManager and bluetoothAdapter stay null, and the
     * enable, disable, status and reset methods check for that.
     */
    public BluetoothCore(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Built before the BLE check so that it is set on every device; it reports CODE_2007 and
        // then resets everything.
        scanTimeoutTask = () -> {
            Timber.w("BluetoothScanning timeout reached - Bluetooth connection reset.");
            errorSubject.onNext(VlgErrorsEnum.CODE_2007);
            reset2();
        };
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Timber.w("Bluetooth not available : Not Supported");
            bluetoothManager = null;
            bluetoothAdapter = null;
        } else {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        scanCallback = new ScanCallbackAdapter(this);

    }

    public void addTripSignature(byte[] signature) {
        sessionReports.addSignatures(signature);
    }

    public void updateTripReport(byte[] report) {
        sessionReports.updateTripReportLite(report);
    }

    public final void enableBluetooth() {
        if (bluetoothAdapter == null) {
            return;
        }
        // Turns the adapter on only when it is off and lacksPermissions reports nothing missing.
        if (!bluetoothAdapter.isEnabled() && !lacksPermissions()) {
            Timber.d("Enabling the bluetooth");
            bluetoothAdapter.enable();
        }
    }

    public static final int ENCRYPTION_OFFSET = 1;

    public final void disableBluetooth() {
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled() && !lacksPermissions()) {
            Timber.d("disabling the bluetooth");
            bluetoothAdapter.disable();
        }
    }



    public VlgSessionReports getCurrentSessionReports() {
        return sessionReports;
    }

    /**
     * True only when a manager and a gatt exist, permissions are held, and the manager reports
     * STATE_CONNECTED for gatt's device on the GATT profile.
     */
    public final boolean isConnected() {
        return bluetoothManager != null && gatt != null && !lacksPermissions() && bluetoothManager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    public final boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * API 30 and below needs fine location; API 31 and up needs both BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT. For example, on API 31 with SCAN granted but CONNECT denied, it returns
     * true and logs a warning.
     */
    public final boolean lacksPermissions() {
        // Checks device has location permission on API <= 30
        if (android.os.Build.VERSION.SDK_INT <= 30 &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("Bluetooth not available : Missing Location Permission");
            return true;
        }
        // Checks device has bluetooth permission on API >= 31
        if (android.os.Build.VERSION.SDK_INT >= 31 &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            Timber.w("Bluetooth not available : Missing Bluetooth Permission - SCAN and/or CONNECT");
            return true;
        }
        return false;
    }

    public String getVuboxId() {
        return vuboxId;
    }

    /**
     * Write Command
     *
     * @param builder The command builder
     */
    public void writeCommand(FrameProvider builder) {

        // Frames join the end of the queue in builder order, behind any frames still waiting; a
        // running chain sends them.
        pendingFrames.addAll(builder.getFrames());
        // A new chain starts only when none is running; a running chain reads the queue on each
        // tick, so it also sends the newly added frames.
        if (!sendingFrames) {
            sendNextFrame();
        }
    }

    /**
     * Stops scanning and cancels the pending timeout so that neither acts after the teardown, then
     * closes and drops the GATT and clears identity, service, characteristic and progress fields.
     */
    public final void reset2() {
        Timber.w("BluetoothCore.Reset() BLE");

        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        mainHandler.removeCallbacks(scanTimeoutTask);

        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        vuboxId = null;
        encodedSessionKey = null;
        sessionId = null;

        primaryService = null;
        secondaryService = null;
        primaryCharacteristic = null;
        writeCharacteristic = null;

        deviceFound = false;
        connectionInProgress = false;
        authenticationInProgress = false;

        // Pending frames, session reports, actions and the received-command listener are also
        // cleared, so a new session starts empty.
        pendingFrames.clear();
        sessionReports.reset();

        ActionManager.getInstance().reset();
        CommandReceiver.getInstance().unregisterListenerForReceivedCommand(this);

        // Status priority: MISSING_PERMISSION first; then DISCONNECTED when the adapter is on;
        // NOT_ENABLED when an adapter exists but is off; NOT_AVAILABLE when the device has no
        // adapter.
        if (lacksPermissions()) {
            bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.MISSING_PERMISSION);
        } else if (isBluetoothEnabled()) {
            bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.DISCONNECTED);
        } else if (bluetoothAdapter != null) {
            bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.NOT_ENABLED);
        } else {
            bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.NOT_AVAILABLE);
        }
    }

    /**
     * Perform authentication
     *
     * @param callback          Callback to respond to
     * @param encodedSessionKey The Base64-encoded session key
     * @param sessionId         The session id
     * @param dynamicKey        The dynamic key
     */
    public void performAuthentication(ActionCallback callback, String encodedSessionKey, String sessionId, long dynamicKey) {
        // The decoded bytes become a String in the platform default charset. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException, which is reported as CODE_2005, and
        // no action starts.
        String sessionKey = null;
        try {
            sessionKey = new String(Base64.decode(encodedSessionKey, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Timber.e("Invalid Session Key.");
            callback.onFailure(Collections.singletonList(VlgErrorsEnum.CODE_2005));
            return;
        }
        // Setup encryption
        FrameBuilder.setupCrypto(sessionKey, vuboxId);
        // The same key and vuboxId go to both FrameBuilder and CommandReceiver. vuboxId is read
        // here, so it must already be set.
        CommandReceiver.getInstance().setupCrypto(sessionKey, vuboxId);

        // ActionManager runs the AuthAction, and AuthenticationCallback wraps the caller's
        // callback to receive its result.
        ActionManager.getInstance().perform(new AuthAction(new AuthenticationCallback(callback, this), this, sessionId, dynamicKey));
    }

    // Sends queued frames one at a time, 200 ms apart
    public final void sendNextFrame() {
        // An empty queue ends the chain by clearing sendingFrames, so the next writeCommand starts
        // a new one.
        if (pendingFrames.isEmpty()) {
            sendingFrames = false;
            return;
        }
        sendingFrames = true;

        // The frame is removed before the write check, so a frame taken while there is no
        // connection is lost.
        final byte[] nextFrame = pendingFrames.remove(0).getRawBytes();

        if (gatt != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(nextFrame);
            gatt.writeCharacteristic(writeCharacteristic);
        } else {
            Timber.w("you cannot perform write operation at the moment.");
        }

        // The method reschedules itself whatever the write outcome. With three queued frames,
        // writes happen at about 0, 200 and 400 ms, and the chain stops at about 600 ms when it
        // finds the queue empty.
        new Handler(Looper.getMainLooper()).postDelayed(this::sendNextFrame, 200 );
    }

    /**
     * Assigned in the constructor. When armed, it fires 3 s after startScan unless a scan batch,
     * connectToDevice or reset2 removes it first.
     */
    public final Runnable scanTimeoutTask;

    /**
     * Starts scanning for bluetooth devices.
     * Bluetooth MUST be enabled before.
     */
    public final synchronized boolean startScan() {
        // Android gives no scanner while Bluetooth is off, so this then returns false without
        // scanning.
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            Timber.e("Device not able to scan via Bluetooth");
            return false;
        }

        // Arm the scan timeout when the GPS provider is not enabled
        if ((locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) || locationManager == null) {
            mainHandler.removeCallbacks(scanTimeoutTask);
            mainHandler.postDelayed(scanTimeoutTask, 3000);
        }

        // An empty filter list reports every advertisement; the VuBox is picked by name in
        // handleScanResults.
        final List<ScanFilter> filters = new ArrayList<>();

        // Low-latency mode with report delay 0 delivers each result at once rather than in
        // batches.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .build();

        bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, scanCallback);
        return true;
    }

    /**
     * Returns early for a null list, once a device is found, or when no vuboxId is set. Any batch
     * past that check cancels the timeout, even if nothing in it matches.
     */
    public final synchronized void handleScanResults(List<ScanResult> scanResultList) {
        if (deviceFound || scanResultList == null || TextUtils.isEmpty(vuboxId)) {
            return;
        }

        mainHandler.removeCallbacks(scanTimeoutTask);

        Timber.d("scanned devices : %d", scanResultList.size());

        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult result = scanResultList.get(i);
            String scanRecordDeviceName = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            String resultDeviceName = result.getDevice() == null ? null : result.getDevice().getName();
            Timber.d(" - - - device name : %1$s     /    scanRecord.deviceName : %2$s", scanRecordDeviceName, resultDeviceName);

            // The match is a case-insensitive substring test on either name. For example, vuboxId
            // "ab12" matches a device named "VUBOX-AB12".
            if ((!TextUtils.isEmpty(scanRecordDeviceName) && scanRecordDeviceName.toLowerCase().contains(vuboxId.toLowerCase())) ||
                    (!TextUtils.isEmpty(resultDeviceName) && resultDeviceName.toLowerCase().contains(vuboxId.toLowerCase()))) {

                Timber.d(" Vubox found - Breaking the scan here ");
                // The connect runs 100 ms later on the main looper. deviceFound is set right away,
                // and the loop breaks at the first match, so only one connect is scheduled.
                new Handler(Looper.getMainLooper()).postDelayed(() -> connectToDevice(result), 100);
                deviceFound = true;

                break;
            }
        }
    }

    @Override
    public void onCommandReceived(Command message) {
        // Only VuboxStatusResponse is forwarded, to vuboxStatusSubject; every other command is
        // ignored here.
        if (message instanceof VuboxStatusResponse) {
            VuboxStatusResponse vuboxStatusResponse = (VuboxStatusResponse) message;
            vuboxStatusSubject.onNext(vuboxStatusResponse.getVuboxStatus());
        }
    }

    public final void connectToDevice(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        // Locks the same monitor as the synchronized startScan and handleScanResults. Returns
        // silently when Bluetooth is off.
        synchronized (this) {
            if (!isBluetoothEnabled()) {
                return;
            }
            if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            mainHandler.removeCallbacks(scanTimeoutTask);
            bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.CONNECTING);
            // autoConnect false makes a direct connection attempt over LE transport; the outcome
            // arrives on gattCallback, and the stored gatt is what isConnected and reset2 use.
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }
}
