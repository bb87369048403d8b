/*
 * Builds the byte frames for an app notification sent to the band. serialize picks one of two
 * formats by getContent: a single notice frame whose title is cut to 32 bytes, or a run of
 * fixed-size segments carrying the title and the content, each starting with 0xC1, 4 and the
 * message id. In segment mode, appendSegments fills the segments and fixSegmentHeader rewrites
 * every segment's count and checksum after each chunk. buildContentBuffer then joins the segments.
 * Both formats rely on checksum, which sums the bytes written so far and leaves the buffer
 * position where it was.
 */
package com.calrovia.android.ble.device.band.ancs.model;

import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.helper.StringHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用消息体
 */
public class AppMessage implements ByteSerializable {

    /**
     * ID
     */
    private int id;
    /**
     * 消息类型
     */
    private MessageType messageType;
    /**
     * 标题
     */
    private String title;
    /**
     * 标题长度
     */
    private int titleLength = -1;
    /**
     * 内容
     */
    private String content;
    /**
     * 内容长度
     */
    private int contentLength = -1;
    /**
     * 未读条数
     */
    private int unreadCount;
    /**
     * 获取内容
     */
    private boolean getContent = false;
    /**
     * 是否发送成功
     */
    private boolean writeSuccess = false;
    /**
     * 重发次数
     */
    private int resendCount;

    /**
     * ID 自增
     */
    private static int idCounter;

