/*
 * Decodes a seven-byte status frame into an immutable snapshot of vehicle state. Bit fields are
 * masked and shifted out of each byte and turned into enum constants through their getById
 * lookups, while whole bytes become unsigned ints. A no-argument constructor builds an all-UNKNOWN
 * placeholder instead. Equals, hashCode and toString all cover the same eighteen fields.
 */
package com.melrivio.carshare.ble.model;

import java.util.Objects;

public class VlgVuboxStatusLp {

    private static final byte IGNITION_MASK = (byte) 128; // b10000000
    private static final byte CHARGING_STATE_MASK = (byte)12; // b00001100
    private static final byte RFID_ENABLED_MASK = (byte)8; // b00001000
    private static final byte CHARGING_PLUG_MASK = (byte)3; // b00000011
    private static final byte PARKING_BRAKE_MASK = (byte)48; // b00110000
    private static final byte REVERSE_GEAR_MASK = (byte)192; // b11000000
    private static final byte KEY_REMOVED_MASK = (byte)48; // b00110000
    private static final byte KICKSTAND_MASK = (byte)12; // b00001100
    private static final byte LOCK_STATUS_MASK = (byte) 128; // b10000000
    private static final byte IMMO_STATUS_MASK = (byte) 96; // b01100000
    private static final byte VUBOX_STATE_MASK = (byte) 31; // b00011111
    private static final byte CKH_ENABLED_MASK = (byte)128;
    private static final byte CKH_CARD_FOUND_MASK = (byte) 64;
    private static final byte CKH_FIRST_CARD_FOUND_MASK = (byte) 32;
    private static final byte CKH_SECOND_CARD_FOUND_MASK = (byte) 16;

    private final boolean isIgnitionOn;
    private final ParkingBrakeState parkingBrakeState;
    private final ChargingState chargingState;
    private final ChargingPlugState chargingPlug;
    private final ReverseGearState reverseGear;
    private final KeyRemovedState keyRemoved;
    private final KickStandState kickStand;
    private final int speed;
    private final boolean isLocked;
    private final ImmoStatus immoStatus;
    private final VuboxState vuboxState;
    private final boolean ckhEnabled;
    private final boolean ckhCardFound;
    private final boolean ckhFirstCardFound;
    private final boolean ckhSecondCardFound;
    private final boolean rfidEnabled;
    private final int doorClosedStatus;
    private final int windowClosedStatus;

