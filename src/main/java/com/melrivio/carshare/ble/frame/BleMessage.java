/*
 * Holds one message in this layout: a category byte, a frame byte, a secondary byte, a two-byte
 * data length, the data, then padding. One constructor builds an outgoing message and adds random
 * padding; the other splits received raw bytes back into these fields. getRawBytes joins the
 * fields in that same order.
 */
package com.melrivio.carshare.ble.frame;

import com.google.common.primitives.Bytes;
import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.Arrays;

public final class BleMessage {
    public final byte[] categoryId;
    public final byte[] frameId;
    public final byte[] secondaryId;
    public final byte[] dataLengthBytes;
    public final byte[] data;
    public final byte[] padding;

    /**
     * Random padding brings the total size to the first of PAYLOAD_FRAME_SIZE − 1,
     * 2·PAYLOAD_FRAME_SIZE − 1, and so on, that is not smaller than the content. For example, 10
     * data bytes give 15 content bytes.
     */
    public BleMessage(byte categoryId, byte frameId, byte secondaryId, byte[] data) {
        this.categoryId = new byte[] { categoryId };
        this.frameId = new byte[] { frameId };
        this.secondaryId = new byte[] { secondaryId };
        this.dataLengthBytes = CommonUtil.toTwoByteArray(data.length);
        this.data = data;

        int totalFrameSize = 3 + this.dataLengthBytes.length + this.data.length;

        // Looking for the minimum frame size without exceeding it
        int maxPayloadFrameSize = BluetoothCore.PAYLOAD_FRAME_SIZE - 1;
        while (maxPayloadFrameSize < totalFrameSize) {
            maxPayloadFrameSize = maxPayloadFrameSize + BluetoothCore.PAYLOAD_FRAME_SIZE;
        }
        this.padding = CommonUtil.generateRandomByteTab(maxPayloadFrameSize - totalFrameSize);
    }

    /**
     * Expects at least five header bytes. The length in bytes 3–4 gives where the data ends; for
     * example, length 3 puts the data in bytes 5–7 and padding from byte 8. Everything after the
     * data is kept as padding.
     */
    public BleMessage(byte[] rawData) {
        this.categoryId = new byte[] { rawData[0] };
        this.frameId = new byte[] { rawData[1] };
        this.secondaryId = new byte[] { rawData[2] };
        this.dataLengthBytes = Arrays.copyOfRange(rawData, 3, 5);

        int dataLengthValue = 5 + CommonUtil.fromTwoByteArray(dataLengthBytes);
        this.data = Arrays.copyOfRange(rawData, 5, dataLengthValue);

        this.padding = Arrays.copyOfRange(rawData, dataLengthValue, rawData.length);
    }

    public byte[] getRawBytes() {
        return Bytes.concat(this.categoryId, this.frameId, this.secondaryId, this.dataLengthBytes, this.data, this.padding);
    }

    public byte getCategoryId() {
        return this.categoryId[0];
    }

    public byte getFrameId() {
        return this.frameId[0];
    }

    public byte[] getData() {
        return this.data;
    }

    public int getDataLength() {
        return CommonUtil.fromTwoByteArray(this.dataLengthBytes);
    }

    /**
     * Reads a four-byte error field at the start of the data. When the data has 48 or more bytes,
     * the last 48 are left out; for example, length 50 leaves 2 error bytes.
     */
    public byte[] getErrors() {
        int errorsLength = (getDataLength() < 48) ? getDataLength() : getDataLength() - 48;
        byte[] errorsTab = {(byte) 255, (byte) 255, (byte) 255, (byte) 255};

        // An error length of 0 or 3 gives four 0xFF bytes.
        if (errorsLength < 4 && errorsLength != 1 && errorsLength != 2) {
            return errorsTab;
        }

        // One or two bytes that are all 0xFF also give four 0xFF bytes. Otherwise they are merged
        // with 4 − length zero bytes.
        if (errorsLength == 1 || errorsLength == 2) {
            byte[] errorsRaw = CommonUtil.subbytes(this.data, 0, errorsLength);

            if (Arrays.equals(errorsRaw, new byte[] { (byte) 0xFF }) || Arrays.equals(errorsRaw, new byte[] { (byte) 0xFF, (byte) 0xFF })) {
                return errorsTab;
            }
            errorsTab = CommonUtil.mergeBytes(errorsRaw, new byte[4 - errorsLength]);

            return errorsTab;
        }
        errorsTab = CommonUtil.subbytes(this.data, 0, 4);
        return errorsTab;
    }

    /**
     * When the data has at least 48 bytes, returns the data from index length − 48 on. For
     * example, length 52 starts at index 4, just after the four error bytes. Shorter data gives an
     * empty array.
     */
    public byte[] getSigning() {
        if (getDataLength() < 48) {
            return new byte[0];
        }
        int signingIndex = getDataLength() - 48;
        return CommonUtil.subbytes(this.data, signingIndex);
    }

}
