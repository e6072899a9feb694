/*
 * Decodes a ten-byte HP status frame. It starts with a four-byte odometer, converted by
 * CommonUtil.fromFourByteArray, followed by 44 bits packed most-significant bit first with no
 * padding. In order, those bits hold a 7-bit energy level, an 11-bit autonomy, a second 7-bit
 * energy level, a second 11-bit autonomy and an 8-bit network voltage. The low nibble of byte 9 is
 * not read. The no-argument constructor gives all zeros, and instances are immutable values
 * compared and hashed over all six fields.
 */
package com.melrivio.carshare.ble.model;

import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.Arrays;
import java.util.Objects;

/**
 * VLG Vubox status HP model
 * Represents a Vubox's HP status.
 */
public class VlgVuboxStatusHp {

    /**
     * As bytes, masks of 0x80 and above are negative, and they widen to values such as 0xFFFFFFF0
     * in int expressions, which would keep sign bits after a right shift.
     */
    private static final byte VOLTAGE_LEFT_MASK                 = (byte) 0x0F;
    private static final byte VOLTAGE_RIGHT_MASK                = (byte) 0xF0;
    private static final byte ENERGY_LEVEL_1_MASK               = (byte) 0xFE;
    private static final byte ENERGY_LEVEL_2_LEFT_MASK          = (byte) 0x3F;
    private static final byte ENERGY_LEVEL_2_RIGHT_MASK         = (byte) 0xFF;
    private static final byte AUTONOMY_1_LEFT_MASK              = (byte) 0x01;
    private static final byte AUTONOMY_1_MIDDLE_MASK            = (byte) 0xFF;
    private static final byte AUTONOMY_1_RIGHT_MASK             = (byte) 0xC0;
    private static final byte AUTONOMY_2_LEFT_MASK              = (byte) 0x7F;
    private static final byte AUTONOMY_2_RIGHT_MASK             = (byte) 0xF0;

    private final long odometer;
    private final int energyLevel1;
    private final int autonomy1;
    private final int energyLevel2;
    private final int autonomy2;
    private final int networkVoltage;

    public VlgVuboxStatusHp() {
        this.odometer = 0;
        this.energyLevel1 = 0;
        this.autonomy1 = 0;
        this.energyLevel2 = 0;
        this.autonomy2 = 0;
        this.networkVoltage = 0;
    }

    /**
     * Construct a new {@link VlgVuboxStatusHp} from an byte array
     * which is red on Vubox.
     *
     * @param rawData [in] Raw data red.
     */
    public VlgVuboxStatusHp(byte[] rawData) {
        odometer = CommonUtil.fromFourByteArray(Arrays.copyOfRange(rawData, 0, 4));
        // masks above 0x7F are applied as unsigned int values
        energyLevel1 = ((rawData[4] & 0xFE) >> 1);
        // rawData needs at least ten bytes, or indexing throws. Example: bytes 4 to 6 = 0xFF,
        // 0x00, 0xC0 give energyLevel1 = 0xFE >> 1 = 127 and autonomy1 = (1 << 10) | (0 << 2) |
        // (0xC0 >> 6) = 1027. This 11-bit result ranges from 0 to 2047.
        autonomy1 = (((rawData[4] & AUTONOMY_1_LEFT_MASK) << 10)
                     | ((rawData[5] & 0xFF) << 2)
                     | ((rawData[6] & 0xC0) >> 6));
        // Bits 5-0 of byte 6 and bit 7 of byte 7 form this 7-bit value. With byte 6 = 0xC5 and
        // byte 7 = 0x80, it is (5 << 1) | 1 = 11; the & 0xFF makes 0x80 shift to 1 rather than -1.
        energyLevel2 = (((rawData[6] & ENERGY_LEVEL_2_LEFT_MASK) << 1)
                        | ((rawData[7] & 0xFF) >> 7));
        // Bits 6-0 of byte 7 give the high 7 bits and the high nibble of byte 8 gives the low 4
        // bits, so byte 7 = 0x80 and byte 8 = 0xA3 give 10.
        autonomy2 = (((rawData[7] & AUTONOMY_2_LEFT_MASK) << 4)
                     | ((rawData[8] & 0xF0) >> 4));
        // The low nibble of byte 8 and the high nibble of byte 9 give a value from 0 to 255; byte
        // 8 = 0xA3 and byte 9 = 0x70 give (3 << 4) | 7 = 55.
        networkVoltage = (((rawData[8] & VOLTAGE_LEFT_MASK) << 4)
                          | ((rawData[9] & 0xF0) >> 4));
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     *
     * @param o Object
     * @return String indented
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VlgVuboxStatusHp vlgVuboxStatusHp = (VlgVuboxStatusHp) o;
        return Objects.equals(this.odometer, vlgVuboxStatusHp.odometer) &&
                Objects.equals(this.energyLevel1, vlgVuboxStatusHp.energyLevel1) &&
                Objects.equals(this.autonomy1, vlgVuboxStatusHp.autonomy1) &&
                Objects.equals(this.energyLevel2, vlgVuboxStatusHp.energyLevel2) &&
                Objects.equals(this.autonomy2, vlgVuboxStatusHp.autonomy2) &&
                Objects.equals(this.networkVoltage, vlgVuboxStatusHp.networkVoltage);
    }

    public int getAutonomy1() {
        return autonomy1;
    }

    public int getAutonomy2() {
        return autonomy2;
    }

    public int getEnergyLevel1() {
        return energyLevel1;
    }

    public int getEnergyLevel2() {
        return energyLevel2;
    }

    public int getNetworkVoltage() {
        return networkVoltage;
    }

    public long getOdometer() {
        return odometer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(odometer, energyLevel1, autonomy1, energyLevel2, autonomy2, networkVoltage);
    }

    /**
     * Converts the object to String.
     *
     * @return string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Vubox Status HP : {\n");
        sb.append("    odometer : ").append(toIndentedString(odometer)).append("\n");
        sb.append("    energyLevel1 : ").append(toIndentedString(energyLevel1)).append("\n");
        sb.append("    autonomy1 :  ").append(toIndentedString(autonomy1)).append("\n");
        sb.append("    energyLevel2 :  ").append(toIndentedString(energyLevel2)).append("\n");
        sb.append("    autonomy2 : ").append(toIndentedString(autonomy2)).append("\n");
        sb.append("    networkVoltage : ").append(toIndentedString(networkVoltage)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
