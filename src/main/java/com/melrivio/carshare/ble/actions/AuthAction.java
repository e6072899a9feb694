/*
 * Authenticates by sending a timestamp command, resending it every 2 seconds through AuthRetryTask
 * on its own main-looper handler, within a 20-second action timeout. An AuthErrorResponse ends the
 * action with success or CODE_2005 depending on its flag, and a VuboxStatusResponse counts as
 * success. Both stop the retries first.
 */
package com.melrivio.carshare.ble.actions;

import android.os.Handler;
import android.os.Looper;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.AuthErrorResponse;
import com.melrivio.carshare.ble.response.VuboxStatusResponse;

import java.util.Collections;

/**
 * Authentication Workflow
 * timeout at 20000 ms
 * 1. Send: EncodedTimestamp
 * 2. Success: succeed an AuthAction
 * 3. Failure response: fail with CODE_2005.
 * 4. No response yet: resend every 2 seconds.
 */
public final class AuthAction extends Action
{

	public final Handler retryHandler = new Handler(Looper.getMainLooper());

	/**
	 * Seconds added by AuthRetryTask to the current Unix time in seconds to form the timestamp it
	 * sends.
	 */
	public final long timeOffset;

	public final AuthRetryTask retryTask;

	public final String authKey;

	public AuthAction(final ActionCallback callback, BluetoothCore vubox, String authKey, long timeOffset)
    {
        super(ActionType.AUTH, callback, vubox);
        this.retryTask = new AuthRetryTask(this);
        this.authKey = authKey;
        this.timeOffset = timeOffset;
    }

    /**
     * Start the AuthAction with a timeout.
     */
    @Override
	public final void start()
    {
        scheduleTimeout(20000);
        // Sends the first attempt at once; the task then reposts itself every 2 seconds.
        retryTask.run();
    }

	/**
	 * remove listeners.
	 */
    @Override
	public final void terminateSilently()
    {
    	super.terminateSilently();
    	// The retry loop runs on a separate handler, so the base cleanup alone would leave it
    	// resending.
    	this.retryHandler.removeCallbacks(this.retryTask);
    }

	@Override
	public void onCommandReceived(Command command) {
		if (command instanceof AuthErrorResponse) {
			this.retryHandler.removeCallbacks(this.retryTask);
			if(((AuthErrorResponse)command).isSuccess()){
				this.succeed(null);
			}
			else{
				this.failWithError(VlgErrorsEnum.CODE_2005);
			}
		} else if (command instanceof VuboxStatusResponse) {
			this.retryHandler.removeCallbacks(this.retryTask);
			this.succeed(null);
		}
	}



	@Override
	public final void failWithError(VlgErrorsEnum error)
	{
		this.failWithErrors(Collections.singletonList(error));
		// A timeout reaches this method, and the base version does not know retryHandler; without
		// this line the command would keep being resent after failure.
		this.retryHandler.removeCallbacks(this.retryTask);
	}
}
