/*
 * Sends one direct command as a SingleCommand under a 15-second timeout and uses the same keyed
 * DataResponse exchange as the other actions. A SessionErrorResponse ends it, either as success
 * with a null result or as failure with CODE_2300. An unsuccessful OriginResponse fails it with
 * CODE_2006.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.SingleCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.model.VlgDirectCommandsEnum;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionErrorResponse;

import java.util.Collections;

public final class DirectCommandAction extends Action
{

	/**
	 * The direct command to send; SingleCommand receives it only when start runs.
	 */
	public final VlgDirectCommandsEnum command;

	public DirectCommandAction(final ActionCallback callback, BluetoothCore vubox, final VlgDirectCommandsEnum command) {
		super(ActionType.DIRECT_COMMAND, callback, vubox);
		this.command = command;
	}

	/**
	 * 1. Send: SingleCommand
	 * 2. Success : SessionErrorResponse success
	 * 3. Error : OriginResponse or SessionErrorResponse failure
	 */
	@Override
	public final void start()
	{
		scheduleTimeout(15000);
		final SingleCommand singleCommand = new SingleCommand(this.command);
		this.vubox.writeCommand(singleCommand);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof DataResponse) {
			// Writes the data back keyed with the vubox id and keeps waiting for the final
			// SessionErrorResponse.
			final XorKeyedCommand xorKeyedCommand = new XorKeyedCommand(((DataResponse)command).getData(), this.vubox.getVuboxId());
			this.vubox.writeCommand(xorKeyedCommand);
		} else if (command instanceof OriginResponse) {
			if (!((OriginResponse)command).isSuccess()) {
				this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
			}
		} else if (command instanceof SessionErrorResponse) {
			final SessionErrorResponse response = (SessionErrorResponse)command;
			if (response.isSuccess()) {
				this.succeed(null);
				return;
			}
			// No per-error mapping is done here; every failure gives the single code CODE_2300.
			this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2300));
		}
	}
}
