/*
 * Checks that CommandReceiver turns frames built by FrameBuilder back into commands and hands each
 * finished command to the registered listener. Before each test both sides get the same hex key
 * and VuBox id, so the receiver can decrypt what the builder encrypts. The tests cover a message
 * split over several frames, frames that arrive out of order or carry an unknown command, and the
 * two-byte raw ACK and NACK frames.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.response.AckResponse;
import com.melrivio.carshare.ble.response.NackResponse;
import com.melrivio.carshare.ble.response.TripReportLiteResponse;
import com.melrivio.carshare.ble.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Frame assembly: frames in, commands out to the listeners. */
public class CommandReceiverTest extends BleTestBase {

    final CommandReceiver receiver = CommandReceiver.getInstance();
    final List<Command> commands = new ArrayList<>();
    /**
     * Forty bytes filled in setup with i * 7 as a byte; for i = 0 to 39 that gives 40 different
     * values, so data assembled out of place would not match.
     */
    final byte[] tripReport = new byte[40];

    @Before
    public void setUpCrypto() {
        String key = CommonUtil.byteToHex(SESSION_KEY);
        receiver.setupCrypto(key, VUBOX_ID);
        FrameBuilder.setupCrypto(key, VUBOX_ID);
        receiver.registerListenerForReceivedCommand(commands::add);
        for (int i = 0; i < tripReport.length; i++) {
            tripReport[i] = (byte) (i * 7);
        }
    }

    /**
     * Builds the frames for one message and keeps only their raw bytes, in build order.
     */
    List<byte[]> frames(int category, int frameId, byte[] data) {
        List<byte[]> raw = new ArrayList<>();
        for (BaseFrame frame : FrameBuilder.build((byte) 1, (byte) category, (byte) frameId, data)) {
            raw.add(frame.getRawBytes());
        }
        return raw;
    }

    @Test
    public void aMessageOverSeveralFramesBecomesOneCommand() {
        List<byte[]> frames = frames(0x20, 0x50, tripReport);
        assertEquals(3, frames.size());
        for (byte[] frame : frames) {
            assertEquals(BluetoothCore.FULL_FRAME_SIZE, frame.length);
            receiver.onFrameReceived(frame);
        }
        // Only the complete message yields a command, and the cast shows that category 0x20, frame
        // 0x50 is parsed as a TripReportLiteResponse.
        assertEquals(1, commands.size());
        assertArrayEquals(tripReport, ((TripReportLiteResponse) commands.get(0)).getTripReportLite());
    }

    @Test
    public void framesOutOfOrderAndUnknownCommandsAreDropped() {
        List<byte[]> frames = frames(0x20, 0x50, tripReport);
        // Frame 2 arrives before frame 1, and none of this message may become a command.
        receiver.onFrameReceived(frames.get(1));
        receiver.onFrameReceived(frames.get(0));
        receiver.onFrameReceived(frames.get(2));
        for (byte[] frame : frames(0x30, 0x01, new byte[]{1})) {
            receiver.onFrameReceived(frame);
        }
        assertTrue(commands.isEmpty());
        assertTrue(receiver.mFramesReceived.isEmpty());

        // Nothing of those is left over: the next message assembles whole.
        for (byte[] frame : frames) {
            receiver.onFrameReceived(frame);
        }
        assertEquals(1, commands.size());
    }

    @Test
    public void rawAckAndNackFramesAreCommandsOtherShortFramesAreNot() {
        // Of these three two-byte frames, only {0x00, 0x10} and {0x10, 0x00} are commands,
        // delivered in arrival order, while {0x10, 0x10} gives nothing.
        receiver.onFrameReceived(new byte[]{0x00, 0x10});
        receiver.onFrameReceived(new byte[]{0x10, 0x00});
        receiver.onFrameReceived(new byte[]{0x10, 0x10});
        assertEquals(2, commands.size());
        assertTrue(commands.get(0) instanceof AckResponse);
        assertTrue(commands.get(1) instanceof NackResponse);
    }
}
