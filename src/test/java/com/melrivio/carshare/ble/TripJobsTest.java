package com.melrivio.carshare.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.melrivio.carshare.ble.actions.DirectCommandAction;
import com.melrivio.carshare.ble.actions.DirectCommandBulkAction;
import com.melrivio.carshare.ble.actions.GpsAction;
import com.melrivio.carshare.ble.actions.HpStatusAction;
import com.melrivio.carshare.ble.actions.LockAction;
import com.melrivio.carshare.ble.actions.LpStatusAction;
import com.melrivio.carshare.ble.actions.PauseAction;
import com.melrivio.carshare.ble.actions.ResumeAction;
import com.melrivio.carshare.ble.actions.SessionReportAction;
import com.melrivio.carshare.ble.actions.StartAction;
import com.melrivio.carshare.ble.actions.UnlockAction;
import com.melrivio.carshare.ble.actions.VehicleConfigAction;
import com.melrivio.carshare.ble.model.ChargingPlugState;
import com.melrivio.carshare.ble.model.ChargingState;
import com.melrivio.carshare.ble.model.EngineType;
import com.melrivio.carshare.ble.model.FuelType;
import com.melrivio.carshare.ble.model.GpsFixType;
import com.melrivio.carshare.ble.model.ImmoStatus;
import com.melrivio.carshare.ble.model.KeyRemovedState;
import com.melrivio.carshare.ble.model.KickStandState;
import com.melrivio.carshare.ble.model.ParkingBrakeState;
import com.melrivio.carshare.ble.model.ReverseGearState;
import com.melrivio.carshare.ble.model.VlgDirectCommandsBulkEnum;
import com.melrivio.carshare.ble.model.VlgDirectCommandsEnum;
import com.melrivio.carshare.ble.model.VlgOutageEnum;
import com.melrivio.carshare.ble.model.VlgVehicleConfiguration;
import com.melrivio.carshare.ble.model.VlgVuboxGps;
import com.melrivio.carshare.ble.model.VlgVuboxStatusHp;
import com.melrivio.carshare.ble.model.VlgVuboxStatusLp;
import com.melrivio.carshare.ble.model.VuboxState;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Jobs 6 to 19 on an authenticated session with the VuBox stand-in. */
public class TripJobsTest extends BleTestBase {

    BluetoothCore core;

    @Before
    public void connectToVubox() {
        connect();
        core = mgr.bluetoothCore;
    }

    /** The data of the last request of this category and frame id the stand-in received. */
    byte[] received(int category, int frameId) {
        byte[] found = null;
        for (byte[] request : vubox.requests) {
            // Both sides are compared as bytes, so a category or frame id above 127 still matches.
            if (request[0] == (byte) category && request[1] == (byte) frameId) {
                found = Arrays.copyOfRange(request, 2, request.length);
            }
        }
        return found;
    }

