/*
 * Drives the steps after a Bluetooth LE link comes up: on connect it stops scanning and asks for a
 * larger MTU, then discovers services, enables notifications on the primary characteristic, and
 * starts the pass-phrase exchange once the descriptor write finishes. Each step is started from
 * the previous callback, so the order is connect, MTU change (or MTU request refusal), service
 * discovery, descriptor write. Incoming notifications go to the shared CommandReceiver as raw
 * frames. It writes its results into the shared BluetoothCore, including its static frame-size
 * fields, and calls reset2 on disconnection or when discovery fails.
 */
package com.melrivio.carshare.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;
import android.os.Looper;

import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.PassPhraseAction;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.utils.CommonUtil;

import timber.log.Timber;

/**
 * Bluetooth Gatt callback.
 */
public final class GattCallback extends BluetoothGattCallback {

    /**
     * The connection.
     */
    public final BluetoothCore connection;

    /**
     * Instantiates a new gatt callback.
     *
     * @param connection the connection
     */
    public GattCallback(BluetoothCore connection) {
        this.connection = connection;
    }

    /**
     * On characteristic changed.
     *
     * @param gatt           the gatt
     * @param characteristic the characteristic
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Timber.d("  < < < < %s", CommonUtil.byteToHex(characteristic.getValue()));
        // Each notified value is passed on whole; splitting and reassembly into commands happen in
        // CommandReceiver.
        CommandReceiver.getInstance().onFrameReceived(characteristic.getValue());
    }

    /**
     * On characteristic write.
     *
     * @param gatt           the gatt
     * @param characteristic the characteristic
     * @param status         the status
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Timber.d("  > > > > %s - success = %s", CommonUtil.byteToHex(characteristic.getValue()), status == BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * On descriptor write.
     *
     * @param gatt       the gatt
     * @param descriptor the descriptor
     * @param status     the status
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Timber.d("Bluetooth descriptor write result : %s - success = %s", CommonUtil.byteToHex(descriptor.getValue()), status == BluetoothGatt.GATT_SUCCESS);
        // Notifications must be on before the pass-phrase action runs, since its replies arrive
        // through onCharacteristicChanged; the write status is only logged, not checked.
        ActionManager.getInstance().perform(new PassPhraseAction(new PassPhraseCallback(this), this.connection));
    }

    /**
     * On MTU changed.
     *
     * @param gatt   the gatt
     * @param mtu    the MTU
     * @param status the status
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Timber.d("MTU - onMtuChanged  : deviceName = %s /  mtu = %d  /  status = %d", gatt.getDevice().getName(), mtu, status);
            // Frame sizes change only for an MTU of at least 55; below that, or on failure, the
            // BluetoothCore values stay as they were.
            if (mtu >= 55) {
                BluetoothCore.FULL_FRAME_SIZE = 52;
                BluetoothCore.PAYLOAD_FRAME_SIZE = 48;
                // The 3 subtracted is the ATT header, and the payload limit is four bytes smaller
                // still; for the requested 64 this gives 61 and 57.
                BluetoothCore.FULL_MAX_FRAME_SIZE = mtu - 3;
                BluetoothCore.PAYLOAD_MAX_FRAME_SIZE = mtu - 7;
            }
        } else {
            Timber.w("MTU update failure - status : %d", status);
        }
        // Service discovery is posted 100 ms later on the main looper whether or not the MTU
        // change succeeded, so a failed negotiation still continues the setup.
        new Handler(Looper.getMainLooper()).postDelayed(gatt::discoverServices, 100);
    }

    /**
     * On connection state change.
     *
     * @param gatt     the gatt
     * @param status   the status
     * @param newState the new state
     */
    @SuppressLint({"MissingPermission"})
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Cleared on every state change, connected or not.
        this.connection.deviceFound = false;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Timber.i("Bluetooth connected - configuring ... : %s", gatt.getDevice().toString());
            BluetoothCore core = this.connection;
            if (core.bluetoothAdapter != null) {
                BluetoothLeScanner scanner = core.bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    // Scanning stops here, as a device is now connected.
                    scanner.stopScan(core.scanCallback);
                }
            }
            // Removing the pending timeout keeps the scan timeout from firing and resetting a
            // connection that already succeeded.
            core.mainHandler.removeCallbacks(core.scanTimeoutTask);
            int requestedMTU = 64;
            Timber.d("MTU negotiation Started with : %d", requestedMTU);

            // If the request cannot be sent, onMtuChanged will not be called, so discovery is
            // posted here instead with the default frame sizes.
            if (!gatt.requestMtu(requestedMTU)) {
                new Handler(Looper.getMainLooper()).postDelayed(gatt::discoverServices, 100);
                Timber.w("MTU negotiation failure - keeping default configuration");
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Timber.i("Bluetooth disconnected: %d", status);
            // Any disconnection, whatever its status, resets the connection state.
            this.connection.reset2();
        }
    }

    /**
     * On services discovered.
     *
     * @param gatt   the connected GATT client
     * @param status status of the discovery
     */
    @SuppressLint({"MissingPermission"})
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.connection.primaryService = gatt.getService(BluetoothCore.PRIMARY_SERVICE_UUID);
            this.connection.secondaryService = gatt.getService(BluetoothCore.SECONDARY_SERVICE_UUID);
            // Both services must be present; missing either one resets the connection rather than
            // leaving a half-configured link.
            if (this.connection.primaryService != null && this.connection.secondaryService != null) {
                this.connection.primaryCharacteristic = this.connection.primaryService.getCharacteristic(BluetoothCore.PRIMARY_CHARACTERISTIC_UUID);
                this.connection.writeCharacteristic = this.connection.secondaryService.getCharacteristic(BluetoothCore.SECONDARY_CHARACTERISTIC_UUID);
                // The local notification flag alone is not enough; the client configuration
                // descriptor must also be written so the peripheral sends notifications.
                gatt.setCharacteristicNotification(this.connection.primaryCharacteristic, true);
                BluetoothGattDescriptor descriptor = this.connection.primaryCharacteristic.getDescriptor(BluetoothCore.CLIENT_CONFIG_DESCRIPTOR_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Its completion arrives in onDescriptorWrite, which continues to the pass-phrase
                // step.
                gatt.writeDescriptor(descriptor);
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            } else {
                Timber.w("Bluetooth service not found.");
                this.connection.reset2();
            }
        } else {
            Timber.w("Bluetooth onServicesDiscovered issue : " + status);
            // A failed discovery status also resets, so no characteristics from a previous session
            // are used.
            this.connection.reset2();
        }
    }
}
