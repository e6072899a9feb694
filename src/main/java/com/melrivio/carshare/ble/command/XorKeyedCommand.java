package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;

import java.util.List;

/**
 * This class contains the logic to prepare xor keyed command
 *
 */

public final class XorKeyedCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    public XorKeyedCommand(byte[] rawFrameBytes, String xorKey) {
        // The key is lowercased first, so keys differing only in case produce the same output.
        byte[] keyChars = xorKey.toLowerCase().getBytes();
        byte[] xorChunk = new byte[rawFrameBytes.length];

        // For short keys we iterate key length, rolling back to the beginning
        for (int i = 0; i < rawFrameBytes.length; i++) {
            // An empty key makes the modulo divide by zero and throws ArithmeticException.
            xorChunk[i] = (byte) (rawFrameBytes[i] ^ keyChars[i % keyChars.length]);
        }
        frames = FrameBuilder.build((byte) 1, (byte) 22, (byte) 2, xorChunk);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
