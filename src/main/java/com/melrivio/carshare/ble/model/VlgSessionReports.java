package com.melrivio.carshare.ble.model;

import android.util.Base64;

import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * VLG Session Reports model
 * Represents a Session reports.
 * Stores the trip report and the signatures.
 */
public class VlgSessionReports {

    /**
     * Starts as an empty array and goes back to one on reset. Only updateTripReportLite replaces
     * it in between.
     */
    private byte[] rawTrl;
    private List<byte[]> rawSignatures;

    public VlgSessionReports() {
        this.rawTrl = new byte[]{};
        this.rawSignatures = new ArrayList<>();
    }

    /**
     * Return the given buffer in Base64 format.
     *
     * @param input input byte array
     * @return result bytes converted to a base 64 String.
     */
    private String getBase64Value(byte[] input) {
        try {
            // NO_WRAP keeps the output on one line. Only the encoding is guarded here: a failure
            // is logged and yields an empty string instead of an exception.
            return Base64.encodeToString(input, Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.e("Error while creating the Base64 data : %s", e.toString());
            return "";
        }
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

    /**
     * Add the signatures to the already existing ones.
     *
     * @param signatures byte array
     */
    public void addSignatures(byte[] signatures) {
        // The array is stored as given, not copied, so later changes by the caller show up in the
        // reports. Signatures accumulate until reset.
        rawSignatures.add(signatures);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VlgSessionReports vlgSessionReports = (VlgSessionReports) o;
        return Arrays.equals(this.rawTrl, vlgSessionReports.rawTrl) &&
                Arrays.deepEquals(this.rawSignatures.toArray(), vlgSessionReports.rawSignatures.toArray());
    }

    /**
     * Get signatures build as a session report data stream
     * in Base64 format.
     *
     * @return a String containing the signature reports formatted into Base64
     */
    public String getSignaturesReportBuffer() {
        // Passing null as the trip report builds a buffer that holds the signatures only.
        return getBase64Value(CommonUtil.buildSessionReportV2Buffer(null, rawSignatures));
    }

    /**
     * get trip and signatures build as a session report data stream
     * in Base64 format.
     *
     * @return a String containing all the reports (trip and signatures) formatted into Base64
     */
    public String getTRLReportBuffer() {
        return getBase64Value(CommonUtil.buildSessionReportV2Buffer(rawTrl, rawSignatures));
    }

    /**
     * Calculate the trip report checksum
     *
     * @return the crc16 of the trip report.
     */
    public int getTripReportChecksum() {
        // Computed over the trip report currently held, which is the empty array after reset or
        // construction.
        return CommonUtil.computeCrc16(rawTrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(rawTrl), Arrays.deepHashCode(rawSignatures.toArray()));
    }

    /**
     * Reset the reports to their initial state.
     * {@link #rawTrl} is set to an empty byte array.
     * {@link #rawSignatures} is cleared.
     */
    public void reset() {
        // The list is cleared in place rather than replaced, so the same list object lives as long
        // as the instance.
        rawSignatures.clear();
        rawTrl = new byte[]{};
    }

    /**
     * Converts the object to String.
     *
     * @return string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Trip Reports : {\n");
        sb.append("    rawTrl : ").append(toIndentedString(rawTrl)).append("\n");
        sb.append("    rawSignatures : ").append(toIndentedString(rawSignatures)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * This method stores in memory the new trip report
     * retrieved during the session
     *
     * @param rawTrl stored Trip Report Lite
     */
    public void updateTripReportLite(byte[] rawTrl) {
        this.rawTrl = rawTrl;
        Timber.v("stored TRL : %s", CommonUtil.byteToHex(rawTrl));
    }
}
