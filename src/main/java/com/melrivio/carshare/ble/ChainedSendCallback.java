/*
 * Runs an EndAction through ActionManager after another action succeeds, handing it the caller's
 * callback, mgr's BluetoothCore and the list given at construction. If the earlier action fails,
 * its errors go straight to the caller and no EndAction starts.
 */
package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.EndAction;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

public final class ChainedSendCallback implements ActionCallback<Void> {

    public final ActionCallback callback;

    public final BluetoothMgr mgr;

    public final List list;

    public ChainedSendCallback(BluetoothMgr mgr, ActionCallback callback, List list) {
        this.mgr = mgr;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void onSuccess(Void result) {
        ActionManager.getInstance().perform(new EndAction(callback, mgr.bluetoothCore, list));
    }

    @Override
    public void onFailure(List<VlgErrorsEnum> errorResults) {
        callback.onFailure(errorResults);
    }
}
