/*
 * Builds a random string of the requested length from lowercase letters and digits, using
 * SecureRandom; zero or a negative length gives an empty string.
 */
package com.brirazo.pay;

import java.security.SecureRandom;
import java.util.Random;

public class StringUtil {
    /**
     * @return String
     * @Description：生成一个指定长度的随机字符串
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0..35, one index for each of the 36 characters.
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
