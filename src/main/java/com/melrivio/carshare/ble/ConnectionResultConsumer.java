/*
 * Forwards each error value pushed by an RxJava stream to BluetoothMgr.fireConnectionResult as the
 * connection result.
 */
package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import io.reactivex.functions.Consumer;

public final class ConnectionResultConsumer implements Consumer<VlgErrorsEnum> {

    public final BluetoothMgr mgr;

    public ConnectionResultConsumer(BluetoothMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void accept(VlgErrorsEnum error) {
        mgr.fireConnectionResult(error);
    }
}
