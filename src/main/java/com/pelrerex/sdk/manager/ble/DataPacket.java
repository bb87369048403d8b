package com.pelrerex.sdk.manager.ble;

import java.nio.ByteBuffer;

/**
 * One protocol frame: head, message body, CRC32, held in buffer. A concrete protocol
 * (SleepDotPacket) lays them out; the nested types are the parts every protocol shares.
 */
public abstract class DataPacket {
	public ByteBuffer buffer;
	public BasePacketHead head;
	public BasePacketBody msg;
	public int crc32;

	/** Whether the CRC at the end of buf matches its content. */
	public abstract boolean check(ByteBuffer buf);

	public abstract boolean parse(ByteBuffer buf);

	public abstract ByteBuffer parseBuffer(ByteBuffer buf);

	public abstract ByteBuffer fillBuffer(ByteBuffer buf);

	/** The key a reply is matched to its request by. */
	public abstract Object buildCallbackKey();

	public abstract static class BasePacketHead {
		private static short sSequence;

		public byte version;
		public byte frameType;
		public byte frameCount;
		public byte frameNum;
		public byte msgSeq;
		public short deviceType;

		/** The next message sequence number, 1..255 then again from 0. */
		public static synchronized short getSenquence() {
			sSequence = (short) ((sSequence + 1) & 0xFF);
			return sSequence;
		}

		public abstract ByteBuffer parseBuffer(ByteBuffer buf);

		public abstract ByteBuffer fillBuffer(ByteBuffer buf);
	}

	public abstract static class BasePacketBody {
		public byte type;
		public BasePacket content;
		/** The body bytes after the type, as unsigned values. */
		private short[] packetBody;

		public BasePacketBody() {
		}

		public BasePacketBody(byte type, BasePacket content) {
			this.type = type;
			this.content = content;
		}

		public short[] getPacketBody() {
			return packetBody;
		}

		public void setPacketBody(short[] packetBody) {
			this.packetBody = packetBody;
		}

		public abstract ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buf);

		public abstract ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buf);
	}

	/** A message content; the base one is empty. */
	public static class BasePacket {
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			return buf;
		}

		public ByteBuffer fillBuffer(ByteBuffer buf) {
			return buf;
		}
	}

	/** A reply that carries a response code (0 = success). */
	public static class BaseRspPacket extends BasePacket {
		public short rspCode;

		public BaseRspPacket() {
		}

		public BaseRspPacket(short rspCode) {
			this.rspCode = rspCode;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.put((byte) rspCode);
			return buf;
		}
	}

	/** The firmware-upgrade summary: image length and checksums. */
	public static class BaseUpdateSummary extends BasePacket {
		public int length;
		public int desCrc32;
		public int binCrc32;

		public BaseUpdateSummary() {
		}

		public BaseUpdateSummary(int length, int desCrc32, int binCrc32) {
			this.length = length;
			this.desCrc32 = desCrc32;
			this.binCrc32 = binCrc32;
		}
	}

	/** One firmware chunk: offset 4, length 2, data. */
	public static class UpdateDetail extends BasePacket {
		public int offset;
		public short len;
		public byte[] data;

		public UpdateDetail(int offset, short len, byte[] data) {
			this.offset = offset;
			this.len = len;
			this.data = data;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.putInt(offset);
			buf.putShort(len);
			buf.put(data, 0, len & 0xFFFF);
			return buf;
		}
	}

	/** A request whose content is given as raw bytes. */
	public static class CommonReq extends BasePacket {
		public byte[] content;

		public CommonReq(byte[] content) {
			this.content = content;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			if (content != null) {
				buf.put(content);
			}
			return buf;
		}
	}
}
