/*
 * Action callback that drops both success and failure, so an action can run with nothing reacting
 * to its outcome.
 */
package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

public final class NoOpActionCallback implements ActionCallback<Void> {
    @Override
    public void onSuccess(Void result) {
        // no-op
    }

    @Override
    public void onFailure(List<VlgErrorsEnum> errorResults) {
        // no-op
    }
}
