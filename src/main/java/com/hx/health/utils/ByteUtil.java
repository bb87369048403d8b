/*
 * Byte-level helpers for a device protocol: readers over an InputStream or over a List<Integer>
 * holding one byte value per element, int-to-byte-array writers in both byte orders, a
 * fourteen-byte command frame with a timestamp and sum checksum, and BigDecimal division. Each
 * reader advances the public static length cursor, so a message is parsed by setting length
 * (homeBackFlag sets it to 3) and then calling readers in the order the fields appear. Most List
 * readers catch errors, print them and return -1, an empty array or an empty string; stream
 * readers pass IOException up.
 */
package com.hx.health.utils;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import top.defaults.logger.Logger;

public class ByteUtil {


    /**
     * compareTo ignores scale, so "0.00" also counts as zero and gives null; divDecimal("1", "3",
     * 2) gives 0.33 by half-up rounding.
     */
    public static BigDecimal divDecimal(Object numer, Object denom, int scale) {
        BigDecimal d = toDecimal(denom);
        if (d.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        BigDecimal n = toDecimal(numer);
        return n.divide(d, scale, RoundingMode.HALF_UP);
    }

    /**
     * Parses the object's toString, so a Double 0.1 becomes exactly 0.1 rather than its binary
     * value; unparsable text throws NumberFormatException.
     */
    public static BigDecimal toDecimal(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        return new BigDecimal(o.toString());
    }


    /**
     * Big-endian: b[0] is the high byte. readFully throws EOFException when fewer than four bytes
     * remain, after length has already moved.
     */
    public static float readFloat(InputStream stream) throws IOException {
        byte[] b = new byte[4];
        length += 4;
        new DataInputStream(stream).readFully(b);
        // The decimal constants are the masks 0xFF00, 0xFF0000 and 0xFF000000, clearing the sign
        // extension each shifted byte would bring.
        int i = (
                b[3] & 255) | (b[2] << 8 & '\uff00') | (b[1] << 16 & 16711680) | (b[0] << 24 & -16777216);

        System.out.println("readFloat: " + b);
        return Float.intBitsToFloat(i);
    }

    /**
     * The hex round trip yields the byte value, e.g. 0xA5 gives "a5" and 165. At end of stream
     * read gives -1, whose hex "ffffffff" parses to 4294967295 and shortValue cuts back to -1.
     */
    public static short readU8(InputStream stream) throws IOException {
        int[] b = {stream.read()};
        length++;
        String i = Integer.toHexString(b[0]);
        System.out.println("readU8: " + i);
        BigInteger bigInteger = new BigInteger(i, 16);
        return bigInteger.shortValue();
    }

    /**
     * Little-endian: bytes 0x34, 0x12 give "12" + "34" = 0x1234 = 4660. Only the low byte is
     * zero-padded, which keeps 0x05, 0x00 as "0" + "05" = 5.
     */
    public static int readU16(InputStream stream) throws IOException {
        int[] b = {stream.read(), stream.read()};
        length += 2;
        String i = Integer.toHexString(b[1]) + String.format("%02x", b[0]);
        System.out.println("readU16: " + i);
        BigInteger bigInteger = new BigInteger(i, 16);
        return bigInteger.intValue();
    }

    /**
     * Same little-endian order over four bytes, e.g. 01 00 00 00 gives 1; a long keeps values
     * above 2^31 positive.
     */
    public static long readU32(InputStream stream) throws IOException {
        int[] b = {stream.read(), stream.read(), stream.read(), stream.read()};
        length += 4;
        String i = Integer.toHexString(b[3]) + String.format("%02x", b[2]) + String.format("%02x", b[1]) + String.format("%02x", b[0]);
        System.out.println("readU32: " + i);
        BigInteger bigInteger = new BigInteger(i, 16);
        return bigInteger.longValue();
    }

    /**
     * The bytes are reversed in place before UTF-8 decoding, so 'a', 'b', 'c' on the stream give
     * "cba".
     */
    public static String readString(InputStream stream, int strlen) throws IOException {
        byte[] bytes = new byte[strlen];
        length += strlen;
        new DataInputStream(stream).readFully(bytes);
        System.out.println("readString: " + bytes);
        testReverseSelf(bytes);
        return new String(bytes, "UTF-8");
    }

    public static short readEnum(InputStream stream) throws IOException {
        return readU8(stream);
    }

    /**
     * Swaps from both ends toward the middle; arrays of length 0 or 1 are left unchanged.
     */
    public static void testReverseSelf(byte[] args) {
        int start = 0;
        int end = args.length - 1;
        while (start < end) {
            byte temp = args[end];
            args[end] = args[start];
            args[start] = temp;
            start++;
            end--;
        }
    }

    /**
     * 直接byte
     *
     * @param str
     */
    public static void u16Byte(String str) {
        // Uses the platform default charset; each byte is only logged and nothing is returned.
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            Logger.d("encodeHEX", "bytes===" + bytes[i]);
        }
    }

