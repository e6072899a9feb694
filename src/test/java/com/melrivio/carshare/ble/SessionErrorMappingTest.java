package com.melrivio.carshare.ble;

import static com.melrivio.carshare.ble.model.VlgErrorsEnum.*;
import static org.junit.Assert.assertEquals;

import com.melrivio.carshare.ble.actions.Action;
import com.melrivio.carshare.ble.actions.CancelAction;
import com.melrivio.carshare.ble.actions.DirectCommandAction;
import com.melrivio.carshare.ble.actions.DirectCommandBulkAction;
import com.melrivio.carshare.ble.actions.EndAction;
import com.melrivio.carshare.ble.actions.LockAction;
import com.melrivio.carshare.ble.actions.PauseAction;
import com.melrivio.carshare.ble.actions.ResumeAction;
import com.melrivio.carshare.ble.actions.SessionReportAction;
import com.melrivio.carshare.ble.actions.StartAction;
import com.melrivio.carshare.ble.actions.UnlockAction;
import com.melrivio.carshare.ble.model.VlgDirectCommandsBulkEnum;
import com.melrivio.carshare.ble.model.VlgDirectCommandsEnum;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * How each session action maps the error bits the VuBox answers with: several at once, in the
 * action's order, and its fallback code for bits it does not map.
 */
public class SessionErrorMappingTest extends BleTestBase {

    static final long BAD_STATE = 0x01000000L;
    static final long BAD_RFID_KEY = 0x02000000L;
    static final long APC_ON = 0x04000000L;
    static final long DOORS_OPEN = 0x08000000L;
    static final long TAG_OUT_OF_ZONE = 0x10000000L;
    static final long PB_NOT_ENGAGED = 0x80000000L;
    static final long OTHER = 0x00010000L;
    static final long WINDOWS_OPEN = 0x00100000L;
    static final long TOO_EARLY = 0x00000100L;
    static final long KICKSTAND_UP = 0x00000400L;

    BluetoothCore core;

    @Before
    public void connectToVubox() {
        connect();
        core = mgr.bluetoothCore;
    }

    <T> List<VlgErrorsEnum> failure(long bits, Function<Recorder<T>, Action<?>> action) {
        vubox.errorBits = bits;
        Recorder<T> recorder = perform(action);
        assertEquals(1, recorder.calls);
        return recorder.errors;
    }

    @Test
    public void start() {
        assertEquals(Arrays.asList(CODE_2012, CODE_2013), this.<String>failure(OTHER | DOORS_OPEN | BAD_STATE, cb -> new StartAction(cb, core)));
        assertEquals(Collections.singletonList(CODE_2230), this.<String>failure(DOORS_OPEN, cb -> new StartAction(cb, core)));
    }

    @Test
    public void pause() {
        // Seven bits give seven codes, listed in the order the action checks them.
        assertEquals(Arrays.asList(CODE_2252, CODE_2254, CODE_2257, CODE_2251, CODE_2291, CODE_2256, CODE_2012),
                this.<String>failure(BAD_STATE | TOO_EARLY | KICKSTAND_UP | DOORS_OPEN | WINDOWS_OPEN | PB_NOT_ENGAGED | APC_ON,
                        cb -> new PauseAction(cb, core)));
        assertEquals(Collections.singletonList(CODE_2250), this.<String>failure(TAG_OUT_OF_ZONE, cb -> new PauseAction(cb, core)));
    }

    @Test
    public void resume() {
        assertEquals(Arrays.asList(CODE_2261, CODE_2012, CODE_2013), this.<String>failure(OTHER | BAD_STATE | TOO_EARLY, cb -> new ResumeAction(cb, core)));
        assertEquals(Collections.singletonList(CODE_2260), this.<String>failure(DOORS_OPEN, cb -> new ResumeAction(cb, core)));
    }

    @Test
    public void lock() {
        assertEquals(Collections.singletonList(CODE_2238), this.<Void>failure(BAD_STATE | DOORS_OPEN, cb -> new LockAction(cb, core)));
        assertEquals(Collections.singletonList(CODE_2236), this.<Void>failure(DOORS_OPEN, cb -> new LockAction(cb, core)));
    }

    @Test
    public void unlock() {
        assertEquals(Collections.singletonList(CODE_2237), this.<Void>failure(BAD_STATE | OTHER, cb -> new UnlockAction(cb, core)));
        assertEquals(Collections.singletonList(CODE_2235), this.<Void>failure(OTHER, cb -> new UnlockAction(cb, core)));
    }

    @Test
    public void end() {
        // No trip report fetched: the checksum sent is the empty report's, which the VuBox refuses.
        assertEquals(Collections.singletonList(CODE_2247), this.<String>failure(0, cb -> new EndAction(cb, core, null)));
        vubox.tripReport = new byte[0];
        assertEquals(Arrays.asList(CODE_2246, CODE_2242, CODE_2244, CODE_2248, CODE_2241, CODE_2284, CODE_2282, CODE_2012, CODE_2013),
                this.<String>failure(OTHER | BAD_STATE | TOO_EARLY | KICKSTAND_UP | DOORS_OPEN | WINDOWS_OPEN | PB_NOT_ENGAGED | APC_ON | TAG_OUT_OF_ZONE,
                        cb -> new EndAction(cb, core, null)));
        // BAD_RFID_KEY is not among the bits end maps, so it yields the fallback CODE_2240.
        assertEquals(Collections.singletonList(CODE_2240), this.<String>failure(BAD_RFID_KEY, cb -> new EndAction(cb, core, null)));
    }

    @Test
    public void cancel() {
        // The trip report is not yet empty, so the checksum bit is also set and two bits give
        // three codes.
        assertEquals(Arrays.asList(CODE_2271, CODE_2272, CODE_2013), this.<String>failure(OTHER | TOO_EARLY, cb -> new CancelAction(cb, core)));
        vubox.tripReport = new byte[0];
        assertEquals(Collections.singletonList(CODE_2270), this.<String>failure(DOORS_OPEN, cb -> new CancelAction(cb, core)));
    }

    @Test
    public void directCommand() {
        // A single direct command is answered only with the four error bytes, and these session
        // bits give the fallback CODE_2300.
        assertEquals(Collections.singletonList(CODE_2300), this.<Void>failure(BAD_STATE | DOORS_OPEN, cb -> new DirectCommandAction(cb, core,
                VlgDirectCommandsEnum.VLG_BLUETOOTH_DIRECT_COMMAND_LOCK)));
    }

    @Test
    public void bulkDirectCommands() {
        List<VlgDirectCommandsBulkEnum> commands = Collections.singletonList(VlgDirectCommandsBulkEnum.VLG_BLUETOOTH_DIRECT_COMMAND_BULK_DOOR_UNLOCK);
        // Command error bits: 1 APC on, 2 doors open, 8 token expired, 64 not supported.
        assertEquals(Arrays.asList(CODE_2301, CODE_2302, CODE_2304, CODE_2307),
                this.<Void>failure(64 | 8 | 2 | 1, cb -> new DirectCommandBulkAction(cb, core, commands)));
        // Bit 128 is not mapped for a bulk, so it gives the fallback CODE_2300.
        assertEquals(Collections.singletonList(CODE_2300), this.<Void>failure(128, cb -> new DirectCommandBulkAction(cb, core, commands)));
    }

    @Test
    public void originRefusedFails2006() {
        // The XOR-keyed reply is made with another id than the VuBox's own.
        core.vuboxId = "OTHER01";
        assertEquals(Collections.singletonList(CODE_2006), this.<Void>failure(0, cb -> new SessionReportAction(cb, core)));
    }
}
