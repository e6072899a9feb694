package com.melrivio.carshare.ble;

import android.os.Handler;
import android.os.Looper;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

import timber.log.Timber;

/**
 * Bluetooth password phrase callback.
 */
public final class PassPhraseCallback implements ActionCallback<Object> {

    /**
     * The GATT callback.
     */
    public final GattCallback gattCallback;

    /**
     * Instantiates a new password phrase callback.
     *
     * @param gattCallback the GATT callback
     */
    public PassPhraseCallback(GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    /**
     * On failure.
     *
     * @param errors the errors
     */
    @Override
    public void onFailure(List<VlgErrorsEnum> errors) {
        for (VlgErrorsEnum value : errors) {
            Timber.w("PassPhrase error : %s", value.name());
        }
        this.gattCallback.connection.reset2();
    }

    /**
     * On success.
     *
     * @param result the result
     */
    @Override
    public void onSuccess(Object result) {
        Timber.i("PassPhrase success");
        // CONNECTED is emitted on every passphrase success, even when the authentication below is
        // skipped.
        this.gattCallback.connection.bluetoothStatusSubject.onNext(BluetoothMgr.BluetoothStatus.CONNECTED);
        // Skips automatic authentication while another authentication is already running.
        if (!this.gattCallback.connection.authenticationInProgress) {
            // Runs authentication on the main looper. The session key, session id and dynamic key
            // are read when the posted task runs, not when it is posted.
            new Handler(Looper.getMainLooper()).post(() -> this.gattCallback.connection.performAuthentication(
                    new AutoAuthenticationCallback(PassPhraseCallback.this),
                    this.gattCallback.connection.encodedSessionKey,
                    this.gattCallback.connection.sessionId,
                    this.gattCallback.connection.dynamicKey));
        }
    }
}
