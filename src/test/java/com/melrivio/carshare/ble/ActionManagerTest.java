/*
 * Checks the queue rules of ActionManager over a link to VuboxStandIn. A second action of a type
 * already queued is refused with CODE_2003, but session reports may be queued twice. Actions
 * outside their Bluetooth status are refused with CODE_2004, and an action that gets no answer
 * fails with CODE_2002. The order of the requests VuboxStandIn received shows that queued actions
 * run one after another.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrivio.carshare.ble.actions.ActionManager;
import com.melrivio.carshare.ble.actions.AuthAction;
import com.melrivio.carshare.ble.actions.HpStatusAction;
import com.melrivio.carshare.ble.actions.PassPhraseAction;
import com.melrivio.carshare.ble.actions.SessionReportAction;
import com.melrivio.carshare.ble.actions.StatusAction;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;
import com.melrivio.carshare.ble.model.VlgVuboxStatusHp;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The queue rules every action runs through. */
public class ActionManagerTest extends BleTestBase {

    @Test
    public void aQueuedTypeIsRefusedWith2003ButSessionReportsMayRepeatAndRunInTurn() {
        connect();
        ActionManager manager = ActionManager.getInstance();
        Recorder<VlgVuboxStatus> status = new Recorder<>();
        Recorder<VlgVuboxStatus> second = new Recorder<>();
        Recorder<Void> report = new Recorder<>();
        Recorder<Void> reportAgain = new Recorder<>();
        manager.perform(new StatusAction(status, mgr.bluetoothCore));
        manager.perform(new StatusAction(second, mgr.bluetoothCore));
        manager.perform(new SessionReportAction(report, mgr.bluetoothCore));
        manager.perform(new SessionReportAction(reportAgain, mgr.bluetoothCore));
        // The refusal comes at once, before any idling, and the refused action never enters the
        // queue, leaving the first status read and both reports.
        assertEquals(Collections.singletonList(VlgErrorsEnum.CODE_2003), second.errors);
        assertEquals(3, manager.actions.size());

        idle(10);
        assertTrue(status.succeeded() && report.succeeded() && reportAgain.succeeded());
        assertTrue(manager.actions.isEmpty());
        // Each starts once the one before has ended: a status read, then two full report exchanges.
        StringBuilder order = new StringBuilder();
        for (byte[] request : vubox.requests) {
            // The first two bytes of each request match the last two type bytes given to
            // FrameBuilder.build, so 6/65 is the status read and 32/80 a session report request.
            order.append(request[0]).append('/').append(request[1]).append(' ');
        }
        assertEquals("6/65 32/80 22/2 32/80 22/2 ", order.toString());
    }

    @Test
    public void actionsOutsideTheirStatusFail2004() {
        // init alone leaves the status DISCONNECTED, so the status read and the authentication
        // below are both refused there.
        mgr.init(app);
        Recorder<VlgVuboxStatus> status = new Recorder<>();
        Recorder<Object> auth = new Recorder<>();
        Recorder<Void> passPhrase = new Recorder<>();
        ActionManager.getInstance().perform(new StatusAction(status, mgr.bluetoothCore));
        ActionManager.getInstance().perform(new AuthAction(auth, mgr.bluetoothCore, ENCODED_SESSION_ID, 0));
        mgr.updateStatus(BluetoothMgr.BluetoothStatus.CONNECTED);
        // A pass phrase is refused even once the status is CONNECTED.
        ActionManager.getInstance().perform(new PassPhraseAction(passPhrase, mgr.bluetoothCore));
        for (Recorder<?> refused : Arrays.asList(status, auth, passPhrase)) {
            assertEquals(Collections.singletonList(VlgErrorsEnum.CODE_2004), refused.errors);
        }
        // Refused actions are answered but never kept in the queue.
        assertTrue(ActionManager.getInstance().actions.isEmpty());
    }

    @Test
    public void anUnansweredActionFails2002After15Seconds() {
        connect();
        // The link is lost: frames are dropped, no answer comes.
        mgr.bluetoothCore.writeCharacteristic = null;
        Recorder<VlgVuboxStatusHp> hp = new Recorder<>();
        ActionManager.getInstance().perform(new HpStatusAction(hp, mgr.bluetoothCore));
        // At 14 seconds no callback has come. By 16 seconds the timeout has answered once, with
        // CODE_2002, and removed the action from the queue.
        idle(14);
        assertEquals(0, hp.calls);
        idle(2);
        assertEquals(Collections.singletonList(VlgErrorsEnum.CODE_2002), hp.errors);
        assertTrue(ActionManager.getInstance().actions.isEmpty());
    }
}
