/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters:
 * MD5Encode encodes and digests the text, then byteArrayToHexString turns each byte into two
 * characters through byteToHexString.
 */
package com.brirazo.pay;

import java.security.MessageDigest;

public class MD5Util {
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * @param origin      待加密的字符串
     * @param charsetname 字符编码
     * @return MD5加密后的字符串
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name falls back to the platform default encoding.
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // If the charset name is unknown, the unhashed input text is returned; a null origin
        // returns null.
        return resultString;
    }

    /**
     * @return String
     * @Description: 获取字节数组的字符串表示
     */
    private static String byteArrayToHexString(byte b[]) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            resultSb.append(byteToHexString(b[i]));
        return resultSb.toString();
    }

    /**
     * 帮助方法，将byte转换成两位16进制字符串
     *
     * @return String
     * @Description: byte to hex string.
     */
    private static String byteToHexString(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps them to 0..255, e.g. -1 becomes 255.
        if (n < 0)
            n += 256;
        // High nibble, then low nibble: 171 gives 10 and 11, which become "ab".
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}
