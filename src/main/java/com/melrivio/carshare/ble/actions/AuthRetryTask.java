package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.command.EncodedTimestampCommand;

/**
 * Sends the encoded timestamp and reschedules itself every 2 seconds.
 */
public final class AuthRetryTask implements Runnable
{

	public final AuthAction authAction;

    public AuthRetryTask(final AuthAction authAction)
    {
    	this.authAction = authAction;
    }

    @Override
    public void run()
    {
        // timeOffset is added to the device clock in seconds. For example, an offset of 30 and a
        // clock of 1000 s give 1030.
        final long timestamp = this.authAction.timeOffset + (System.currentTimeMillis() / 1000);
        final EncodedTimestampCommand authCmd = new EncodedTimestampCommand(authAction.authKey, timestamp);
        this.authAction.vubox.writeCommand(authCmd);
        // The task reposts itself every 2000 ms until a removeCallbacks on retryHandler stops it.
        this.authAction.retryHandler.postDelayed(this.authAction.retryTask, 2000);
    }
}
