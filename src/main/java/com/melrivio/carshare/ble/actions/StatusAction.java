package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.Frame6_65Command;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;
import com.melrivio.carshare.ble.response.VuboxStatusResponse;

/**
 * Get the vubox status.
 */
public final class StatusAction extends Action
{

	public StatusAction(final ActionCallback<VlgVuboxStatus> callback, BluetoothCore vubox)
	{
		super(ActionType.STATUS, callback, vubox);
	}

	/**
	 * 1. Send: Frame6_65Command
	 * 2. Success: VuboxStatusResponse
	 * 3. Error: timeout
	 */
	@Override
	public final void start()
	{
		scheduleTimeout(15000);
		final Frame6_65Command frame6_65Command = new Frame6_65Command();
		vubox.writeCommand(frame6_65Command);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		// Every other response is ignored, so the only way this action fails is the 15000 ms
		// timeout.
		if (command instanceof VuboxStatusResponse) {
			this.succeed(((VuboxStatusResponse)command).getVuboxStatus());
		}
	}
}
