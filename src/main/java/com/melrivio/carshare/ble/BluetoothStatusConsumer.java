/*
 * Forwards each Bluetooth status pushed by an RxJava stream to BluetoothMgr.updateStatus.
 */
package com.melrivio.carshare.ble;

import io.reactivex.functions.Consumer;

public final class BluetoothStatusConsumer implements Consumer<BluetoothMgr.BluetoothStatus> {

    public final BluetoothMgr mgr;

    public BluetoothStatusConsumer(BluetoothMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void accept(BluetoothMgr.BluetoothStatus bluetoothStatus) {
        mgr.updateStatus(bluetoothStatus);
    }
}
