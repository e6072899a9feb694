/*
 * Cancels the session. It sends the trip report checksum, answers any DataResponse by writing its
 * data back keyed with the vubox id, and fails with CODE_2006 on an unsuccessful OriginResponse.
 * It finishes on a SessionSigningResponse. A successful signing with bytes is stored through
 * addTripSignature and the trip report buffer is returned, while an empty signing returns an empty
 * string. A failed signing maps each recognized session error to its own code.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.IntParamCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.SessionSigningResponse;
import com.melrivio.carshare.ble.response.OriginResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cancel.
 * timeout at 15000 ms.
 * 1. Success: if a signing is returned,
 *    add the signing to the trip report
 *    succeed(TRLBuffer), else succeed("")
 * 2. Error: fail with the errors mapped from the session errors
 */
public final class CancelAction extends Action
{

	public CancelAction(final ActionCallback<String> callback, BluetoothCore vubox) {
		super(ActionType.CANCEL, callback, vubox);
	}

	/**
	 * 1. Send an IntParamCommand(tRLReportChecksum)
	 *    wait for a DataResponse / OriginResponse
	 */
    @Override
	public final void start()
    {
        scheduleTimeout(15000);
		// The checksum is read when the action starts, not when it is queued.
		final IntParamCommand intParamCommand = new IntParamCommand(this.vubox.getCurrentSessionReports().getTripReportChecksum());
		this.vubox.writeCommand(intParamCommand);
    }

	@Override
	public void onCommandReceived(Command command)
	{
		if (command instanceof DataResponse) {
			// The action keeps waiting after this write and its timeout keeps running.
			final XorKeyedCommand xorKeyedCommand = new XorKeyedCommand(((DataResponse)command).getData(), this.vubox.getVuboxId());
			this.vubox.writeCommand(xorKeyedCommand);
		}
		else if (command instanceof OriginResponse) {
			// A successful OriginResponse is not final here; the action waits for the signing
			// response.
			if (!((OriginResponse)command).isSuccess()) {
				this.failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
					return;
				}

		}
		else if (command instanceof SessionSigningResponse) {
			final SessionSigningResponse signingResponse = (SessionSigningResponse)command;
			if (signingResponse.isSuccess()) {
				if (signingResponse.getSigning().length != 0) {
					// addTripSignature runs before the buffer is read for the callback.
					this.vubox.addTripSignature(signingResponse.getSigning());
					this.succeed(this.vubox.getCurrentSessionReports().getTRLReportBuffer());
					return;
				}
				this.succeed("");
				return;
			}
			final List<SessionError> sessionErrors = signingResponse.getErrors();
			final List<VlgErrorsEnum> errors = new ArrayList<>();

			// Each recognized session error adds one code, so several can be reported together.
			// Example: ERROR_TRL_CRC with ERROR_BAD_STATE gives CODE_2271 and CODE_2012.
			if(sessionErrors.contains(SessionError.ERROR_TRL_CRC)) {
				errors.add(VlgErrorsEnum.CODE_2271);
			}
			if(sessionErrors.contains(SessionError.ERROR_TOO_EARLY)) {
				errors.add(VlgErrorsEnum.CODE_2272);
			}
			if(sessionErrors.contains(SessionError.ERROR_BAD_STATE)) {
				errors.add(VlgErrorsEnum.CODE_2012);
			}
			if(sessionErrors.contains(SessionError.ERROR_OTHER)) {
				errors.add(VlgErrorsEnum.CODE_2013);
			}

			// Fallback when only unlisted errors came back, so the failure list is never empty.
			if(errors.isEmpty()) {
				errors.add(VlgErrorsEnum.CODE_2270);
			}

			this.failWithErrors(errors);
		}
	}
}
