/*
 * Runs BluetoothMgr and BluetoothCore on the phone that BleTestBase sets up. The tests cover the
 * first status published by init and what blocks Bluetooth, switching the adapter, and connecting
 * to VuboxStandIn both with success and with failures. They also cover the pacing of written
 * frames, what a reset does to running and queued actions, and the status read that the manager
 * keeps. The tests drive and observe the core directly through its subjects and public fields.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.melrivio.carshare.ble.BluetoothMgr.BluetoothStatus;
import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.GpsAction;
import com.melrivio.carshare.ble.actions.StatusAction;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.model.VlgVuboxGps;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;
import com.melrivio.carshare.ble.model.VuboxState;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 1 to 5: start the library, switch Bluetooth, connect, disconnect, read the VuBox status. */
public class BluetoothMgrTest extends BleTestBase {

    @Test
    public void initJoinsTheConsumersAndPublishesTheFirstStatus() {
        mgr.init(app);
        assertNotNull(mgr.bluetoothCore);
        // This status comes from reset2 at the end of init, passed through BluetoothStatusConsumer
        // to updateStatus.
        assertEquals(BluetoothStatus.DISCONNECTED, mgr.getCurrentStatus());
        // Each consumer passes its subject on to the manager.
        mgr.bluetoothCore.bluetoothStatusSubject.onNext(BluetoothStatus.CONNECTING);
        assertEquals(BluetoothStatus.CONNECTING, mgr.getCurrentStatus());
    }

    @Test
    public void initReportsWhatStopsBluetooth() {
        shadowOf(adapter).setEnabled(false);
        mgr.init(app);
        // Each init builds a new BluetoothCore and publishes a status from the phone's current
        // state.
        assertEquals(BluetoothStatus.NOT_ENABLED, mgr.getCurrentStatus());

        shadowOf(app).denyPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        mgr.init(app);
        // The adapter is still off here, so a missing permission is reported ahead of a disabled
        // adapter.
        assertEquals(BluetoothStatus.MISSING_PERMISSION, mgr.getCurrentStatus());

        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        mgr.init(app);
        // With the adapter still off and BLE absent, NOT_AVAILABLE is reported, so the feature is
        // checked before the other two causes.
        assertEquals(BluetoothStatus.NOT_AVAILABLE, mgr.getCurrentStatus());
    }

    @Test
    public void enableAndDisableSwitchTheAdapterOnlyWithPermissions() {
        mgr.init(app);
        mgr.bluetoothCore.disableBluetooth();
        assertFalse(adapter.isEnabled());
        mgr.bluetoothCore.enableBluetooth();
        assertTrue(adapter.isEnabled());

        // Without BLUETOOTH_SCAN, disableBluetooth leaves the adapter on.
        shadowOf(app).denyPermissions(android.Manifest.permission.BLUETOOTH_SCAN);
        mgr.bluetoothCore.disableBluetooth();
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void connectAuthenticatesWithTheVubox() {
        Recorder<Void> connection = connect();
        assertTrue(connection.succeeded());
        // The connection raised the static frame size from the 20 that BleTestBase set.
        assertEquals(52, BluetoothCore.FULL_FRAME_SIZE);
    }

    @Test
    public void connectFailsWith2007WhenNoVuboxIsSeenAndGpsIsOff() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mgr.init(app);
        Recorder<Void> connection = new Recorder<>();
        // connect still returns true because the scan starts; the failure arrives later, through
        // the callback.
        assertTrue(mgr.connect(VUBOX_ID, ENCODED_SESSION_KEY, ENCODED_SESSION_ID, 0, connection));
        // After 2 seconds nothing has been answered. By 4 seconds the connection has failed with
        // CODE_2007 and the status is back to DISCONNECTED.
        idle(2);
        assertEquals(0, connection.calls);
        idle(2);
        assertEquals(Collections.singletonList(VlgErrorsEnum.CODE_2007), connection.errors);
        assertEquals(BluetoothStatus.DISCONNECTED, mgr.getCurrentStatus());
    }

