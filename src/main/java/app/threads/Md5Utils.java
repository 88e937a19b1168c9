/*
 * Computes MD5 digests as lowercase hex: md5OfFile streams a file in 4 KB chunks and returns null
 * when it is missing or reading fails, and md5OfString hashes a string's bytes in the platform
 * default charset.
 */
package app.threads;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /*
     * 获取文件的MD5校验码
     */
    public static String md5OfFile(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            /* 拿到一个MD5转换器 */
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            /* read的过程中进行MD5处理，直到读完文件 */
            byte[] buffer = new byte[4 * 1024];
            int size;
            while ((size = in.read(buffer, 0, buffer.length)) != -1) {
                messageDigest.update(buffer, 0, size);
            }
            in.close();
            /* 获取最终的MessageDigest */
            MessageDigest digest = messageDigest;
            // Signum 1 keeps the digest positive, but toString(16) drops leading zeros, so a
            // digest starting with byte 0x0a prints 31 digits and the loop adds one 0 to reach 32.
            String md5 = new BigInteger(1, digest.digest()).toString(16);
            int targetLength = 32;
            String fillChar = "0";
            if (md5.length() < targetLength) {
                int padding = targetLength - md5.length();
                for (int i = 0; i < padding; i++) {
                    md5 = fillChar + md5;
                }
            }
            return md5;
        } catch (Exception e) {
            Logger.error("MD5Utils", e);
            return null;
        } finally {
            // Runs on success and failure alike, so the stream also reaches closeQuietly when an
            // exception skips the close above.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 计算字符串的md5
     */
    public static String md5OfString(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        md5.update(str.getBytes());
        byte[] bytes = md5.digest();
        StringBuilder sb = new StringBuilder();
        for (byte t : bytes) {
            // Masking after the shift keeps one nibble even for negative bytes, so each byte
            // yields two digits, e.g. 0x0a gives 0a and -1 gives ff.
            sb.append(Integer.toHexString(t >> 4 & 0x0F));
            sb.append(Integer.toHexString(t >> 0 & 0x0F));
        }

        return sb.toString();
    }

}
