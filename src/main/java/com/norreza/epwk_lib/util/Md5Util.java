/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null if any
 * exception occurs, including a null input.
 */
package com.norreza.epwk_lib.util;

import java.security.MessageDigest;

public class Md5Util {
    public final static String MD5(String pwd) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = null;
        // getBytes below uses the platform default charset, so the hash of non-ASCII text depends
        // on that charset.
        try {
            //获取s字节数组
            byte[] strTemp = pwd.getBytes();
            //使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            str = new char[j * 2];
            int k = 0;
            for (int byteA : md) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf drops the
                // sign-extended bits, so the byte -1 becomes ff.
                str[k++] = hexDigits[(byteA >>> 4) & 0xf];
                str[k++] = hexDigits[byteA & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