    /**
     * Requires a non-null array of at least seven bytes, message[0] through message[6]. A shorter
     * array throws ArrayIndexOutOfBoundsException partway through decoding, and extra bytes are
     * ignored.
     */
    public VlgVuboxStatusLp(byte[] message) {
        // Both operands are promoted to int with sign extension, so the AND is non-zero exactly
        // when bit 7 of byte 0 is set; for 0xA5 this gives true.
        this.isIgnitionOn = (message[0] & IGNITION_MASK) != 0;
        // Bits 5-4 of byte 0 shifted down give 0 to 3; for 0xA5, (0xA5 & 0x30) >> 4 = 2, which is
        // NOT_READ_YET.
        this.parkingBrakeState = ParkingBrakeState.getById((byte)((message[0] & PARKING_BRAKE_MASK) >> 4));

        // Bits 3-2 give the charging state and bits 1-0 the plug state; for 0xA5, (0x04 >> 2) = 1
        // and 0xA5 & 0x03 = 1, so both decode to CHARGING.
        this.chargingState = ChargingState.getById((byte)((message[0] & CHARGING_STATE_MASK) >> 2));
        this.chargingPlug = ChargingPlugState.getById((byte) (message[0] & CHARGING_PLUG_MASK));

        // unsigned mask so the shift does not carry the sign bit
        this.reverseGear = ReverseGearState.getById((byte)((message[1] & 0xC0) >> 6));
        // Key removal sits in bits 5-4 and kickstand in bits 3-2 of byte 1, both positive masks,
        // so each shift yields 0 to 3; bits 1-0 of byte 1 are never read.
        this.keyRemoved = KeyRemovedState.getById((byte)((message[1] & KEY_REMOVED_MASK) >> 4));
        this.kickStand = KickStandState.getById((byte)((message[1] & KICKSTAND_MASK) >> 2));

        // Masking with 0xFF undoes sign extension, so the byte 0xC8 becomes 200 rather than -56;
        // speed always lies in 0 to 255.
        this.speed = (message[2] & 0xFF);

        // Bit 7 of byte 3 is the lock flag, tested against zero for the same sign-extension reason
        // as the ignition bit.
        this.isLocked = (message[3] & LOCK_STATUS_MASK) != 0;
        // Bits 6-5 shifted by 5 give 0 to 3, so every immobiliser value maps to one of its four
        // constants.
        this.immoStatus = ImmoStatus.getById((byte)((message[3] & IMMO_STATUS_MASK) >> 5));
        // The low five bits give 0 to 31; codes without a constant, such as 7, fall back to
        // UNKNOWN, whose own code 0xff can never come out of this mask.
        this.vuboxState = VuboxState.getById((byte)(message[3] & VUBOX_STATE_MASK));

        // Byte 4 bits 7 to 4 are the four CKH flags. For bit 7 the negative mask gives 0xFFFFFF80
        // >> 7 = -1 when set, which still counts as true because only non-zero is tested.
        this.ckhEnabled = (message[4] & CKH_ENABLED_MASK) >> 7 != 0;
        this.ckhCardFound = (message[4] & CKH_CARD_FOUND_MASK) >> 6 != 0;
        this.ckhFirstCardFound = (message[4] & CKH_FIRST_CARD_FOUND_MASK) >> 5 != 0;
        this.ckhSecondCardFound = (message[4] & CKH_SECOND_CARD_FOUND_MASK) >> 4 != 0;

        // Bit 3 of byte 4, just below the CKH flags; bits 2-0 of byte 4 are not read.
        this.rfidEnabled = (message[4] & RFID_ENABLED_MASK) != 0;

        // Bytes 5 and 6 are kept whole as unsigned values from 0 to 255, without being split into
        // per-door or per-window bits here.
        this.doorClosedStatus = (message[5] & 0xFF);
        this.windowClosedStatus = (message[6] & 0xFF);
    }

    /**
     * Placeholder for when no frame is available. It does not equal a decode of seven zero bytes,
     * which yields states such as PARKING_BRAKE_NOT_ENGAGED and STATE_INITIALIZE instead of
     * UNKNOWN.
     */
    public VlgVuboxStatusLp() {
        this.isIgnitionOn = false;
        this.parkingBrakeState = ParkingBrakeState.UNKNOWN;

        this.chargingState = ChargingState.UNKNOWN;
        this.chargingPlug = ChargingPlugState.UNKNOWN;

        this.reverseGear = ReverseGearState.UNKNOWN;
        this.keyRemoved = KeyRemovedState.UNKNOWN;
        this.kickStand = KickStandState.UNKNOWN;

        this.speed = 0;

        this.isLocked = false;
        this.immoStatus = ImmoStatus.UNKNOWN;
        this.vuboxState = VuboxState.UNKNOWN;

        this.ckhEnabled = false;
        this.ckhCardFound = false;
        this.ckhFirstCardFound = false;
        this.ckhSecondCardFound = false;
        this.rfidEnabled = false;

        this.doorClosedStatus = 0;
        this.windowClosedStatus = 0;
    }

    public ChargingPlugState getChargingPlug() {
        return chargingPlug;
    }

    public ChargingState getChargingState() {
        return chargingState;
    }

    public boolean getCkhCardFound() {
        return ckhCardFound;
    }

    public boolean getCkhEnabled() {
        return ckhEnabled;
    }

    public boolean getCkhFirstCardFound() {
        return ckhFirstCardFound;
    }

    public boolean getCkhSecondCardFound() {
        return ckhSecondCardFound;
    }

    public int getDoorClosedStatus() {
        return doorClosedStatus;
    }

    public ImmoStatus getImmoStatus() {
        return immoStatus;
    }