    @Test
    public void connectWithAMalformedSessionKeyEndsDisconnected() {
        mgr.init(app);
        Recorder<Void> connection = new Recorder<>();
        List<Object> statuses = new ArrayList<>();
        // A second subscriber records every published status, because a later status replaces
        // CONNECTED in the manager before the test reads it.
        mgr.bluetoothCore.bluetoothStatusSubject.subscribe(statuses::add);
        assertTrue(mgr.connect(VUBOX_ID, "not*base64!", ENCODED_SESSION_ID, 0, connection));
        vubox.advertise(adapter);
        idle(5);
        assertTrue(statuses.contains(BluetoothStatus.CONNECTED));
        assertEquals(BluetoothStatus.DISCONNECTED, mgr.getCurrentStatus());
        // With a session key that is not Base64, the link is dropped after CONNECTED and before
        // any request frame reaches the VuboxStandIn.
        assertTrue(vubox.requests.isEmpty());
    }

    @Test
    public void connectNeedsBluetoothOn() {
        shadowOf(adapter).setEnabled(false);
        mgr.init(app);
        // Bluetooth is checked before the callback is stored, so this callback is never kept.
        assertFalse(mgr.connect(VUBOX_ID, ENCODED_SESSION_KEY, ENCODED_SESSION_ID, 0, new Recorder<>()));
    }

    @Test
    public void aCommandWrittenWhileFramesWaitJoinsTheRunningChain() {
        mgr.init(app);
        BaseFrame frame = new BaseFrame() {
            @Override
            public byte[] getRawBytes() {
                return new byte[]{0};
            }
        };
        // Two commands of two frames each; the frames of the second join the pending queue behind
        // those of the first.
        mgr.bluetoothCore.writeCommand(() -> Arrays.asList(frame, frame));
        mgr.bluetoothCore.writeCommand(() -> Arrays.asList(frame, frame));
        // One frame leaves at once, then one every 200 ms.
        for (int waiting = 3; waiting > 0; waiting--) {
            assertEquals(waiting, mgr.bluetoothCore.pendingFrames.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(mgr.bluetoothCore.pendingFrames.isEmpty());
    }

    @Test
    public void disconnectFailsTheRunningActionWith2008() {
        connect();
        Recorder<VlgVuboxStatus> status = new Recorder<>();
        Recorder<VlgVuboxGps> queued = new Recorder<>();
        ActionManager.getInstance().perform(new StatusAction(status, mgr.bluetoothCore));
        ActionManager.getInstance().perform(new GpsAction(queued, mgr.bluetoothCore));
        // reset2 answers the running action at once with CODE_2008 and publishes DISCONNECTED.
        mgr.bluetoothCore.reset2();
        assertEquals(Collections.singletonList(VlgErrorsEnum.CODE_2008), status.errors);
        assertEquals(BluetoothStatus.DISCONNECTED, mgr.getCurrentStatus());
        // The queue behind it is dropped without a callback.
        idle(20);
        assertEquals(1, status.calls);
        assertEquals(0, queued.calls);
        assertTrue(ActionManager.getInstance().actions.isEmpty());
    }

    @Test
    public void statusActionReadsTheVuboxStatusAndTheManagerKeepsIt() {
        connect();
        Recorder<VlgVuboxStatus> status = perform(callback -> new StatusAction(callback, mgr.bluetoothCore));
        VlgVuboxStatus read = status.result;
        assertTrue(status.succeeded());
        // Each value checked here is what VuboxStandIn answers to the status read; 0x1234 is 4660.
        assertTrue(read.isLocked() && read.isClosed() && !read.isApcOn());
        assertEquals(VuboxState.STATE_TRIP_EXECUTE, read.getStatus());
        assertEquals(300, read.getDistOfTrip());
        assertTrue(read.isCharging() && read.isImmoEngaged() && !read.canEndSession());
        assertEquals(300, read.getAutonomy());
        assertEquals(50, read.getSpeed());
        assertEquals(140, read.getNetworkVoltage());
        assertEquals(0x1234, read.getTrlChecksum());
        // The manager keeps the very object the action returned, not a copy.
        assertSame(read, mgr.vuboxStatus);
    }
}
