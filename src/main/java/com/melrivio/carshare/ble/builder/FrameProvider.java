/*
 * Source of ready-built frames for a request to be sent.
 */
package com.melrivio.carshare.ble.builder;

import com.melrivio.carshare.ble.frame.BaseFrame;

import java.util.List;

public interface FrameProvider {
    List<BaseFrame> getFrames();
}
