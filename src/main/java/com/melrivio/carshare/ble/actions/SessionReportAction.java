/*
 * Fetches the trip report lite. It sends a SessionReportCommand under a 15-second timeout, answers
 * any DataResponse with its data keyed by the vubox id, and fails with CODE_2006 on an
 * unsuccessful OriginResponse. On a TripReportLiteResponse it stores the bytes through
 * updateTripReport, then succeeds with null.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.SessionReportCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.TripReportLiteResponse;

import java.util.Collections;

/**
 * Get Session Report
 * timeout at 15000 ms.
 * 1. Send: SessionReportCommand
 * 2. Success: TripReportLiteResponse
 * 3. Error: OriginResponse failure
 */
public final class SessionReportAction extends Action
{

	/**
	 * The result passed on success is null; the fetched report goes to the vubox instead of the
	 * callback.
	 */
	public SessionReportAction(final ActionCallback<Void> callback, BluetoothCore vubox) {
		super(ActionType.SESSION_REPORT, callback, vubox);
	}

	/**
	 * 1. Send: SessionReportCommand
	 */
    @Override
	public final void start()
    {
		scheduleTimeout(15000);
		final SessionReportCommand sessionReportCommand = new SessionReportCommand();
		vubox.writeCommand(sessionReportCommand);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof DataResponse) {
			final XorKeyedCommand xorKeyedCommand = new XorKeyedCommand(((DataResponse)command).getData(), this.vubox.getVuboxId());
			this.vubox.writeCommand(xorKeyedCommand);
		}
		else if (command instanceof OriginResponse) {
			// A successful OriginResponse is not final; the action keeps waiting for the report.
			if (!((OriginResponse)command).isSuccess()) {
				this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
				return;
			}
		}
		else if (command instanceof TripReportLiteResponse) {
			final byte[] tripReportLite = ((TripReportLiteResponse)command).getTripReportLite();
			// updateTripReport has finished by the time the success callback is called.
			this.vubox.updateTripReport(tripReportLite);
			this.succeed(null);
		}
	}
}
