/*
 * Decodes strings over a 62-symbol alphabet with a four-value key, and unpacks a string of
 * two-character base-36 pairs into a list of maps. Both map digits and letters to numbers by their
 * character codes and back again.
 */
package com.hx.health.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodecUtil {
    public static char[] decryptkey = {0, 0, 0, 0};

    /**
     * 解码，密文每个字符映射为0-61的值后，按位置循环减去key里面四个值中对应的一个（模62），再映射回字符
     *
     * @param soureStr   字符串
     * @param decryptkey 四位秘钥
     * @return 解码后的字符串
     */
    public static String decrypt(String soureStr, char[] decryptkey) {
        // Digits map to 0-9, upper case to 10-35 and lower case to 36-61; the key value used
        // cycles with position modulo 4.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < soureStr.length(); i++) {
            int num = soureStr.charAt(i);

            // 字符映射为0-61
            if (num >= 97) {
                num = num - 97;
                num += 36;
            } else if (num >= 65) {
                num = num - 65;
                num += 10;
            } else {
                num = num - 48;
            }

            // Adding 496 keeps the value non-negative after a key value up to 496 is subtracted,
            // so % 62 stays in 0-61: 'a' (36) with key value 1 gives 531 % 62 = 35, which maps
            // back to 'Z'.
            num += 62 * 8;

            // 减去密钥值
            num = (num - decryptkey[i % 4]) % 62;

            if (num >= 36) {

                num = num - 36;
                num += 97;
            } else if (num >= 10) {

                num = num - 10;
                num += 65;
            } else {
                num += 48;
            }

            stringBuffer.append((char) num);

        }
        return stringBuffer.toString();
    }

    /**
     * Each pair of digits or upper-case letters (codes above '9' shifted down 7, so 'A' is 10)
     * gives pef = first × 36 + second. fvc is the running sum over 6000, rounded half-up to four
     * places: "0A" gives pef 10 and fvc 0.0017. An odd last character is ignored.
     */
    public static List graps(String str_grap) {

        List list = new ArrayList();
        int temp = 0;
        int k = 0;
        int p1 = 0;
        int p2 = 0;
        int i = 0;
        for (int j = 0; j < str_grap.length() / 2; j++) {
            k = j * 2;
            p1 = str_grap.charAt(k);
            if (p1 > 57) {
                p1 = (char) (p1 - 7);
            }

            p2 = str_grap.charAt(k + 1);

            if (p2 > 57) {
                p2 = (char) (p2 - 7);
            }

            p1 = p1 - 48;
            p2 = p2 - 48;
            temp = p1 * 36 + p2;
            i = i + temp;

            BigDecimal fvc = new BigDecimal(Double.valueOf(i).doubleValue() / 100 / 60).setScale(4, BigDecimal.ROUND_HALF_UP);
            Map data = new HashMap();
            data.put("pef", temp);
            data.put("fvc", fvc);
            data.put("order", j);
            list.add(data);
        }
        return list;
    }


    public static void main(String[] args) {
        String str = "qA7Sg9FVf8";
        System.out.println(decrypt(str, decryptkey));
    }

}
