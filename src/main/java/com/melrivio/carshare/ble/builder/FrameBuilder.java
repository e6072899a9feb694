/*
 * Splits outgoing data into header-tagged frames for Bluetooth transmission. The five-argument
 * build wraps the data in a BleMessage carrying the next sequence byte, encrypts it with the
 * cipher from setupCrypto and cuts the ciphertext into zero-padded chunks. The two-argument build
 * frames raw bytes without encryption or padding. Both number frames from 1 up to the total count,
 * the order CommandReceiver checks.
 */
package com.melrivio.carshare.ble.builder;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.crypto.AesCipher;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.EncryptedFrame;
import com.melrivio.carshare.ble.frame.FrameHeader;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public abstract class FrameBuilder {
    /**
     * Shared message counter, read and incremented under the class lock; as a byte it wraps, so
     * 0x7F is followed by 0x80 (-128) and 0xFF by 0x00.
     */
    public static byte sequence = 0x00;
    public static AesCipher crypto;

    /**
     * Cuts the array into pieces of size bytes; a remainder becomes a final piece padded with
     * zeros to size when paddingFlag is set, otherwise it stays short. For 25 bytes and size 10
     * this gives 10, 10, then 10 with five trailing zeros, or just 5. An empty array gives an
     * empty list.
     */
    public static ArrayList splitBytes(byte[] array, int size, boolean paddingFlag) {
        ArrayList list = new ArrayList();

        int i = 0;

        while((i < array.length) && (array.length-i >= size)) {
            list.add(Arrays.copyOfRange(array, i, i + size));

            i += size;
        }

        if(i < array.length) {
            if(paddingFlag) {
                list.add(Arrays.copyOfRange(array, i, i + size));
            } else {
                list.add(Arrays.copyOfRange(array, i, array.length));
            }
        }

        return list;
    }

    public static List<BaseFrame> build(byte flag, byte categoryId, byte frameId, byte[] data) {
        byte[] cmd;
        ArrayList<BaseFrame> encryptedFrameList;

        ArrayList<BaseFrame> finalList = new ArrayList<>();

        // Without setupCrypto nothing is built and an empty list is returned, the same result as
        // when encryption throws.
        if (crypto == null) {
            Timber.e("Cryptographic util is not initialized. Please call setupCrypto() first.");
            return finalList;
        } else {
            byte seq;
            synchronized (FrameBuilder.class) {
                seq = sequence;
                sequence += 1;
            }
            BleMessage msg = new BleMessage(categoryId, frameId, seq, data);
            Timber.v("Generated and decrypted Payload :  > > > > %s", CommonUtil.byteToHex(msg.getRawBytes()));
            try {
                cmd = crypto.encrypt(msg.getRawBytes());
            } catch (Exception e) {
                Timber.e("Error during the encryption : %s", e.getMessage());
                return finalList;
            }
        }

        ArrayList<byte[]> listOfCmd = splitBytes(cmd, BluetoothCore.PAYLOAD_FRAME_SIZE, true);

        encryptedFrameList = new ArrayList<>();

        // Counts are single bytes and indices start at 1; with padding every chunk length equals
        // the frame payload size.
        byte totalFrameCount = (byte) listOfCmd.size();
        byte indexFrameCount = 1;
        for(byte[] ba : listOfCmd) {
            byte length = (byte) ba.length;
            FrameHeader frameHeader = new FrameHeader(flag, totalFrameCount, indexFrameCount, length);

            indexFrameCount +=1;

            encryptedFrameList.add(new EncryptedFrame(frameHeader, ba));
        }

        return encryptedFrameList;

    }

    public static void setupCrypto(String key, String IV) {
        crypto = new AesCipher(key, IV);
    }

    /**
     * Takes no sequence number, and each chunk holds up to the maximum frame payload, the last one
     * left short.
     */
    public static List<BaseFrame> build(byte flag, byte[] data) {

        Timber.v("Generated and decrypted Payload :  > > > > %s", CommonUtil.byteToHex(data));

        ArrayList<byte[]> listOfCmd = splitBytes(data, BluetoothCore.PAYLOAD_MAX_FRAME_SIZE, false);

        ArrayList<BaseFrame> list = new ArrayList<>();

        byte totalFrameCount = (byte) listOfCmd.size();
        byte indexFrameCount = 1;
        for(byte[] ba : listOfCmd) {
            byte length = (byte) ba.length;
            FrameHeader frameHeader = new FrameHeader(flag, totalFrameCount, indexFrameCount, length);

            indexFrameCount +=1;

            list.add(new EncryptedFrame(frameHeader, ba));
        }

        return list;
    }
}
