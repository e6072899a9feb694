/*
 * Base of the Bluetooth tests. Before each test it puts the library's static frame sizes and
 * singletons back to their starting values. It then sets up a phone with BLE, both Bluetooth
 * permissions and an enabled adapter, plus a VuboxStandIn holding the same session key and id that
 * the encoded strings carry. connect, perform and idle drive each exchange by advancing the main
 * looper's clock, and Recorder keeps what each callback was given.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.actions.Action;
import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.utils.CommonUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;

/**
 * A phone with BLE, its permissions and Bluetooth on, the library's singletons as new, and a
 * VuBox stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BleTestBase {

    static final String VUBOX_ID = "VBX0042";
    static final byte[] SESSION_KEY = {0x01, 0x72, 0x0C, 0x56, 0x66, (byte) 0xC7, (byte) 0xC5, (byte) 0x96,
            (byte) 0xC2, (byte) 0xCB, 0x05, (byte) 0xEF, 0x6F, (byte) 0xFC, 0x20, 0x11};
    static final byte[] SESSION_ID = {0x51, 0x62, 0x73, (byte) 0x84, (byte) 0x95, (byte) 0xA6, (byte) 0xB7, (byte) 0xC8};
    /**
     * The key is passed as Base64 of its hex text, 32 characters for 16 bytes, while the session
     * id is Base64 of its raw 8 bytes.
     */
    static final String ENCODED_SESSION_KEY = Base64.encodeToString(CommonUtil.byteToHex(SESSION_KEY).getBytes(), Base64.NO_WRAP);
    static final String ENCODED_SESSION_ID = Base64.encodeToString(SESSION_ID, Base64.NO_WRAP);

    Application app;
    BluetoothAdapter adapter;
    BluetoothMgr mgr;
    VuboxStandIn vubox;

    @Before
    public void setUpPhone() {
        // A connection changes these static sizes, and connectAuthenticatesWithTheVubox sees 52
        // afterwards, so each test starts again from 20-byte frames with 16-byte payloads.
        BluetoothCore.FULL_FRAME_SIZE = 20;
        BluetoothCore.FULL_MAX_FRAME_SIZE = 20;
        BluetoothCore.PAYLOAD_FRAME_SIZE = 16;
        BluetoothCore.PAYLOAD_MAX_FRAME_SIZE = 16;
        // The singletons outlive a single test. Queued actions, listeners, frames received so far,
        // crypto objects and the manager's fields from an earlier test are therefore cleared here.
        ActionManager.getInstance().actions.clear();
        CommandReceiver.getInstance().mListeners.clear();
        CommandReceiver.getInstance().mFramesReceived.clear();
        CommandReceiver.getInstance().crypto = null;
        FrameBuilder.crypto = null;
        mgr = BluetoothMgr.getInstance();
        mgr.bluetoothCore = null;
        mgr.currentStatus = BluetoothMgr.BluetoothStatus.NOT_AVAILABLE;
        mgr.connectionCallback = null;
        mgr.vuboxStatus = null;

        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        vubox = new VuboxStandIn(VUBOX_ID, "00:11:22:33:AA:BB", SESSION_KEY, SESSION_ID);
    }

    /** Starts the library and connects it to the stand-in, up to AUTHENTICATED. */
    Recorder<Void> connect() {
        mgr.init(app);
        Recorder<Void> connection = new Recorder<>();
        // connect returns true once a scan has started; 30 is the dynamic key.
        assertTrue(mgr.connect(VUBOX_ID, ENCODED_SESSION_KEY, ENCODED_SESSION_ID, 30, connection));
        // The VuboxStandIn advertises after the scan has begun, so the scan can find it.
        vubox.advertise(adapter);
        // Five seconds of looper time cover the scan, the connection and the authentication.
        // Reaching AUTHENTICATED also answers the connection callback with success, through
        // updateStatus.
        idle(5);
        assertEquals(BluetoothMgr.BluetoothStatus.AUTHENTICATED, mgr.getCurrentStatus());
        return connection;
    }

    /** Performs the action on the manager and lets the exchange with the stand-in run. */
    static <T> Recorder<T> perform(Function<Recorder<T>, Action<?>> action) {
        Recorder<T> recorder = new Recorder<>();
        // The function receives the recorder, so the action is built with it as its callback.
        ActionManager.getInstance().perform(action.apply(recorder));
        idle(5);
        return recorder;
    }

    static void idle(int seconds) {
        // idleFor advances the paused main looper's clock and runs each task that falls due, so
        // timeouts of several seconds pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Keeps what an action's callback was given. */
    static final class Recorder<T> implements ActionCallback<T> {
        int calls;
        T result;
        List<VlgErrorsEnum> errors;

        @Override
        public void onSuccess(T result) {
            // Counting calls lets a test tell an action answered once from one answered twice or
            // not at all.
            calls++;
            this.result = result;
        }

        @Override
        public void onFailure(List<VlgErrorsEnum> errors) {
            calls++;
            this.errors = errors;
        }

        boolean succeeded() {
            // True only for exactly one answer with no errors; result may still be null, as for
            // Void actions.
            return calls == 1 && errors == null;
        }
    }
}
