/*
 * Parses a raw BLE advertising record into its service UUIDs and complete local name. It walks the
 * length-type-data structures in little-endian order. A null record gives an empty UUID list and a
 * null name.
 */
package com.ralrabex.devices.ble;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleUtil {

    private final static String TAG = "BleUtil";

    public static BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<UUID>();
        String name = null;
        if (advertisedData == null) {
            return new BleAdvertisedData(uuids, name);
        }

        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        // Each structure starts with a length byte that counts the type byte plus the data, so at
        // least three bytes must remain; a zero length marks trailing padding.
        while (buffer.remaining() > 2) {

            byte length = buffer.get();
            if (length == 0) break;
            byte type = buffer.get();
            switch (type) {
                case 0x02:// Partial list of 16-bit UUIDs
                case 0x03:// Complete list of 16-bit UUIDs
                    // Because length still includes the type byte, a length of 3 yields one UUID
                    // and stops at 1.
                    while (length >= 2) {
                        // The 16-bit value is placed in the Bluetooth base UUID; for example,
                        // bytes 0F 18 read little-endian give 0x180F, which becomes
                        // "0000180f-0000-1000-8000-00805f9b34fb".
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;

                case 0x06:// Partial list of 128-bit UUIDs
                case 0x07:// Complete list of 128-bit UUIDs
                    // Loop through the advertised 128-bit UUID's.
                    while (length >= 16) {
                        // Little-endian order stores the low 64 bits first, so lsb is read before
                        // msb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x09:// Complete local name
                    // length minus the type byte gives the number of name bytes.
                    byte[] nameBytes = new byte[length - 1];
                    buffer.get(nameBytes);
                    try {
                        name = new String(nameBytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
            }
        }
        return new BleAdvertisedData(uuids, name);
    }
}
