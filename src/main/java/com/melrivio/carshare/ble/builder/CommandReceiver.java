/*
 * Turns raw Bluetooth frames into Command objects and pushes them to the registered listeners. A
 * frame whose length differs from the full frame size is only checked against the ACK and NACK
 * patterns and dispatched at once. Full frames are parsed, checked for consecutive indices from 1,
 * and buffered until the index equals the total count. The buffered payloads are then joined,
 * decrypted with the cipher from setupCrypto, wrapped in a BleMessage and matched against the
 * response types in a fixed order. Every failure clears the buffer.
 */
package com.melrivio.carshare.ble.builder;

import com.google.common.primitives.Bytes;
import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.crypto.AesCipher;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.EncryptedFrame;
import com.melrivio.carshare.ble.response.AckResponse;
import com.melrivio.carshare.ble.response.AuthErrorResponse;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.DirectCommandResponse;
import com.melrivio.carshare.ble.response.NackResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionChallengeResponse;
import com.melrivio.carshare.ble.response.SessionEndResponse;
import com.melrivio.carshare.ble.response.SessionErrorResponse;
import com.melrivio.carshare.ble.response.SessionKeyResponse;
import com.melrivio.carshare.ble.response.SessionReplyResponse;
import com.melrivio.carshare.ble.response.SessionSigningResponse;
import com.melrivio.carshare.ble.response.SessionStartResponse;
import com.melrivio.carshare.ble.response.SigningResponse;
import com.melrivio.carshare.ble.response.TripReportLiteResponse;
import com.melrivio.carshare.ble.response.VehicleConfigurationResponse;
import com.melrivio.carshare.ble.response.VuboxGpsResponse;
import com.melrivio.carshare.ble.response.VuboxStatusHpResponse;
import com.melrivio.carshare.ble.response.VuboxStatusLpResponse;
import com.melrivio.carshare.ble.response.VuboxStatusResponse;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public final class CommandReceiver {

    /**
     * Shared receiver returned by getInstance; the cipher, the frame buffer and the listeners all
     * live on this one object, so every caller sees the same reassembly state.
     */
    public final static CommandReceiver INSTANCE = new CommandReceiver();

    /**
     * Set by setupCrypto and needed before the last frame of a message arrives; without it the
     * decrypt call below throws inside the try and the message is dropped.
     */
    public AesCipher crypto;
    /**
     * Frames of the message in progress, in index order starting at 1; emptied after dispatch and
     * on every error path.
     */
    public final ArrayList<EncryptedFrame> mFramesReceived = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may register or unregister from inside its callback; each
     * dispatch loop walks a snapshot taken when the loop starts.
     */
    public final CopyOnWriteArrayList<CommandListener> mListeners = new CopyOnWriteArrayList<>();

    public static CommandReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Process a raw received frame: short ACK/NACK frames are dispatched directly,
     * full frames are collected until the message is complete, then decrypted and parsed
     */
    public void onFrameReceived(byte[] array) {

        // Short frames bypass the buffer entirely, so a partly received message stays pending
        // while an ACK or NACK goes through; any other odd-sized frame matches neither pattern and
        // is ignored.
        if(array.length != BluetoothCore.FULL_FRAME_SIZE) {
            if (NackResponse.isRawFrameMatching(array)) {
                Command c = new NackResponse();
                for (CommandListener l : mListeners) {
                    l.onCommandReceived(c);
                }
            } else if (AckResponse.isRawFrameMatching(array)) {
                Command c = new AckResponse();
                for (CommandListener l : mListeners) {
                    l.onCommandReceived(c);
                }
            }
            return;
        }

        /**
         * First, we parse the frame
         */
        EncryptedFrame frame = new EncryptedFrame(array);

        // With no message in progress only index 1 may start one; for example a lone frame with
        // index 2 is dropped here.
        if(mFramesReceived.isEmpty()) {
            /**
             * Check that the first is indeed the first frame
             */
            if(frame.getIndexFrameCount() != 1) {
                Timber.e("Unexpected First Frame");
                mFramesReceived.clear();
                return;
            }
        } else {
            /**
             * For all but the first frame, verify that the index frame is one count more than the last
             */
            if(mFramesReceived.get(mFramesReceived.size()-1).getIndexFrameCount() + 1 != frame.getIndexFrameCount()) {
                // A gap or repeat, such as index 3 right after 1, abandons the partial message and
                // this frame as well, so the next message has to start again at index 1.
                Timber.e("Unexpected Frame index");
                mFramesReceived.clear();
                return;
            }
        }

        /**
         * If the checks are pass then add the frame to the list
         */
        mFramesReceived.add(frame);

        /**
         * if the total frame count is reached then create a complete message
         * and pass it to the upper layer
         */
        if(frame.getIndexFrameCount() == frame.getTotalFrameCount()) {
            // Reached when this frame's index equals its total count, e.g. frame 3 of 3; payloads
            // are joined in buffer order, which the index checks above keep ascending.
            byte[] encryptedPayload = new byte[0];

            for(EncryptedFrame f : mFramesReceived) {
                encryptedPayload = Bytes.concat(encryptedPayload, f.getPayload());
            }

            // decrypt
            final byte[] decrypted;
            try {
                // Decryption works on the joined ciphertext as a whole, not frame by frame; any
                // exception drops the message and empties the buffer.
                decrypted = crypto.decrypt(encryptedPayload);
            } catch (Exception e) {
                Timber.e("Error while decrypting the data : " + e.getMessage());
                mFramesReceived.clear();
                return;
            }

            // A plaintext shorter than one frame payload minus one byte is rejected before
            // BleMessage parses it.
            if(decrypted.length < BluetoothCore.PAYLOAD_FRAME_SIZE - 1) {
                Timber.e("Unexpected Payload length.");
                mFramesReceived.clear();
                return;
            }

            BleMessage msg = new BleMessage(decrypted);

            Timber.v("Generated and decrypted Payload :  < < < < %s", CommonUtil.byteToHex(msg.getRawBytes()));

            // First match wins, so order matters: DirectCommandResponse has to stay ahead of
            // SessionErrorResponse, which accepts every frame id in category 0x22 and would
            // otherwise take admin replies.
            Command cmd = null;
            if (AuthErrorResponse.isPayloadMatching(msg)) {
                cmd = new AuthErrorResponse(msg);
            } else if (VuboxStatusResponse.isPayloadMatching(msg)) {
                cmd = new VuboxStatusResponse(msg);
            } else if (TripReportLiteResponse.isPayloadMatching(msg)) {
                cmd = new TripReportLiteResponse(msg);
            } else if (DataResponse.isPayloadMatching(msg)) {
                cmd = new DataResponse(msg);
            } else if (OriginResponse.isPayloadMatching(msg)) {
                cmd = new OriginResponse(msg);
            } else if (SessionStartResponse.isPayloadMatching(msg)) {
                cmd = new SessionStartResponse(msg);
            } else if (SigningResponse.isPayloadMatching(msg)) {
                cmd = new SigningResponse(msg);
            } else if (SessionKeyResponse.isPayloadMatching(msg)) {
                cmd = new SessionKeyResponse(msg);
            } else if (SessionChallengeResponse.isPayloadMatching(msg)) {
                cmd = new SessionChallengeResponse(msg);
            } else if (SessionSigningResponse.isPayloadMatching(msg)) {
                cmd = new SessionSigningResponse(msg);
            } else if (SessionEndResponse.isPayloadMatching(msg)) {
                cmd = new SessionEndResponse(msg);
            } else if (SessionReplyResponse.isPayloadMatching(msg)) {
                cmd = new SessionReplyResponse(msg);
            } else if (DirectCommandResponse.isPayloadMatching(msg)) {
                cmd = new DirectCommandResponse(msg);
            } else if (SessionErrorResponse.isPayloadMatching(msg)) {
                cmd = new SessionErrorResponse(msg);
            } else if (VuboxStatusHpResponse.isPayloadMatching(msg)) {
                cmd = new VuboxStatusHpResponse(msg);
            } else if (VuboxStatusLpResponse.isPayloadMatching(msg)) {
                cmd = new VuboxStatusLpResponse(msg);
            } else if (VehicleConfigurationResponse.isPayloadMatching(msg)) {
                cmd = new VehicleConfigurationResponse(msg);
            } else if (VuboxGpsResponse.isPayloadMatching(msg)) {
                cmd = new VuboxGpsResponse(msg);
            }

            // No response type accepted the category and frame id; the message is logged and
            // discarded without notifying anyone.
            if(cmd == null) {
                Timber.e("Unrecognised Command.");

                mFramesReceived.clear();
                return;
            }

            for (CommandListener l : mListeners) {
                l.onCommandReceived(cmd);
            }

            // Reset so the next full frame must again be index 1 of a new message.
            mFramesReceived.clear();
        }
    }

    /**
     * Registering the same listener twice has no effect, so each listener receives a given command
     * once.
     */
    public void registerListenerForReceivedCommand(CommandListener l) {
        if(!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    /**
     * Replaces only the receive cipher; FrameBuilder keeps its own static cipher, which is set up
     * separately.
     */
    public void setupCrypto(String key, String IV) {
        this.crypto = new AesCipher(key, IV);
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    public void unregisterListenerForReceivedCommand(CommandListener l) {
        mListeners.remove(l);
    }

}