    public KeyRemovedState getKeyRemoved() {
        return keyRemoved;
    }

    public KickStandState getKickStand() {
        return kickStand;
    }

    public ParkingBrakeState getParkingBrakeState() {
        return parkingBrakeState;
    }

    public ReverseGearState getReverseGear() {
        return reverseGear;
    }

    public int getSpeed() {
        return speed;
    }

    public VuboxState getVuboxState() {
        return vuboxState;
    }

    public int getWindowClosedStatus() {
        return windowClosedStatus;
    }

    public boolean isIgnitionOn() {
        return isIgnitionOn;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isRfidEnabled() {
        return rfidEnabled;
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, which keeps the two consistent.
        return Objects.hash(isIgnitionOn, parkingBrakeState, chargingState, chargingPlug, reverseGear, keyRemoved, kickStand, speed,
                isLocked, immoStatus, vuboxState, ckhEnabled, ckhCardFound, ckhFirstCardFound, ckhSecondCardFound, rfidEnabled,
                doorClosedStatus, windowClosedStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match rather than instanceof, so a subclass instance never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        VlgVuboxStatusLp that = (VlgVuboxStatusLp) o;
        // Enum fields can be compared with == because each constant is a single instance; all
        // eighteen fields must match.
        return isIgnitionOn == that.isIgnitionOn && chargingState == that.chargingState &&
                chargingPlug == that.chargingPlug && reverseGear == that.reverseGear && keyRemoved == that.keyRemoved &&
                kickStand == that.kickStand && speed == that.speed && isLocked == that.isLocked &&
                immoStatus == that.immoStatus && ckhEnabled == that.ckhEnabled && ckhCardFound == that.ckhCardFound &&
                ckhFirstCardFound == that.ckhFirstCardFound && ckhSecondCardFound == that.ckhSecondCardFound &&
                rfidEnabled == that.rfidEnabled && doorClosedStatus == that.doorClosedStatus &&
                windowClosedStatus == that.windowClosedStatus && parkingBrakeState == that.parkingBrakeState && vuboxState == that.vuboxState;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        // Produces a multi-line dump with one field per line; enum values print their constant
        // names, since none of these enums overrides toString.
        sb.append("Vubox Status LP : {");
        sb.append("\n     isIgnitionOn : ").append(toIndentedString(isIgnitionOn));
        sb.append("\n     parkingBrakeState : ").append(toIndentedString(parkingBrakeState));
        sb.append("\n     chargingState : ").append(toIndentedString(chargingState));
        sb.append("\n     chargingPlug : ").append(toIndentedString(chargingPlug));
        sb.append("\n     reverseGear : ").append(toIndentedString(reverseGear));
        sb.append("\n     keyRemoved : ").append(toIndentedString(keyRemoved));
        sb.append("\n     kickStand : ").append(toIndentedString(kickStand));
        sb.append("\n     speed : ").append(toIndentedString(speed));
        sb.append("\n     isLocked : ").append(toIndentedString(isLocked));
        sb.append("\n     immoStatus : ").append(toIndentedString(immoStatus));
        sb.append("\n     vuboxState : ").append(toIndentedString(vuboxState));

        sb.append("\n     ckhEnabled : ").append(toIndentedString(ckhEnabled));
        sb.append("\n     ckhCardFound : ").append(toIndentedString(ckhCardFound));
        sb.append("\n     ckhFirstCardFound : ").append(toIndentedString(ckhFirstCardFound));
        sb.append("\n     ckhSecondCardFound : ").append(toIndentedString(ckhSecondCardFound));
        sb.append("\n     rfidEnabled : ").append(toIndentedString(rfidEnabled));

        sb.append("\n     doorClosedStatus : ").append(toIndentedString(doorClosedStatus));
        sb.append("\n     windowClosedStatus : ").append(toIndentedString(windowClosedStatus));
        sb.append("\n}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }

        // Each newline in the value's text gains four spaces so nested multi-line values stay
        // under their label; single-line values such as enum names come back unchanged.
        return o.toString().replace("\n", "\n    ");
    }

}
