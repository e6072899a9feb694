/*
 * Feeds the VuBox answer parsers hand-built bytes, most with every bit set, so that each expected
 * value is the field's unsigned maximum; a field read signed or with the wrong width would give a
 * different value. The status, LP, HP, GPS and configuration models take their data bytes
 * directly. The error readers and AuthErrorResponse take a BleMessage made by message(), and the
 * session error tests show how the message length splits its data into error bytes and a 48-byte
 * signing.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.CommandErrorCode;
import com.melrivio.carshare.ble.frame.FrameErrorCode;
import com.melrivio.carshare.ble.frame.ResponseErrors;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.ChargingPlugState;
import com.melrivio.carshare.ble.model.EngineType;
import com.melrivio.carshare.ble.model.FuelType;
import com.melrivio.carshare.ble.model.GpsFixType;
import com.melrivio.carshare.ble.model.ImmoStatus;
import com.melrivio.carshare.ble.model.KeyRemovedState;
import com.melrivio.carshare.ble.model.KickStandState;
import com.melrivio.carshare.ble.model.ParkingBrakeState;
import com.melrivio.carshare.ble.model.ReverseGearState;
import com.melrivio.carshare.ble.model.VlgVehicleConfiguration;
import com.melrivio.carshare.ble.model.VlgVuboxGps;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;
import com.melrivio.carshare.ble.model.VlgVuboxStatusHp;
import com.melrivio.carshare.ble.model.VlgVuboxStatusLp;
import com.melrivio.carshare.ble.model.VuboxState;
import com.melrivio.carshare.ble.response.AuthErrorResponse;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The parsers of what the VuBox answers, on bytes with their edge bits set. */
public class ModelParsersTest {

    /**
     * Narrows each int to a byte, so values above 0x7F can be written without casts; 0xFF becomes
     * -1 as a byte.
     */
    static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /** A received message: category, frame id, sequence, two-byte length, data. */
    static BleMessage message(byte[] data) {
        // The five header bytes stay zero except for the big-endian length in bytes 3 and 4; for
        // example, 52 data bytes give raw[3] = 0 and raw[4] = 52.
        byte[] raw = new byte[5 + data.length];
        raw[3] = (byte) (data.length >> 8);
        raw[4] = (byte) data.length;
        System.arraycopy(data, 0, raw, 5, data.length);
        return new BleMessage(raw);
    }

    @Test
    public void vuboxStatusReadsFlagsApartFromStateAndNumbersUnsigned() {
        // Fields of all ones read unsigned: bytes 0xFF 0xFF give a trip distance of 65535, not -1,
        // and the autonomy tops out at 0x0FFF, a twelve-bit field.
        VlgVuboxStatus status = new VlgVuboxStatus(bytes(0x23, 0xFF, 0xFF, 0x5F, 0xFF, 0xFF, 0xFF, 0xFF, 0xFE));
        assertFalse(status.isLocked() || status.isClosed());
        assertTrue(status.isApcOn());
        assertEquals(VuboxState.STATE_WAITING_CLIENT, status.getStatus());
        assertEquals(65535, status.getDistOfTrip());
        assertFalse(status.isCharging() || status.isImmoEngaged());
        assertTrue(status.canEndSession());
        assertEquals(0x0FFF, status.getAutonomy());
        assertEquals(255, status.getSpeed());
        assertEquals(255, status.getNetworkVoltage());
        assertEquals(0xFFFE, status.getTrlChecksum());
    }

    @Test
    public void lpStatusReadsEachBitFieldOnItsOwn() {
        VlgVuboxStatusLp lp = new VlgVuboxStatusLp(bytes(0x7F, 0xC0, 0xFF, 0x07, 0x57, 0xFF, 0x80));
        assertFalse(lp.isIgnitionOn());
        assertEquals(ParkingBrakeState.UNKNOWN, lp.getParkingBrakeState());
        assertEquals(ChargingPlugState.UNKNOWN, lp.getChargingPlug());
        assertEquals(ReverseGearState.UNKNOWN, lp.getReverseGear());
        assertEquals(KeyRemovedState.KEY_PRESENT, lp.getKeyRemoved());
        assertEquals(KickStandState.KICKSTAND_UP, lp.getKickStand());
        assertEquals(255, lp.getSpeed());
        assertFalse(lp.isLocked());
        assertEquals(ImmoStatus.NOT_ENGAGED, lp.getImmoStatus());
        assertEquals(VuboxState.UNKNOWN, lp.getVuboxState());
        assertTrue(!lp.getCkhEnabled() && lp.getCkhCardFound() && !lp.getCkhFirstCardFound() && lp.getCkhSecondCardFound());
        assertFalse(lp.isRfidEnabled());
        // The door and window closed statuses equal the last two bytes read unsigned: 0xFF gives
        // 255, and 0x80 gives 128, not -128.
        assertEquals(255, lp.getDoorClosedStatus());
        assertEquals(128, lp.getWindowClosedStatus());
    }

