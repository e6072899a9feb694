package com.melrivio.carshare.ble.model;

import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.Arrays;
import java.util.Objects;

/**
 * VLG Vubox GPS model
 * Represents a GPS fix.
 */
public class VlgVuboxGps {

    /**
     * Only the low six bits of byte 0 carry the fix type, and the top two are ignored. Example:
     * 0xC3 gives fix id 3.
     */
    private static final byte FIX_TYPE_MASK = 0x3F;

    private final GpsFixType fixType;
    private final long latitude;
    private final long longitude;
    private final int heading;
    private final long timestamp;

    /**
     * All-zero position with fix type NONE, used when no GPS data was read.
     */
    public VlgVuboxGps() {
        this.fixType = GpsFixType.NONE;
        this.latitude = 0L;
        this.longitude = 0L;
        this.heading = 0;
        this.timestamp = 0;
    }

    /**
     * Construct a new {@link VlgVuboxGps} from an byte array
     * which is red on Vubox.
     *
     * @param rawData [in] Raw data red.
     */
    public VlgVuboxGps(byte[] rawData) {
        // Layout: byte 0 fix type, bytes 1–4 latitude, 5–8 longitude, 9–10 heading, 11–14
        // timestamp. copyOfRange zero-fills past the end, so an array of 11 to 14 bytes reads the
        // missing trailing bytes as zero. Fewer than 11 bytes throws.
        this.fixType = GpsFixType.getById((byte) (rawData[0] & FIX_TYPE_MASK));
        this.latitude = CommonUtil.fromFourByteArray(Arrays.copyOfRange(rawData, 1, 5));
        this.longitude = CommonUtil.fromFourByteArray(Arrays.copyOfRange(rawData, 5, 9));
        this.heading = CommonUtil.fromTwoByteArray(Arrays.copyOfRange(rawData, 9, 11));
        this.timestamp = CommonUtil.fromFourByteArray(Arrays.copyOfRange(rawData, 11, 15));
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
        VlgVuboxGps vlgVuboxGps = (VlgVuboxGps) o;
        return Objects.equals(this.fixType, vlgVuboxGps.fixType) &&
                Objects.equals(this.latitude, vlgVuboxGps.latitude) &&
                Objects.equals(this.longitude, vlgVuboxGps.longitude) &&
                Objects.equals(this.heading, vlgVuboxGps.heading) &&
                Objects.equals(this.timestamp, vlgVuboxGps.timestamp);
    }

    /**
     * Getter on GpsFixType.
     *
     * @return fix type
     */
    public GpsFixType getFixType() {
        return fixType;
    }

    /**
     * Getter on heading.
     *
     * @return heading
     */
    public int getHeading() {
        return heading;
    }

    /**
     * Getter on latitude.
     *
     * @return latitude
     */
    public long getLatitude() {
        return latitude;
    }

    /**
     * Getter on longitude.
     *
     * @return longitude
     */
    public long getLongitude() {
        return longitude;
    }

    /**
     * Getter on timestamp.
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fixType, latitude, longitude, heading, timestamp);
    }

    /**
     * Converts the object to String.
     *
     * @return string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Vubox GPS : {\n");
        sb.append("    fixType : ").append(toIndentedString(fixType)).append("\n");
        sb.append("    latitude : ").append(toIndentedString(latitude)).append("\n");
        sb.append("    longitude :  ").append(toIndentedString(longitude)).append("\n");
        sb.append("    heading :  ").append(toIndentedString(heading)).append("\n");
        sb.append("    timestamp : ").append(toIndentedString(timestamp)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
