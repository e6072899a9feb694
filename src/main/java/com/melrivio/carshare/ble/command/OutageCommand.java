/*
 * Builds once the frames for a request with bytes 1, 32 and 2 whose payload is an optional nonce
 * followed by the bytes OutageType derives from the outage list.
 */
package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.frame.OutageType;
import com.melrivio.carshare.ble.model.VlgOutageEnum;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.List;

/**
 * This class contains logic to prepare outage command
 * 
 */

public final class OutageCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    /**
     * Instantiates an outage command
     *
     */
    public OutageCommand(int nonce, List<VlgOutageEnum> payloadBitset) {
        // A nonce of 0 is dropped entirely, so the payload is just the outage bytes; any other
        // nonce comes first in its two-byte form.
        byte[] payload = CommonUtil.mergeBytes(nonce != 0 ? CommonUtil.toTwoByteArray(nonce) : new byte[0], OutageType.getPayloadByVlgOutages(payloadBitset));
        frames = FrameBuilder.build((byte) 1, (byte) 32, (byte) 2, payload);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