    /** A session report stream: version 2, then records of type, two-byte length and bytes. */
    static byte[] report(byte[]... records) {
        // Records come in pairs, a one-byte type array and then the record bytes; an odd count
        // would read past the end.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        for (int i = 0; i < records.length; i += 2) {
            out.write(records[i][0]);
            // write(int) keeps only the low eight bits, so these two calls give the length
            // big-endian; a 48-byte signing gives 0x00, 0x30.
            out.write(records[i + 1].length >> 8);
            out.write(records[i + 1].length);
            out.write(records[i + 1], 0, records[i + 1].length);
        }
        return out.toByteArray();
    }

    /**
     * The record types: 1 for the trip report, 2 for a signing.
     */
    static final byte[] TRIP = {1};
    static final byte[] SIGNING = {2};

    @Test
    public void hpStatusActionReadsTheHpStatus() {
        Recorder<VlgVuboxStatusHp> hp = perform(callback -> new HpStatusAction(callback, core));
        assertEquals(123456L, hp.result.getOdometer());
        assertEquals(101, hp.result.getEnergyLevel1());
        assertEquals(1090, hp.result.getAutonomy1());
        assertEquals(1, hp.result.getEnergyLevel2());
        assertEquals(19, hp.result.getAutonomy2());
        assertEquals(90, hp.result.getNetworkVoltage());
    }

    @Test
    public void lpStatusActionReadsTheLpStatus() {
        VlgVuboxStatusLp lp = this.<VlgVuboxStatusLp>perform(callback -> new LpStatusAction(callback, core)).result;
        assertTrue(lp.isIgnitionOn());
        assertEquals(ParkingBrakeState.PARKING_BRAKE_ENGAGED, lp.getParkingBrakeState());
        assertEquals(ChargingState.CHARGING, lp.getChargingState());
        assertEquals(ChargingPlugState.CHARGING, lp.getChargingPlug());
        assertEquals(ReverseGearState.ENGAGED, lp.getReverseGear());
        assertEquals(KeyRemovedState.NOT_READ_YET, lp.getKeyRemoved());
        assertEquals(KickStandState.KICKSTAND_DOWN, lp.getKickStand());
        assertEquals(200, lp.getSpeed());
        assertTrue(lp.isLocked());
        assertEquals(ImmoStatus.ENGAGED, lp.getImmoStatus());
        assertEquals(VuboxState.STATE_TRIP_EXECUTE, lp.getVuboxState());
        assertTrue(lp.getCkhEnabled() && !lp.getCkhCardFound() && lp.getCkhFirstCardFound() && !lp.getCkhSecondCardFound());
        assertTrue(lp.isRfidEnabled());
        assertEquals(15, lp.getDoorClosedStatus());
        assertEquals(3, lp.getWindowClosedStatus());
    }

    @Test
    public void vehicleConfigActionReadsTheConfiguration() {
        VlgVehicleConfiguration config = this.<VlgVehicleConfiguration>perform(callback -> new VehicleConfigAction(callback, core)).result;
        assertEquals(EngineType.THERMIC, config.getEnergyType());
        assertEquals(FuelType.SOC, config.getConfigEnergy1());
        assertEquals(FuelType.FUEL_ONE, config.getConfigEnergy2());
        assertEquals(0x8F, config.getDoorsMask());
        assertEquals(3, config.getWindowsMask());
    }

    @Test
    public void gpsActionReadsTheFix() {
        VlgVuboxGps gps = this.<VlgVuboxGps>perform(callback -> new GpsAction(callback, core)).result;
        assertEquals(GpsFixType.FIX_GNSS_DR, gps.getFixType());
        assertEquals(49000000L, gps.getLatitude());
        assertEquals(2247432L, gps.getLongitude());
        assertEquals(180, gps.getHeading());
        assertEquals(1699682816L, gps.getTimestamp());
    }

    @Test
    public void startPauseAndResumeEachReturnTheSignaturesSoFar() {
        Recorder<String> start = perform(callback -> new StartAction(callback, core));
        // lastSigning is read right after each action, before the next answer replaces it.
        byte[] first = vubox.lastSigning;
        // Each session job's result holds every signing so far, in order: one after start, two
        // after pause, three after resume.
        assertArrayEquals(report(SIGNING, first), Base64.decode(start.result, Base64.DEFAULT));

        Recorder<String> pause = perform(callback -> new PauseAction(callback, core));
        byte[] second = vubox.lastSigning;
        assertArrayEquals(report(SIGNING, first, SIGNING, second), Base64.decode(pause.result, Base64.DEFAULT));

        Recorder<String> resume = perform(callback -> new ResumeAction(callback, core));
        assertArrayEquals(report(SIGNING, first, SIGNING, second, SIGNING, vubox.lastSigning),
                Base64.decode(resume.result, Base64.DEFAULT));
        assertEquals(48, vubox.lastSigning.length);
    }

    @Test
    public void lockAndUnlockSucceed() {
        Recorder<Void> lock = perform(callback -> new LockAction(callback, core));
        assertTrue(lock.succeeded());
        assertArrayEquals(new byte[0], received(32, 65));
        Recorder<Void> unlock = perform(callback -> new UnlockAction(callback, core));
        assertTrue(unlock.succeeded());
        assertArrayEquals(new byte[0], received(32, 64));
    }

    @Test
    public void sessionReportActionStoresTheTripReport() {
        // "123456789" is the standard check input of CRC-16/CCITT-FALSE, whose check value is
        // 0x29B1, and the stored checksum must equal it.
        vubox.tripReport = "123456789".getBytes();
        assertTrue(this.<Void>perform(callback -> new SessionReportAction(callback, core)).succeeded());
        assertEquals(0x29B1, core.getCurrentSessionReports().getTripReportChecksum());
        // The stored TRL buffer is Base64 of a report with the single trip record.
        assertArrayEquals(report(TRIP, vubox.tripReport), Base64.decode(core.getCurrentSessionReports().getTRLReportBuffer(), Base64.DEFAULT));
    }

    @Test
    public void endTripSendsTheChecksumAndOutagesAndReturnsTheTripReport() {
        Recorder<String> end = new Recorder<>();
        mgr.endTrip(Arrays.asList(VlgOutageEnum.CRITICAL, VlgOutageEnum.DATA_ISSUE), end);
        idle(10);
        assertTrue(end.succeeded());
        // The result holds the trip report record followed by the end answer's signing.
        assertArrayEquals(report(TRIP, vubox.tripReport, SIGNING, vubox.lastSigning), Base64.decode(end.result, Base64.DEFAULT));
        int crc = core.getCurrentSessionReports().getTripReportChecksum();
        assertArrayEquals(new byte[]{(byte) (crc >> 8), (byte) crc, 1, 2, 0, 5}, received(32, 2));
    }

    @Test
    public void cancelTripSendsTheChecksumAndReturnsTheTripReport() {
        Recorder<String> cancel = new Recorder<>();
        mgr.cancelTrip(cancel);
        idle(10);
        assertTrue(cancel.succeeded());
        assertArrayEquals(report(TRIP, vubox.tripReport, SIGNING, vubox.lastSigning), Base64.decode(cancel.result, Base64.DEFAULT));
        int crc = core.getCurrentSessionReports().getTripReportChecksum();
        assertArrayEquals(new byte[]{(byte) (crc >> 8), (byte) crc}, received(32, 20));
    }

    @Test
    public void directCommandSucceeds() {
        Recorder<Void> command = perform(callback -> new DirectCommandAction(callback, core,
                VlgDirectCommandsEnum.VLG_BLUETOOTH_DIRECT_COMMAND_TRUNK_UNLOCK));
        assertTrue(command.succeeded());
        // A Void job succeeds with a null result, and category 34, frame 0x09 carries no data.
        assertNull(command.result);
        assertArrayEquals(new byte[0], received(34, 0x09));
    }

    @Test
    public void bulkDirectCommandsSendTheOredMask() {
        Recorder<Void> bulk = perform(callback -> new DirectCommandBulkAction(callback, core, Arrays.asList(
                VlgDirectCommandsBulkEnum.VLG_BLUETOOTH_DIRECT_COMMAND_BULK_DOOR_LOCK,
                VlgDirectCommandsBulkEnum.VLG_BLUETOOTH_DIRECT_COMMAND_BULK_TRUNK_UNLOCK)));
        assertTrue(bulk.succeeded());
        // The two commands' mask bits, OR'd, give 33 in the last of five bytes, with the first
        // four zero.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 33}, received(34, 0x0A));
    }
}
