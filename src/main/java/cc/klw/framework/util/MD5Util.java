/*
 * Hashes text, encoded with the given charset, into a 32-character lowercase hex MD5 digest, or an
 * empty string if the charset is unknown.
 */
package cc.klw.framework.util;

import java.security.MessageDigest;

public class MD5Util {

    /** 指定编码的 MD5, 32 位十六进制 */
    public static String getMd5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a byte of -1 into 255, printed as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