    /**
     * 16进制 转成十进制
     *
     * @param hexString
     */
    public static void decodeHEX(String hexString) {
        // intValue keeps the low 32 bits, so "ffffffff" logs -1; non-hex text throws
        // NumberFormatException.
        BigInteger bigInteger = new BigInteger(hexString, 16);
        int decodeHEX = bigInteger.intValue();
        Logger.d("decodeHEX", "number===" + decodeHEX);
    }

    /**
     * 16进制 转成十进制
     *
     * @param hexString
     */
    public static int getDecodeHEX(String hexString) {
        // Same parse as decodeHEX but returned, e.g. "1a" gives 26.
        BigInteger bigInteger = new BigInteger(hexString, 16);
        return bigInteger.intValue();
    }

    public static void strToBytes(int string) {
        // Logs the character codes of the hex digits, e.g. 26 becomes "1a" and logs 49 and 97.
        String hexStr = Integer.toHexString(string);
        byte[] bytes = hexStr.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            Logger.d("encodeHEX", "bytes===" + bytes[i]);
        }
        Logger.d("encodeHEX", "hexStr===" + hexStr);
    }

    /**
     * 将byte转换为无符号int
     *
     * @param b 将要转换的byte
     * @return 0-255之间的整数
     */
    public static int byteToInt(byte b) {
        int val = b & 0xff;
        // Adding 256 forces a nine-digit binary string, so substring(1) shows all eight bits with
        // leading zeros: 5 gives 100000101, shown as 00000101.
        String binaryval = Integer.toBinaryString(val + 256);
        Logger.d("byteToInt", "int 是:" + val);
        Logger.d("byteToInt", "二进制 是:" + binaryval.substring(1));
        return val;
    }

    /**
     * Little-endian: arr[0] is the lowest byte, so 0x01020304 gives {4, 3, 2, 1}.
     */
    public static byte[] intToByteArr(int val) {
        System.out.println("int 是:" + val);
        byte[] arr = new byte[4];
        arr[0] = (byte) ((val) & 0xFF);
        arr[1] = (byte) ((val >> 8) & 0xFF);
        arr[2] = (byte) ((val >> 16) & 0xFF);
        arr[3] = (byte) ((val >> 24) & 0xFF);
        System.out.print("转换后的字节数组是:");
        for (byte b : arr) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return arr;
    }

    /**
     * Takes a string of binary digits, pads zeros on the right to a multiple of eight and packs
     * each eight digits into one byte: "101" becomes "10100000", which is 160 and casts to -96. An
     * empty string gives an empty array.
     */
    public static byte[] string2bytes(String num) {
        StringBuilder stringBuilder = new StringBuilder(num);
        int len = stringBuilder.length() % 8;
        int newLen = 8 - len;
        // Without this check an already aligned string would gain a whole extra zero byte, since
        // newLen is 8 when len is 0.
        if (len > 0) {
            for (int i = 0; i < newLen; i++) {
                stringBuilder.append("0");
            }
        }
        //补全之后的2进制字符串
        int loop = stringBuilder.length() / 8;
        byte[] bytes = new byte[loop];
        for (int i = 0; i < loop; i++) {
            byte b = (byte) Integer.parseInt(stringBuilder.substring(i * 8, i * 8 + 8), 2);
            bytes[i] = b;
        }
        return bytes;
    }

    /**
     * Reads the element at the cursor as one unsigned byte. A short list throws inside get before
     * length moves, so the cursor stays put and -1 is returned.
     */
    public static short readU8(List<Integer> listMsg) {
        try {
            int[] b = {listMsg.get(length)};
            length++;
            String i = Integer.toHexString(b[0]);
            System.out.println("readU8: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.shortValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int[] readS16(List<Integer> listMsg) {
        try {
            // Returns the two raw elements in list order rather than a combined number, and
            // advances the cursor by two.
            int[] sixteen = {listMsg.get(length), listMsg.get(length + 1)};
            length += 2;
            String i = Integer.toHexString(sixteen[1]) + Integer.toHexString(sixteen[0]);
            System.out.println("readS16: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return sixteen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{};
    }

    public static short homeBackFlag(List<Integer> listMsg) {
        // Resets the cursor to 3, reads index 3 and leaves length at 4, so the readers that follow
        // continue after it.
        length = 3;
        try {
            int[] b = {listMsg.get(3)};
            length++;
            String i = Integer.toHexString(b[0]);
            System.out.println("readU8: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.shortValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static int readU16(List<Integer> listMsg) {
        try {
            // Little-endian, second element high, as in the stream version.
            int[] b = {listMsg.get(length), listMsg.get(length + 1)};
            length += 2;
            String i = Integer.toHexString(b[1]) + String.format("%02x", b[0]);
            System.out.println("readU16: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int readU16FA(List<Integer> listMsg) {
        try {
            int[] b = {listMsg.get(length), listMsg.get(length + 1)};
            length += 2;
            // Big-endian: the first element is the high byte, so 0x12, 0x34 give 0x1234 = 4660.
            String i = Integer.toHexString(b[0]) + String.format("%02x", b[1]);
            System.out.println("readU16: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int readU16FABig(List<Integer> listMsg) {
        try {
            int[] b = {listMsg.get(length), listMsg.get(length + 1)};
            length += 2;
            // Same order as readU16: the second element is the high byte.
            String i = Integer.toHexString(b[1]) + String.format("%02x", b[0]);
            System.out.println("readU16: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long readU32(List<Integer> listMsg) {
        try {
            Logger.d("readU32", "" + length);
            // Four elements little-endian, e.g. 1, 0, 0, 0 gives 1.
            int[] b = {listMsg.get(length), listMsg.get(length + 1), listMsg.get(length + 2), listMsg.get(length + 3)};
            Logger.d("readU32", "" + b.toString());
            length += 4;
            String i = Integer.toHexString(b[3]) + String.format("%02x", b[2]) + String.format("%02x", b[1]) + String.format("%02x", b[0]);
            System.out.println("readU32: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long readU32FA(List<Integer> listMsg) {
        try {
            Logger.d("readU32", "" + length);
            // Same little-endian order and cursor step as readU32.
            int[] b = {listMsg.get(length), listMsg.get(length + 1), listMsg.get(length + 2), listMsg.get(length + 3)};
            Logger.d("readU32", "" + b.toString());
            length += 4;
            String i = Integer.toHexString(b[3]) + String.format("%02x", b[2]) + String.format("%02x", b[1]) + String.format("%02x", b[0]);
            System.out.println("readU32: " + i);
            BigInteger bigInteger = new BigInteger(i, 16);
            return bigInteger.longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String readString(List<Integer> listMsg, int strLen) {
        try {
            byte[] bytes = new byte[strLen];
            int d = 0;
            // Copies up to strLen elements, stopping at the first zero, and decodes GB2312. The
            // cursor still moves by the full strLen, so a zero-padded fixed field is skipped
            // whole: strLen 8 over 'O', 'K', 0, … gives "OK" and length grows by 8.
            for (int i = length; i < length + strLen; i++) {
                bytes[d] = (byte) (intToByte(listMsg.get(i)));
                if (bytes[d] == 0) {
                    Logger.d("跳出循环");
                    break;
                }
                d++;
            }
            byte[] bytes2 = new byte[d];
            for (int j = 0; j < d; j++) {
                bytes2[j] = bytes[j];
            }
            length += strLen;
            System.out.println("readString: " + bytes2);

            return new String(bytes2, "GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static float readFloat(List<Integer> listMsg) {
        // Unlike the stream version this is little-endian, element 0 being the lowest byte. No
        // catch here: a short list throws IndexOutOfBoundsException with length unchanged. The
        // result is cut to three decimals.
        byte[] floatBuff = new byte[4];
        int j = 0;
        for (int i = length; i < length + 4; i++) {
            floatBuff[j++] = ByteUtil.intToByte(listMsg.get(i));
        }
        length += 4;
        float number = Float.intBitsToFloat(((floatBuff[0] & 0xFF) << 0) |
                ((floatBuff[1] & 0xFF) << 8) |
                ((floatBuff[2] & 0xFF) << 16) |
                ((floatBuff[3] & 0xFF) << 24));
        float trim = trimFractionDigit(number, 3);
        return trim;
    }


    private static float trimFractionDigit(float originValue, int fs) {
        try {
            // toPlainString avoids exponent text such as 1.0E-5, so the dot index is reliable.
            // Digits are cut, not rounded: 3.14159 becomes "3.141"; -2.5 is padded to "-2.500".
            // Any parse failure returns 0.
            String s = new BigDecimal(Float.toString(originValue)).toPlainString();
            if (fs < 0)
                return originValue;
            int index = s.indexOf(".");
            if (fs == 0) {
                if (index == -1) {
                    return Float.valueOf(s);
                } else {
                    return Float.valueOf(s.substring(0, index));
                }
            }
            if (index == -1) {
                return Float.valueOf(s + "." + "0000000000000000".substring(0, fs));
            } else {
                return Float.valueOf((s + "0000000000000000").substring(0, index + fs + 1));
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Shared read cursor for every reader above; callers set it before parsing a message.
     */
    public static int length = 0;

    /**
     * 取int的低8位转为byte
     */
    public static byte intToByte(int x) {
        // Values above 127 wrap to negative, e.g. 200 gives -56.
        return (byte) (x & 0xFF);
    }

    /**
     * 上传循环发送的命令
     */
    public static byte[] uploadRLParams() {
        // Layout: [0] 126, [1] 80, [2] 17, [3] 0, [4] 6, [5..10] yy MM dd HH mm ss, [11..12]
        // checksum high then low, [13] 126.
        byte[] tempByte = new byte[13 + 1];
        byte[] bytes = intToByteArr1(126);
        System.arraycopy(bytes, 0, tempByte, 0, 1);

        byte[] bytesCommond = intToByteArr1(80);
        //分别copy到byte数组中
        System.arraycopy(bytesCommond, 0, tempByte, 1, 1);

        byte[] commandLen = intToByteArr1(17);
        //分别copy到byte数组中
        System.arraycopy(commandLen, 0, tempByte, 2, 1);

        byte[] cyclingId = intToByteArr1(0);
        //分别copy到byte数组中
        System.arraycopy(cyclingId, 0, tempByte, 3, 1);

        //周期单位
        byte[] cycleUnit = intToByteArr1(6);
        //分别copy到byte数组中
        System.arraycopy(cycleUnit, 0, tempByte, 4, 1);

        //时间 yy-MM-dd-HH-mm-ss
        String time = TimeUtils.Date2StrWithFormat("yy-MM-dd-HH-mm-ss", new Date());
        Log.e("akuy_time", time);
        // Each two-digit part becomes one byte, e.g. minute "07" gives 7.
        String[] split = time.split("-");
        int timeLen = 4;
        for (int i = 0; i < split.length; i++) {
            byte[] timeByte = intToByteArr1(Integer.parseInt(split[i]));
            System.arraycopy(timeByte, 0, tempByte, timeLen + 1, 1);
            timeLen++;
        }

        // Sums indices 0 to 11, while index 11 is still zero.
        byte[] cyclingIdVerify = calculateVerifyCode(tempByte);
        //分别copy到byte数组中
        System.arraycopy(cyclingIdVerify, 0, tempByte, timeLen + 1, 2);

        byte[] bytes7a = intToByteArr1(126);
        System.arraycopy(bytes7a, 0, tempByte, timeLen + 3, 1);
        return tempByte;
    }

    // 计算校验和 (除最后两个字节外所有字节之和)
    public static byte[] calculateVerifyCode(byte[] data) {
        // Bytes are added as signed values, so 0x80 counts as -128; the sum comes back high byte
        // first, e.g. 300 gives {1, 44}.
        int sumNumber = 0;
        for (int i = 0; i < data.length - 2; i++) {
            sumNumber += (data[i]);
        }
        byte[] bigBag = ByteUtil.intToByteArr2_(sumNumber);
        Logger.d("calculateVerifyCode", "==" + Arrays.toString(bigBag));
        return bigBag;
    }


    /**
     * Big-endian, the reverse of intToByteArr: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToByteArr4(int val) {
        System.out.println("int 是:" + val);
        byte[] arr = new byte[4];
        arr[3] = (byte) ((val) & 0xFF);
        arr[2] = (byte) ((val >> 8) & 0xFF);
        arr[1] = (byte) ((val >> 16) & 0xFF);
        arr[0] = (byte) ((val >> 24) & 0xFF);
        System.out.print("转换后的字节数组是:");
        for (byte b : arr) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return arr;
    }

    /**
     * Keeps the low two bytes, low first; higher bits are dropped, so 0x10203 gives {3, 2}.
     */
    public static byte[] intToByteArr2(int val) {
        System.out.println("int 是:" + val);
        byte[] arr = new byte[2];
        arr[0] = (byte) ((val) & 0xFF);
        arr[1] = (byte) ((val >> 8) & 0xFF);
        System.out.print("转换后的字节数组是:");
        for (byte b : arr) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return arr;
    }

    /**
     * High byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] intToByteArr2_(int val) {
        System.out.println("int 是:" + val);
        byte[] arr = new byte[2];
        arr[1] = (byte) ((val) & 0xFF);
        arr[0] = (byte) ((val >> 8) & 0xFF);
        System.out.print("转换后的字节数组是:");
        for (byte b : arr) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return arr;
    }

    /**
     * Keeps only the low byte, so 256 gives {0}.
     */
    public static byte[] intToByteArr1(int val) {
        System.out.println("int 是:" + val);
        byte[] arr = new byte[1];
        arr[0] = (byte) ((val) & 0xFF);
        System.out.print("转换后的字节数组是:");
        for (byte b : arr) {
            System.out.print(b + " ");
        }
        System.out.println("");
        return arr;
    }

    /**
     * 4个字节转成int
     */
    public static int byteArrToInt(byte[] val) {
        // Big-endian over indices 0 to 3, so {0, 0, 1, 0} gives 256; an array shorter than four
        // throws ArrayIndexOutOfBoundsException.
        System.out.print("需要转换的字节数组是:");
        for (byte b : val) {
            System.out.print(b + " ");
        }
        System.out.println("");
        int result = ((val[0] & 0xFF) << (3 * 8))
                | ((val[1] & 0xFF) << (2 * 8))
                | ((val[2] & 0xFF) << 8 | (val[3] & 0xFF));

        System.out.println("转换后的整数是:" + result);
        return result;
    }
}
