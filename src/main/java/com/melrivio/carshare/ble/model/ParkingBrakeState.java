/*
 * Maps a one-byte parking brake code to a named state and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum ParkingBrakeState {
    PARKING_BRAKE_NOT_ENGAGED((byte)0x00),
    PARKING_BRAKE_ENGAGED((byte)0x01),
    NOT_READ_YET((byte)0x02),
    UNKNOWN((byte)0x03);

    public final byte code;

    private ParkingBrakeState(byte code){
        this.code = code;
    }

    /**
     * Codes 0 to 3 cover every value of a two-bit field. A byte outside that range falls back to
     * UNKNOWN, the same as code 3.
     */
    public static ParkingBrakeState getById(byte code) {
        for(ParkingBrakeState type : ParkingBrakeState.values()){
            if(type.code == code){
                return type;
            }
        }
        return UNKNOWN; // Default type
    }

    public byte getId() {
        return code;
    }
}
