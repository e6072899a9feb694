/*
 * Runs a CancelAction through ActionManager after another action succeeds, handing it the caller's
 * callback and mgr's BluetoothCore. If the earlier action fails, its errors go straight to the
 * caller and no CancelAction starts.
 */
package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.CancelAction;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

public final class ChainedReleaseCallback implements ActionCallback<Void> {

    public final ActionCallback callback;

    public final BluetoothMgr mgr;

    public ChainedReleaseCallback(BluetoothMgr mgr, ActionCallback callback) {
        this.mgr = mgr;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        ActionManager.getInstance().perform(new CancelAction(callback, mgr.bluetoothCore));
    }

    @Override
    public void onFailure(List<VlgErrorsEnum> errorResults) {
        callback.onFailure(errorResults);
    }
}
