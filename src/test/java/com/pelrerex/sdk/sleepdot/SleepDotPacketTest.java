/*
 * Checks SleepDotPacket without a device, in two directions. It builds a collection-setting packet
 * and compares its raw bytes. It also parses a device answer made by answer(), checks its callback
 * key, and shows that changing one byte makes the CRC check fail. Both directions use the same
 * tail, TAIL.
 */
package com.pelrerex.sdk.sleepdot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.manager.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/** Sleep-dot packets as the SDK builds them and parses the device's answers; the CRC check (the SDK logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SleepDotPacketTest {
    private static final byte[] TAIL = {0x24, 0x5F, 0x40, 0x2D};

    @Test
    public void collectionSettingIsFramedWithItsCrcAndTail() {
        SleepDotPacket.WeekBase everyDay = new SleepDotPacket.WeekBase();
        // Only Monday and Sunday are set; the days byte itself is not asserted.
        everyDay.bMON = everyDay.bSUN = true;
        SleepDotPacket packet = new SleepDotPacket();
        packet.msg = new SleepDotPacket.PacketBody((byte) 0x21, new SleepDotPacket.SleepCfg((byte) 22, (byte) 40, (short) 570, everyDay));
        packet.fill((byte) 3, (byte) 1, (byte) 1, (byte) 5, DeviceType.DEVICE_TYPE_SLEEPDOT.getType());
        byte[] frame = Arrays.copyOf(packet.buffer.array(), packet.buffer.limit());

        assertTrue(packet.check());
        // The key is the message type in decimal, then "_" and the sequence byte passed to fill:
        // 0x21 = 33 and 5 give "33_5"; below, 0x40 = 64 with sequence 9 gives "64_9".
        assertEquals("33_5", packet.buildCallbackKey());
        // head (7), type 0x21, SET, 22:40, 570 minutes, days, CRC, tail
        assertEquals(0x21, frame[7]);
        // 1 marks SET, then 22 and 40; 570 = 0x023A is written high byte first.
        assertArrayEquals(new byte[]{1, 22, 40, 0x02, 0x3A}, Arrays.copyOfRange(frame, 8, 13));
        assertArrayEquals(TAIL, Arrays.copyOfRange(frame, frame.length - 4, frame.length));
    }

    @Test
    public void answerIsParsedAndAChangedByteFailsTheCrc() {
        // The type sits at index 7, so the content {0, 87} fills indexes 8 and 9, and 87 is the
        // battery value.
        byte[] frame = answer(9, 0x40, new byte[]{0, 87});
        SleepDotPacket packet = new SleepDotPacket();
        packet.parseBuffer(ByteBuffer.wrap(frame));
        assertTrue(packet.check(ByteBuffer.wrap(frame)));
        assertEquals("64_9", packet.buildCallbackKey());
        assertEquals(87, ((SleepDotPacket.DevicePowerRsp) packet.msg.content).batteryPer);

        // Changing the battery byte without recomputing the CRC must fail the check.
        frame[9] = 88;
        assertFalse(packet.check(ByteBuffer.wrap(frame)));
    }

    /** A device answer: version, frame type 3, count, number, sequence, device type, message type, content, CRC32, tail. */
    private static byte[] answer(int seq, int type, byte[] content) {
        // 16 = 5 head bytes + 2 device type + 1 type + 4 CRC + 4 tail.
        ByteBuffer b = ByteBuffer.allocate(16 + content.length);
        b.put(new byte[]{0, 3, 1, 1, (byte) seq}).putShort(DeviceType.DEVICE_TYPE_SLEEPDOT.getType()).put((byte) type).put(content);
        CRC32 crc = new CRC32();
        // The CRC covers every byte before it and is written big-endian.
        crc.update(b.array(), 0, b.position());
        return b.putInt((int) crc.getValue()).put(TAIL).array();
    }
}