    /**
     * 构造方法
     */
    public AppMessage() {
        // Each new message takes the next value of the shared static counter, so the first one
        // gets id 1; setId can replace it afterwards.
        id = ++idCounter;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置内容长度
     */
    public void setContentLength(int contentLength) {
        // A value other than -1 puts the content into the segment frames, cut to that many bytes;
        // the default -1 leaves it out.
        this.contentLength = contentLength;
    }

    /**
     * 设置获取内容
     */
    public void setGetContent(boolean getContent) {
        // true switches serialize to the segmented title/content frames; the default false gives
        // the single notice frame.
        this.getContent = getContent;
    }

    /**
     * 设置ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置消息类型
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * 设置重发次数
     */
    public void setResendCount(int resendCount) {
        this.resendCount = resendCount;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置标题长度
     */
    public void setTitleLength(int titleLength) {
        // A value other than -1 puts the title into the segment frames, cut to that many bytes;
        // the default -1 leaves it out.
        this.titleLength = titleLength;
    }

    /**
     * 设置未读条数
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 设置是否发送成功
     */
    public void setWriteSuccess(boolean writeSuccess) {
        this.writeSuccess = writeSuccess;
    }

    @Override
    public byte[] serialize() {
        ByteBuffer messageBody;
        if (!getContent) {
            // 获取应用通知消息
            byte[] titles = StringHelper.trimWithByteLen(title, 32).getBytes();
            int length = titles.length;
            // Capacity is the title bytes plus 13: 11 header bytes (type 1, state 1, app id 2,
            // unread 1, id 4, length 2) and a 2-byte checksum, so a 20-byte title gives a 33-byte
            // frame. unreadCount is cast to one byte and appId to a short, so only their low 8 and
            // 16 bits are kept.
            messageBody = ByteBuffer.allocate(length + 8 + 5).order(ByteOrder.BIG_ENDIAN).put((byte)4) // 通知类型码
                .put((byte)0) // 消息状态0，为增加消息
                .putShort((short)messageType.getAppId()) // 应用ID
                .put((byte)unreadCount) // 未读消息条数
                .putInt(id) // 消息ID
                .putShort((short)length) // 消息头长度
                .put(titles);
            // checksum sums bytes from 0 up to the current position (header and title) and leaves
            // the position there, so the low 16 bits of the sum are appended big-endian as the
            // last two bytes.
            messageBody.put(ByteBuffer.allocate(2).putShort((short)checksum(messageBody)).array());
        }
        else {
            // 获取应用通知内容
            messageBody = buildContentBuffer();
            messageBody.flip();
        }
        // array() returns the whole backing array, whatever the position or limit are.
        return messageBody.array();
    }

    // ********** 处理分段内容 start **********

    /**
     * 单个分段可写入数据的最大位置（分段容量为该值 + 2）
     */
    private static final int SEGMENT_MAX_SIZE = 248;

    /**
     * 构建内容缓冲区
     */
    private ByteBuffer buildContentBuffer() {
        byte[] titles = null;
        byte[] messageContent = null;
        final String content = this.content;
        final String title = this.title;
        // 标题
        if (titleLength != -1) {
            // Title bytes are cut to titleLength; an empty result is replaced by a single space,
            // so the field still produces a chunk.
            titles = StringHelper.trimWithByteLen(title, titleLength).getBytes();
            if (titles.length == 0) {
                titles = " ".getBytes();
            }
        }
        // 内容
        if (contentLength != -1) {
            messageContent = StringHelper.trimWithByteLen(content, contentLength).getBytes();
            // Content gets the same rule: an empty result becomes one space.
            if (messageContent == null || messageContent.length == 0) {
                messageContent = " ".getBytes();
            }
        }

        // 组装分段
        List<ByteBuffer> segments = new ArrayList<>();
        // Title chunks go first under mark 2, then content chunks under mark 3, which continue in
        // the last segment if it still has room; a null array (length left at -1) adds nothing.
        appendSegments(segments, (byte)2, titles);
        appendSegments(segments, (byte)3, messageContent);

        // 组装：每个分段多占一个字节
        ByteBuffer segmentsBuffer = ByteBuffer.allocate(segments.size() * (SEGMENT_MAX_SIZE + 2) + segments.size());
        Stream.of(segments).forEach(segment -> appendBuffer(segmentsBuffer, segment));
        segmentsBuffer.flip();

        // Only the bytes actually written are copied out, so the result length is each segment's
        // used length plus one, summed.
        byte[] allBytes = new byte[segmentsBuffer.limit()];
        segmentsBuffer.get(allBytes, 0, allBytes.length);
        return ByteBuffer.wrap(allBytes);
    }

    /**
     * 增加缓冲区 byte[] 组装
     *
     * @param buffer 源缓冲区
     * @param segment 目标缓冲区
     */
    private static void appendBuffer(ByteBuffer buffer, ByteBuffer segment) {
        // flip makes the limit the segment's written length; the copy target is one byte longer,
        // so a zero byte follows each segment in the joined buffer.
        segment.flip();
        byte[] allBytes = new byte[segment.limit() + 1];
        segment.get(allBytes, 0, allBytes.length - 1);
        buffer.put(allBytes);
    }

    /**
     * 增加分段数据
     *
     * @param segments 分段数据集合
     */
    private void appendSegments(List<ByteBuffer> segments, byte mark, byte[] messages) {
        // A null array means that field is not sent, and no segment is created for it.
        if (messages == null) {
            return;
        }
        for (int from = 0; from < messages.length; ) {
            ByteBuffer segment = null;
            if (!segments.isEmpty()) {
                segment = segments.get(segments.size() - 1);
            }
            // 第一个 或 分段装满
            if (segment == null || segment.position() >= SEGMENT_MAX_SIZE) {
                // A new segment opens when none exists or the last one has reached position 248.
                // Its header is 0xC1, 4, the 4-byte id, a count byte at index 6 filled in later,
                // and a 1-based sequence number at index 7, so the mark starts at index 8.
                segment = ByteBuffer.allocate(SEGMENT_MAX_SIZE + 2).put((byte)0xC1).put((byte)4).putInt(id);
                segment.position(segment.position() + 1); // 跳过分段总数
                segments.add(segment);
                segment.put((byte)segments.size()); // 序号
            }
            // Every chunk repeats the mark and the full field length, not the length of the chunk
            // itself.
            segment.put(mark) // 标
                .putShort((short)messages.length); // 分段内容总长

            // 尽可能写入最大数据长
            final int end = Math.min(SEGMENT_MAX_SIZE - segment.position(), messages.length - from) + from;
            segment.put(Arrays.copyOfRange(messages, from, end));
            from = end;

            // 修复头
            final ByteBuffer fixed = segment;
            // After each chunk every segment is revisited, because opening a segment changes the
            // total stored at index 6 of all of them, and each checksum must then be recomputed.
            Stream.of(segments).forEach(source -> fixSegmentHeader(segments, fixed, source));
        }
    }

    /**
     * 修复分段包头
     */
    private void fixSegmentHeader(List<ByteBuffer> segments, ByteBuffer fixed, ByteBuffer source) {
        final int mark = source.position();
        // Index 6 of each segment holds the current segment total; the position is saved before
        // the write and restored after it.
        source.position(6); // 分段总数
        source.put((byte)segments.size());
        source.position(mark);
        if (source == fixed) {
            // The segment just written gets its checksum appended after its data, which moves its
            // position past it; in the example above, segment 1 ends at 250 and segment 2 at 76.
            fixed.putShort((short)checksum(fixed));
        } else {
            // 更新已有分段末尾的校验和
            source.position(mark - 2);
            source.putShort((short)checksum(source));
        }
    }

    // ********** 处理分段内容 end **********

    /**
     * 校验和
     */
    private int checksum(ByteBuffer messageBody) {
        // flip sets the limit to the position and the position to 0, so only written bytes are
        // summed. Reading them all returns the position to its old value, and resetting the limit
        // to capacity lets writing continue from there.
        messageBody.flip();
        int result = 0x00;
        while (messageBody.hasRemaining()) {
            // Bytes are added as unsigned 0–255 values; callers keep only the low 16 bits of the
            // sum.
            result += messageBody.get() & 0xFF;
        }
        messageBody.limit(messageBody.capacity());
        return result;
    }

    @Override
    public String toString() {
        return "AppMessage{" + "id=" + id + ", messageType=" + messageType + ", title='" + title + '\'' + ", content='"
            + content + '\'' + ", unreadCount=" + unreadCount + '}';
    }

    public int getId() {
        return id;
    }

    public int getResendCount() {
        return resendCount;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
