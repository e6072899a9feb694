/*
 * Requests the vubox status with a StatusCommand and succeeds with the status taken from the first
 * VuboxStatusResponse. Every other incoming command is ignored, so if that response never comes,
 * the 15-second timeout fails the action with CODE_2002.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.StatusCommand;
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
	 * 1. Send: StatusCommand
	 * 2. Success: VuboxStatusResponse
	 * 3. Error: timeout
	 */
	@Override
	public final void start()
	{
		scheduleTimeout(15000);
		final StatusCommand statusCommand = new StatusCommand();
		vubox.writeCommand(statusCommand);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof VuboxStatusResponse) {
			this.succeed(((VuboxStatusResponse)command).getVuboxStatus());
		}
	}
}
