package com.melrivio.carshare.ble;

import android.content.Context;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.SessionReportAction;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.model.VlgOutageEnum;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Singleton pattern. The library's start: it creates the BluetoothCore, follows its status,
 * VuBox status and connection results, and starts the connection to one VuBox.
 */
public final class BluetoothMgr {

    public enum BluetoothStatus {
        NOT_AVAILABLE,
        NOT_ENABLED,
        MISSING_PERMISSION,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        AUTHENTICATED
    }

    public final static BluetoothMgr INSTANCE = new BluetoothMgr();

    public BluetoothCore bluetoothCore;

    /**
     * Last status published by the BluetoothCore; ActionManager reads it to accept actions.
     */
    public BluetoothStatus currentStatus = BluetoothStatus.NOT_AVAILABLE;

    public VlgVuboxStatus vuboxStatus;

    /**
     * Callback of the running connect, answered once by fireConnectionResult.
     */
    public ActionCallback<Void> connectionCallback;

    public static BluetoothMgr getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        bluetoothCore = new BluetoothCore(context);
        bluetoothCore.bluetoothStatusSubject.subscribe(new BluetoothStatusConsumer(this));
        bluetoothCore.vuboxStatusSubject.subscribe(new VuboxStatusConsumer(this));
        bluetoothCore.errorSubject.subscribe(new ConnectionResultConsumer(this));
        // reset2 publishes the first status.
        bluetoothCore.reset2();
    }

    public BluetoothStatus getCurrentStatus() {
        return currentStatus;
    }

    public void updateStatus(BluetoothStatus status) {
        Timber.i("Bluetooth status : %s", status.name());
        currentStatus = status;
        if (status == BluetoothStatus.AUTHENTICATED) {
            fireConnectionResult(VlgErrorsEnum.NO_ERROR);
        }
    }

    public void updateVuboxStatus(VlgVuboxStatus status) {
        vuboxStatus = status;
    }

    /**
     * Scans for the VuBox whose name holds vuboxId, connects and authenticates with the session
     * key, session id and dynamic key. Returns false when Bluetooth is off or no scan can start.
     */
    public boolean connect(String vuboxId, String encodedSessionKey, String sessionId, long dynamicKey,
                           ActionCallback<Void> callback) {
        if (!bluetoothCore.isBluetoothEnabled()) {
            Timber.w("Bluetooth not enabled - no connection.");
            return false;
        }
        connectionCallback = callback;
        bluetoothCore.vuboxId = vuboxId;
        bluetoothCore.encodedSessionKey = encodedSessionKey;
        bluetoothCore.sessionId = sessionId;
        bluetoothCore.dynamicKey = dynamicKey;
        CommandReceiver.getInstance().registerListenerForReceivedCommand(bluetoothCore);
        return bluetoothCore.startScan();
    }

    public void fireConnectionResult(VlgErrorsEnum error) {
        if (connectionCallback == null) {
            return;
        }
        ActionCallback<Void> callback = connectionCallback;
        connectionCallback = null;
        if (error == VlgErrorsEnum.NO_ERROR) {
            callback.onSuccess(null);
        } else {
            callback.onFailure(Collections.singletonList(error));
        }
    }

    /**
     * Fetches the trip report, then ends the trip with it and the outages.
     */
    public void endTrip(List<VlgOutageEnum> outages, ActionCallback<String> callback) {
        ActionManager.getInstance().perform(new SessionReportAction(new ChainedSendCallback(this, callback, outages), bluetoothCore));
    }

    /**
     * Fetches the trip report, then cancels the trip with it.
     */
    public void cancelTrip(ActionCallback<String> callback) {
        ActionManager.getInstance().perform(new SessionReportAction(new ChainedReleaseCallback(this, callback), bluetoothCore));
    }
}
