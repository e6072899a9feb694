/*
 * Sends a list of direct commands in one BulkMaskCommand under a 15-second timeout. It shares
 * ActionType.DIRECT_COMMAND with DirectCommandAction, so ActionManager rejects either one with
 * CODE_2003 while the other is queued. DataResponse data is written back keyed with the vubox id,
 * and an unsuccessful OriginResponse fails with CODE_2006. A DirectCommandResponse ends the
 * action, either as a null success or with its command errors mapped to codes.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.BulkMaskCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.CommandErrorCode;
import com.melrivio.carshare.ble.model.VlgDirectCommandsBulkEnum;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DirectCommandResponse;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectCommandBulkAction extends Action
{

	/**
	 * Held by reference and read only when start builds the command, so changes made to the list
	 * before then are sent.
	 */
	public final List<VlgDirectCommandsBulkEnum> commands;

	public DirectCommandBulkAction(final ActionCallback callback, BluetoothCore vubox, final List<VlgDirectCommandsBulkEnum> commands) {
		super(ActionType.DIRECT_COMMAND, callback, vubox);
		this.commands = commands;
	}

	/**
	 * 1. Send: BulkMaskCommand
	 * 2. Success : DirectCommandResponse success
	 * 3. Error : OriginResponse failure or mapped command errors
	 */
	@Override
	public final void start()
	{
		scheduleTimeout(15000);
		final BulkMaskCommand bulkMaskCommand = new BulkMaskCommand(this.commands);
		this.vubox.writeCommand(bulkMaskCommand);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof DataResponse) {
			final XorKeyedCommand xorKeyedCommand = new XorKeyedCommand(((DataResponse)command).getData(), this.vubox.getVuboxId());
			this.vubox.writeCommand(xorKeyedCommand);
		} else if (command instanceof OriginResponse) {
			// A successful OriginResponse is not final; the action keeps waiting for the
			// DirectCommandResponse.
			if (!((OriginResponse)command).isSuccess()) {
				this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
			}
		} else if (command instanceof DirectCommandResponse) {
			final DirectCommandResponse response = (DirectCommandResponse)command;
			if (response.isSuccess()) {
				this.succeed(null);
				return;
			}
			final List<CommandErrorCode> commandErrors = response.getErrors();
			final List<VlgErrorsEnum> errors = new ArrayList<>();

			// Each recognized command error adds its own code in this fixed order. Example:
			// DOORS_OPEN with TOKEN_EXPIRED gives CODE_2302 then CODE_2304.
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_APC_ON)) {
				errors.add(VlgErrorsEnum.CODE_2301);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_DOORS_OPEN)) {
				errors.add(VlgErrorsEnum.CODE_2302);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_WINDOWS_OPEN)) {
				errors.add(VlgErrorsEnum.CODE_2303);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_TOKEN_EXPIRED)) {
				errors.add(VlgErrorsEnum.CODE_2304);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_NOT_ENOUGH_RIGHTS)) {
				errors.add(VlgErrorsEnum.CODE_2305);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_OPERATION_NOT_PERMITTED)) {
				errors.add(VlgErrorsEnum.CODE_2306);
			}
			if(commandErrors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_NOT_SUPPORTED)) {
				errors.add(VlgErrorsEnum.CODE_2307);
			}

			// If none of the listed errors is present, the generic CODE_2300 is used, so the
			// callback always gets at least one code.
			if(errors.isEmpty()) {
				errors.add(VlgErrorsEnum.CODE_2300);
			}
			this.failWithErrors(errors);
		}
	}
}
