/*
 * Ends the trip by sending the trip report checksum and the outage list in one OutageCommand,
 * under a 15-second timeout. DataResponse data is written back keyed with the vubox id, and an
 * unsuccessful OriginResponse fails with CODE_2006. A successful SigningResponse with bytes is
 * stored through addTripSignature and the trip report buffer is returned, while an empty signing
 * returns an empty string. A failed SigningResponse turns each recognized session error into its
 * own code, checked in a fixed order, with CODE_2240 as the fallback.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.OutageCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.model.VlgOutageEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SigningResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * End.
 * timeout at 15000 ms.
 * 1. Success: if a signing is returned,
 *    add it to the trip report and succeed(TRLBuffer),
 *    else succeed("")
 * 2. Error: fail with the errors mapped from the session errors
 */
public final class EndAction extends Action
{

	/**
	 * Outages sent with the end request; read only when start builds the OutageCommand.
	 */
	public final List<VlgOutageEnum> outages;

	public EndAction(final ActionCallback<String> callback, BluetoothCore vubox, final List<VlgOutageEnum> outages) {
		super(ActionType.END, callback, vubox);
		this.outages = outages;
	}

	/**
	 * 1. Send an OutageCommand(tRLReportChecksum, outages)
	 *    wait for a DataResponse / OriginResponse
	 */
	@Override
	public final void start()
	{
		scheduleTimeout(15000);
		// The checksum comes from the current session reports at the moment start runs.
		final OutageCommand outageCmd = new OutageCommand(this.vubox.getCurrentSessionReports().getTripReportChecksum(), this.outages);
		this.vubox.writeCommand(outageCmd);
	}

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof DataResponse) {
			final XorKeyedCommand xorKeyedCommand = new XorKeyedCommand(((DataResponse)command).getData(), this.vubox.getVuboxId());
			this.vubox.writeCommand(xorKeyedCommand);
		}
		else if (command instanceof OriginResponse) {
			// A successful OriginResponse is not final; the action waits for the SigningResponse.
			if (!((OriginResponse)command).isSuccess()) {
				this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
				return;
			}
		}
		else if (command instanceof SigningResponse) {
			final SigningResponse signingResponse = (SigningResponse)command;
			if (signingResponse.isSuccess()) {
				// An empty signing succeeds with an empty string and leaves the trip report alone.
				// A non-empty one is stored first, and then the buffer is returned.
				if (signingResponse.getSigning().length != 0) {
					this.vubox.addTripSignature(signingResponse.getSigning());
				} else {
					this.succeed("");
					return;
				}
				this.succeed(this.vubox.getCurrentSessionReports().getTRLReportBuffer());
			}
			else {
				// Codes follow the order of these checks, not the order the device listed the
				// errors. Example: ERROR_DOORS_OPEN with ERROR_APC_ON gives CODE_2242 then
				// CODE_2241.
				final List<SessionError> sessionErrors = signingResponse.getErrors();
				final List<VlgErrorsEnum> errors = new ArrayList<>();

				if (sessionErrors.contains(SessionError.ERROR_TAG_OUTOFZONE)) {
					errors.add(VlgErrorsEnum.CODE_2246);
				}
				if (sessionErrors.contains(SessionError.ERROR_APC_ON)) {
					errors.add(VlgErrorsEnum.CODE_2242);
				}
				if (sessionErrors.contains(SessionError.ERROR_KEY_NOT_REMOVED)) {
					errors.add(VlgErrorsEnum.CODE_2283);
				}
				if (sessionErrors.contains(SessionError.ERROR_KEYMISSING)) {
					errors.add(VlgErrorsEnum.CODE_2243);
				}
				if (sessionErrors.contains(SessionError.ERROR_PB_NOT_ENGAGED)) {
					errors.add(VlgErrorsEnum.CODE_2244);
				}
				if (sessionErrors.contains(SessionError.ERROR_GEAR_ENGAGED)) {
					errors.add(VlgErrorsEnum.CODE_2286);
				}
				if (sessionErrors.contains(SessionError.ERROR_LIGHTSON)) {
					errors.add(VlgErrorsEnum.CODE_2280);
				}
				if (sessionErrors.contains(SessionError.ERROR_WINDOWS_OPEN)) {
					errors.add(VlgErrorsEnum.CODE_2248);
				}
				if (sessionErrors.contains(SessionError.ERROR_ROOF_OPEN)) {
					errors.add(VlgErrorsEnum.CODE_2281);
				}
				if (sessionErrors.contains(SessionError.ERROR_DOORS_OPEN)) {
					errors.add(VlgErrorsEnum.CODE_2241);
				}
				if (sessionErrors.contains(SessionError.ERROR_NOT_CHARGING)) {
					errors.add(VlgErrorsEnum.CODE_2249);
				}
				if (sessionErrors.contains(SessionError.ERROR_KICKSTAND_UP)) {
					errors.add(VlgErrorsEnum.CODE_2284);
				}
				if (sessionErrors.contains(SessionError.ERROR_FUEL_DOOR_OPEN)) {
					errors.add(VlgErrorsEnum.CODE_2285);
				}
				// ERROR_TOO_EARLY gives CODE_2282 here but CODE_2272 in CancelAction, and
				// ERROR_TRL_CRC gives CODE_2247 here but CODE_2271 there. The same session error
				// therefore yields a different code for each action.
				if (sessionErrors.contains(SessionError.ERROR_TOO_EARLY)) {
					errors.add(VlgErrorsEnum.CODE_2282);
				}
				if (sessionErrors.contains(SessionError.ERROR_OUT_OF_COM)) {
					errors.add(VlgErrorsEnum.CODE_2245);
				}
				if (sessionErrors.contains(SessionError.ERROR_TRL_CRC)) {
					errors.add(VlgErrorsEnum.CODE_2247);
				}
				if (sessionErrors.contains(SessionError.ERROR_BAD_STATE)) {
					errors.add(VlgErrorsEnum.CODE_2012);
				}
				if (sessionErrors.contains(SessionError.ERROR_OTHER)) {
					errors.add(VlgErrorsEnum.CODE_2013);
				}

				// Fallback when no listed error is present, so the callback never gets an empty
				// list.
				if (errors.isEmpty()) {
					errors.add(VlgErrorsEnum.CODE_2240);
				}

				this.failWithErrors(errors);
			}
		}
	}
}
