/*
 * Maps a one-byte engine type code to a named type and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum EngineType {
    UNSET((byte)0x00),
    UNKNOWN((byte)0x01),
    THERMIC((byte)0x02),
    ELECTRIC((byte)0x03),
    HYBRID_PETROL_ELECTRIC((byte)0x04),
    HYBRID_PETROL_GAS((byte)0x05);

    public final byte code;

    private EngineType(byte code){
        this.code = code;
    }

    /**
     * Unmatched codes fall back to UNKNOWN (0x01), not UNSET (0x00), so a zero byte and an
     * unrecognised byte stay distinguishable.
     */
    public static EngineType getById(byte code) {
        for(EngineType type : EngineType.values()){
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
