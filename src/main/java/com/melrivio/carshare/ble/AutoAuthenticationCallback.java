package com.melrivio.carshare.ble;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

import timber.log.Timber;

/**
 * Bluetooth automatic authentication callback.
 */
public final class AutoAuthenticationCallback implements ActionCallback<Object> {

    /**
     * The password phrase callback.
     */
    public final PassPhraseCallback passPhraseCallback;

    /**
     * Instantiates a new auto authentication callback.
     *
     * @param passPhraseCallback the password phrase callback
     */
    public AutoAuthenticationCallback(PassPhraseCallback passPhraseCallback) {
        this.passPhraseCallback = passPhraseCallback;
    }

    /**
     * On failure.
     *
     * @param errors the errors
     */
    @Override
    public void onFailure(List<VlgErrorsEnum> errors) {
        // Logs each error by name. A null list would throw before reset2 is reached.
        for (VlgErrorsEnum value : errors) {
            Timber.w("Automatic Authentication error : %s", value.name());
        }
        // Any automatic authentication failure resets the connection, which is reached through the
        // passphrase callback's GATT callback.
        this.passPhraseCallback.gattCallback.connection.reset2();
    }

    /**
     * On success.
     *
     * @param result the result
     */
    @Override
    public void onSuccess(Object result) {
        // Success is only logged here. Unlike AuthenticationCallback, no AUTHENTICATED status is
        // emitted.
        Timber.i("Automatic Authentication success");
    }
}
