package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

/**
 * Callback that marks the connection as authenticated on success before
 * forwarding the result.
 */
public final class AuthenticationCallback implements ActionCallback<Object> {

    /**
     * The bluetooth connection.
     */
    public final BluetoothCore connection;

    /**
     * The callback for authentication.
     */
    public final ActionCallback callback;

    /**
     * Instantiates a new authentication callback.
     *
     * @param callback   the callback
     * @param connection the connection
     */
    public AuthenticationCallback(ActionCallback callback, BluetoothCore connection) {
        this.connection = connection;
        this.callback = callback;
    }

    /**
     * On failure.
     *
     * @param errors the errors
     */
    @Override
    public void onFailure(List<VlgErrorsEnum> errors) {
        // Failures are passed on unchanged, and no status is emitted.
        this.callback.onFailure(errors);
    }

    /**
     * On success.
     *
     * @param result the result
     */
    @Override
    public void onSuccess(Object result) {
        // AUTHENTICATED is emitted before the wrapped callback runs, so subscribers see the new
        // status before the caller's success handler.
        this.connection.bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.AUTHENTICATED);
        this.callback.onSuccess(result);
    }
}
