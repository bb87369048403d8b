/*
 * Static text helpers. toHex writes an int in base 16 by recursing on the quotient and mapping
 * each remainder through toHexUtil. parseAscii applies toHex to each byte of the string's
 * default-charset encoding and joins the results without separators. test collects every run of
 * three or more digits.
 */
package com.hx.health.widget.ecgview;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringToAscii {
    /*
     * 每一位的二进制，进行数据转换为16进制的Ascii码
     */
    private static String toHexUtil(int integer) {
        String rt = "";
        // Values 10 to 15 become A to F; any other value is written in decimal.
        switch (integer) {
            case 10:
                rt += "" + "A";
                break;
            case 11:
                rt += "" + "B";
                break;
            case 12:
                rt += "" + "C";
                break;
            case 13:
                rt += "" + "D";
                break;
            case 14:
                rt += "" + "E";
                break;
            case 15:
                rt += "" + "F";
                break;
            default:
                rt += "" + integer;
        }
        return rt;
    }

    public static String toHex(int integer) {
        StringBuilder rt = new StringBuilder();
        // Example: 200 / 16 = 12, so toHex(12) gives C, then 200 % 16 = 8 appends 8, giving C8.
        int quotient = integer / 16;
        if (quotient == 0) {
            int remainder = integer % 16;
            rt.append(toHexUtil(remainder));
        } else {

            String str = toHex(quotient);
            int remainder = integer % 16;
            rt.append(str).append(toHexUtil(remainder));
        }
        return rt.toString();
    }


    /*
     * 解析获取到的字符
     */
    public static String parseAscii(String str) {
        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Nothing is padded. 'A' (65) gives 41, but a byte below 16 gives a single digit, so
            // the output is not a fixed width per byte.
            sb.append(toHex(bs[i]));
        }
        return sb.toString();
    }

    //获取字符串中连续数字的方法
    public static ArrayList<String> test(String str) {
        ArrayList<String> list = new ArrayList<>();
        // Matching is greedy, so a run of five digits is one match, and runs shorter than three
        // are skipped; for example, "a12b3456" gives [3456].
        String regEx = "\\d{3,}"; // 表示3个或3个以上数字
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) { // 查找符合规则的子串
            list.add(m.group());
        }
        return list;
    }
}
