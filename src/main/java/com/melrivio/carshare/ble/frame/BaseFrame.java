/*
 * Abstract frame whose index and total counts are read from its header, which must be set first.
 */
package com.melrivio.carshare.ble.frame;

public abstract class BaseFrame {

    public FrameHeader header;

    public abstract byte[] getRawBytes();

    public int getIndexFrameCount() {
        return header.indexFrameCount;
    }

    public int getTotalFrameCount() {
        return header.totalFrameCount;
    }
}