    @Test
    public void hpStatusReadsFieldsAcrossByteBoundaries() {
        // Ten 0xFF bytes give each field its maximum, which fixes its width: odometer 2^32 - 1 (32
        // bits, held in a long), energy levels 127 (7 bits), autonomies 2047 (11 bits) and voltage
        // 255 (8 bits), so 76 of the 80 bits are used.
        VlgVuboxStatusHp hp = new VlgVuboxStatusHp(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals(4294967295L, hp.getOdometer());
        assertEquals(127, hp.getEnergyLevel1());
        assertEquals(2047, hp.getAutonomy1());
        assertEquals(127, hp.getEnergyLevel2());
        assertEquals(2047, hp.getAutonomy2());
        assertEquals(255, hp.getNetworkVoltage());
    }

    @Test
    public void gpsMasksTheFixTypeAndReadsAShortFrameWithoutTimestamp() {
        // The first byte 0xC1 has its high bits set, yet the fix type reads FIX_DR. Latitude FF FF
        // FF FF gives 4294967295 and longitude 80 00 00 00 gives 2147483648, both unsigned in a
        // long. The eleven bytes end after the heading, so the timestamp is 0.
        VlgVuboxGps gps = new VlgVuboxGps(bytes(0xC1, 0xFF, 0xFF, 0xFF, 0xFF, 0x80, 0, 0, 0, 0xFF, 0xFF));
        assertEquals(GpsFixType.FIX_DR, gps.getFixType());
        assertEquals(4294967295L, gps.getLatitude());
        assertEquals(2147483648L, gps.getLongitude());
        assertEquals(65535, gps.getHeading());
        assertEquals(0, gps.getTimestamp());
    }

    @Test
    public void vehicleConfigurationSplitsTheEnergyByte() {
        // The first byte 0xF7 yields the engine type and both energy configurations, and the two
        // masks after it read unsigned as 255 and 128.
        VlgVehicleConfiguration config = new VlgVehicleConfiguration(bytes(0xF7, 0xFF, 0x80));
        assertEquals(EngineType.UNKNOWN, config.getEnergyType());
        assertEquals(FuelType.FUEL_ONE, config.getConfigEnergy1());
        assertEquals(FuelType.SOC, config.getConfigEnergy2());
        assertEquals(255, config.getDoorsMask());
        assertEquals(128, config.getWindowsMask());
    }

    @Test
    public void sessionErrorsAndSigningAreSplitByLength() {
        byte[] signing = new byte[48];
        Arrays.fill(signing, (byte) 0x5A);
        // The four error bytes read big-endian as 0x09000100, which is the BAD_STATE, DOORS_OPEN
        // and TOO_EARLY bits of SessionErrorMappingTest. The 48-byte signing that getSigning
        // returns follows them.
        BleMessage signed = message(concat(bytes(0x09, 0x00, 0x01, 0x00), signing));
        assertArrayEquals(signing, signed.getSigning());
        assertEquals(Arrays.asList(SessionError.ERROR_BAD_STATE, SessionError.ERROR_DOORS_OPEN, SessionError.ERROR_TOO_EARLY),
                ResponseErrors.getSessionErrors(signed));

        // Short error fields: one or two bytes are the high bytes, 0xFF or 0xFFFF and three bytes
        // are unknown.
        BleMessage oneByte = message(bytes(0x01));
        // A one-byte message has no signing and gets an empty array, not null.
        assertEquals(0, oneByte.getSigning().length);
        // 0x01 taken as the high byte is the BAD_STATE bit, 0x01000000.
        assertEquals(Collections.singletonList(SessionError.ERROR_BAD_STATE), ResponseErrors.getSessionErrors(oneByte));
        assertEquals(Collections.singletonList(SessionError.ERROR_UNK), ResponseErrors.getSessionErrors(message(bytes(0xFF, 0xFF))));
        assertEquals(Collections.singletonList(SessionError.ERROR_UNK), ResponseErrors.getSessionErrors(message(bytes(0, 0, 0))));
        assertEquals(Collections.singletonList(SessionError.ERROR_UNK),
                ResponseErrors.getSessionErrors(message(bytes(0xFF, 0xFF, 0xFF, 0xFF))));
        // Two zero error bytes followed by a signing, 50 bytes in all, read as no error: ERROR_OK.
        assertEquals(Collections.singletonList(SessionError.ERROR_OK),
                ResponseErrors.getSessionErrors(message(concat(bytes(0, 0), signing))));
    }

    @Test
    public void commandAndAuthErrorsAreBitsOfTheirCode() {
        // 0x00000006 sets bits 2 and 4, doors open and windows open, listed in that order.
        assertEquals(Arrays.asList(CommandErrorCode.ERROR_DIRECT_COMMAND_DOORS_OPEN, CommandErrorCode.ERROR_DIRECT_COMMAND_WINDOWS_OPEN),
                ResponseErrors.getDirectCommandErrors(message(bytes(0, 0, 0, 6))));
        // 0x08 alone is a bad authentication, so the response is not a success.
        assertEquals(Collections.singletonList(FrameErrorCode.ERROR_BAD_AUTH), ResponseErrors.getAuthErrors(message(bytes(0x08))));
        assertFalse(new AuthErrorResponse(message(bytes(0x08))).isSuccess());
        // An order not accepted still counts as authenticated.
        assertTrue(new AuthErrorResponse(message(bytes(0x0C))).isSuccess());
        // All ones is the unknown error, not every bit.
        assertEquals(Collections.singletonList(FrameErrorCode.ERROR_UNK), ResponseErrors.getAuthErrors(message(bytes(0xFF))));
        assertFalse(new AuthErrorResponse(message(bytes(0xFF))).isSuccess());
        // Four 0xFF bytes are likewise the single unknown direct command error.
        assertEquals(Collections.singletonList(CommandErrorCode.ERROR_DIRECT_COMMAND_UNK),
                ResponseErrors.getDirectCommandErrors(message(bytes(0xFF, 0xFF, 0xFF, 0xFF))));
    }

    /**
     * Zero-pads first to the combined length, then copies second in after it.
     */
    static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
