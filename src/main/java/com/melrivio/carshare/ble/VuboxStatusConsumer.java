/*
 * Forwards each VuBox status pushed by an RxJava stream to BluetoothMgr.updateVuboxStatus.
 */
package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.model.VlgVuboxStatus;

import io.reactivex.functions.Consumer;

public final class VuboxStatusConsumer implements Consumer<VlgVuboxStatus> {

    public final BluetoothMgr mgr;

    public VuboxStatusConsumer(BluetoothMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void accept(VlgVuboxStatus vlgVuboxStatus) {
        mgr.updateVuboxStatus(vlgVuboxStatus);
    }
}
