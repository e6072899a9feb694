package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains logic to prepare prefix frame list command
 *
 */

public final class PrefixFrameListCommand implements FrameProvider {
    @Override
    public List<BaseFrame> getFrames() {
        // A new single-element list is built on each call, holding only the raw prefix frame.
        List<BaseFrame> prefixList = new ArrayList<>();
        prefixList.add(new RawPrefixFrame());
        return prefixList;
    }
}
