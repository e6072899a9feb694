package com.melrivio.carshare.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the VuBox, the car's Bluetooth box: a device, not rebuilt here. Tests only.
 * It plays the car's side of the protocol over Robolectric's Bluetooth shadows: it advertises a
 * name holding its id, serves the notify and write services, reads every frame the library
 * writes and answers it with frames computed from that request: the raw NACK for the prefix,
 * an authentication result for the session id, and for encrypted requests the readings below,
 * or for a session command a challenge, then the origin check of the XOR-keyed reply and the
 * command's answer with its error bits and signing.
 */
public final class VuboxStandIn {

    public static final byte[] RAW_PREFIX = {(byte) 0xFF, 0x00, 0x00, 0x04, 0x15, 0x05, 0x20, 0x06};
    public static final byte[] RAW_NACK = {0x10, 0x00};
    /** Session error bit sent when the trip report checksum sent back is wrong. */
    public static final long TRL_CRC_BIT = 0x00080000L;

    public final String vuboxId;
    public final String address;
    public final byte[] sessionKey;
    public final byte[] sessionId;

    // What the car reports; a test may change them.
    public byte[] status = {(byte) 0xC5, 0x01, 0x2C, (byte) 0xA1, 0x2C, 0x32, (byte) 0x8C, 0x12, 0x34};
    public byte[] statusLp = {(byte) 0x95, (byte) 0x64, (byte) 0xC8, (byte) 0xA5, (byte) 0xA8, 0x0F, 0x03};
    public byte[] statusHp = {0x00, 0x01, (byte) 0xE2, 0x40, (byte) 0xCB, 0x10, (byte) 0x80, (byte) 0x81, 0x35, (byte) 0xA0};
    public byte[] configuration = {0x2D, (byte) 0x8F, 0x03};
    public byte[] gps = {0x04, 0x02, (byte) 0xEB, (byte) 0xAE, 0x40, 0x00, 0x22, 0x4B, 0x08, 0x00, (byte) 0xB4, 0x65, 0x4F, 0x1A, 0x00};
    public byte[] tripReport = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70};
    /** Error bits of the next session command's answer (command error bits for a bulk). */
    public long errorBits = 0;

    /** Every encrypted request received: category, frame id, then its data. */
    public final List<byte[]> requests = new ArrayList<>();
    /** The signing of the last answer that carried one. */
    public byte[] lastSigning;

    private final SecureRandom random = new SecureRandom();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private int payloadSize = 16;
    private byte sequence = 0;
    private byte[] pending;
    private byte[] challenge;

    public VuboxStandIn(String vuboxId, String address, byte[] sessionKey, byte[] sessionId) {
        this.vuboxId = vuboxId;
        this.address = address;
        this.sessionKey = sessionKey;
        this.sessionId = sessionId;
    }

    /** Shows itself to every scan running on the adapter. */
    public void advertise(BluetoothAdapter adapter) {
        String name = "VuBox-" + vuboxId;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] nameRecord = concat(new byte[]{(byte) (name.length() + 1), 0x09}, name.getBytes());
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(nameRecord), -60, 0);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortId));
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService notifyService = new BluetoothGattService(uuid(0x1911), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(uuid(0x2011), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        notifyService.addCharacteristic(notifyCharacteristic);
        BluetoothGattService writeService = new BluetoothGattService(uuid(0x1921), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeService.addCharacteristic(new BluetoothGattCharacteristic(uuid(0x2021),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(notifyService);
        shadow.addDiscoverableService(writeService);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        phone = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                // Frames carry 48 payload bytes from an MTU of 55 on, 16 below.
                payloadSize = mtu >= 55 ? 48 : 16;
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                phone.onCharacteristicWrite(g, characteristic, status);
                receive(characteristic.getValue().clone());
            }
        });
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, gatt.getDevice());
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    private void receive(byte[] frame) {
        if (Arrays.equals(frame, RAW_PREFIX)) {
            send(RAW_NACK);
            return;
        }
        // Header: flag, total, index, length. Plain frames (authentication) keep only their
        // length; encrypted ones carry whole cipher blocks.
        boolean plain = frame[0] != 0x01;
        if (frame[2] == 1) {
            incoming.reset();
        }
        incoming.write(frame, 4, plain ? frame[3] & 0xFF : frame.length - 4);
        if (frame[2] != frame[1]) {
            return;
        }
        byte[] message = incoming.toByteArray();
        if (plain) {
            // The session id, then a four-byte timestamp.
            boolean known = Arrays.equals(Arrays.copyOf(message, message.length - 4), sessionId);
            answer(0, 0, new byte[]{(byte) (known ? 0x00 : 0x08)});
        } else {
            request(crypt(Cipher.DECRYPT_MODE, message));
        }
    }

    private void request(byte[] plain) {
        int category = plain[0];
        int frameId = plain[1] & 0xFF;
        byte[] data = Arrays.copyOfRange(plain, 5, 5 + (((plain[3] & 0xFF) << 8) | (plain[4] & 0xFF)));
        requests.add(concat(new byte[]{plain[0], plain[1]}, data));
        if (category == 6 || category == 17) {
            byte[] reading = category == 17 ? gps : frameId == 65 ? status : frameId == 66 ? statusLp
                    : frameId == 67 ? statusHp : configuration;
            answer(category, frameId, reading);
        } else if (category == 22) {
            checkOrigin(data);
        } else {
            // A session command is held until the phone proves its origin.
            pending = concat(new byte[]{plain[0], plain[1]}, data);
            challenge = new byte[16];
            random.nextBytes(challenge);
            answer(0x16, 0x01, challenge);
        }
    }

    private void checkOrigin(byte[] reply) {
        byte[] key = vuboxId.toLowerCase().getBytes();
        boolean origin = challenge != null && reply.length == challenge.length;
        for (int i = 0; origin && i < reply.length; i++) {
            origin = reply[i] == (byte) (challenge[i] ^ key[i % key.length]);
        }
        answer(0x16, 0x02, new byte[]{(byte) (origin ? 0 : 1), pending[0], pending[1]});
        if (origin) {
            answer(pending[0], pending[1] & 0xFF, commandAnswer());
        }
    }

    private byte[] commandAnswer() {
        int category = pending[0];
        int frameId = pending[1] & 0xFF;
        byte[] data = Arrays.copyOfRange(pending, 2, pending.length);
        if (category == 32 && frameId == 80) {
            return tripReport;
        }
        long bits = errorBits;
        errorBits = 0;
        if (category == 32 && (frameId == 20 || frameId == 2)) {
            // Cancel and end open with the trip report checksum, left out when it is zero.
            int checksum = data.length % 4 == 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : 0;
            if (checksum != crc16(tripReport)) {
                bits |= TRL_CRC_BIT;
            }
        }
        byte[] errors = {(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
        if (category == 34 || frameId == 64 || frameId == 65) {
            return errors;
        }
        lastSigning = sign();
        return concat(errors, lastSigning);
    }

    /** A 48-byte signing of the command and its challenge. */
    private byte[] sign() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-384");
            digest.update(sessionKey);
            digest.update(pending);
            return digest.digest(challenge);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-16/CCITT-FALSE, one bit at a time. */
    static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (int bit = 0; bit < bytes.length * 8; bit++) {
            boolean in = ((bytes[bit / 8] >> (7 - bit % 8)) & 1) == 1;
            boolean top = (crc & 0x8000) != 0;
            crc = (crc << 1) & 0xFFFF;
            if (in != top) {
                crc ^= 0x1021;
            }
        }
        return crc;
    }

    private void answer(int category, int frameId, byte[] data) {
        // Category, frame id, sequence, two-byte length, data, zeros up to one byte less than a
        // whole number of payloads, so that the cipher text fills its frames.
        int size = payloadSize - 1;
        while (size < 5 + data.length) {
            size += payloadSize;
        }
        byte[] plain = new byte[size];
        plain[0] = (byte) category;
        plain[1] = (byte) frameId;
        plain[2] = sequence++;
        plain[3] = (byte) (data.length >> 8);
        plain[4] = (byte) data.length;
        System.arraycopy(data, 0, plain, 5, data.length);
        byte[] cipher = crypt(Cipher.ENCRYPT_MODE, plain);
        int total = cipher.length / payloadSize;
        for (int i = 0; i < total; i++) {
            send(concat(new byte[]{0x01, (byte) total, (byte) (i + 1), (byte) payloadSize},
                    Arrays.copyOfRange(cipher, i * payloadSize, (i + 1) * payloadSize)));
        }
    }

    private byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(Arrays.copyOf(vuboxId.getBytes(), 16)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(byte[] frame) {
        new Handler(Looper.getMainLooper()).post(() -> {
            notifyCharacteristic.setValue(frame);
            phone.onCharacteristicChanged(gatt, notifyCharacteristic);
        });
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
