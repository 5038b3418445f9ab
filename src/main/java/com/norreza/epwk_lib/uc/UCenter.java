package com.norreza.epwk_lib.uc;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Reversible keyed encoding for the values SharedManager stores, for the request string sent as
 * ep_variable, and (time-limited) for passwords and accounts in the log-in protocol.
 *
 * Format of an encoded value (all text UTF-8):
 * <pre>
 *   encoded   = salt + Base64(cipher)           salt: 4 lowercase hex characters, random per call
 *                                               Base64: standard alphabet, with '=' padding, no line breaks
 *   cipher[i] = plain[i] XOR key[i % 32]        key: the 32 ASCII bytes of md5hex(UC_KEY + salt)
 *   plain     = expiry + check + text
 *     expiry  = 10 decimal digits, zero-padded: the Unix time in seconds after which the value is
 *               refused, or 0000000000 for a value that never expires
 *     check   = first 16 characters of md5hex(text + UC_KEY)
 * </pre>
 * md5hex is the MD5 digest as 32 lowercase hex characters; UC_KEY is the constant below.
 * encode(text, expirySeconds, time) sets expiry = time + expirySeconds, where time is the
 * server's Unix time in seconds (from loadServiceTime); encode(text) uses expiry 0.
 * To decode: take the salt, Base64-decode the rest, XOR with the same key, split off expiry and
 * check, and refuse (decode returns "") when check does not match the text or expiry is not 0 and
 * lies before the current time.
 */
public class UCenter {

    public static final String UC_KEY = "epwk-lib-uc-2f6b1c9e";

    private static final int SALT_LENGTH = 4;
    private static final int EXPIRY_LENGTH = 10;
    private static final int CHECK_LENGTH = 16;

    private static UCenter instance = null;
    private final SecureRandom random = new SecureRandom();

    private UCenter() {
    }

    /**
     * The key is fixed, so the context is not needed for the encoding itself.
     */
    public static synchronized UCenter getInstance(Context context) {
        if (instance == null) {
            instance = new UCenter();
        }
        return instance;
    }

    /**
     * Encodes text so that it never expires.
     */
    public String encode(String text) {
        try {
            return encode(text, 0, 0);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // UTF-8 and MD5 are present on every Android device.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes text so that it is refused after time + expirySeconds (both in seconds).
     * expirySeconds 0 means it never expires.
     */
    public String encode(String text, int expirySeconds, long time)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        long expiry = expirySeconds > 0 ? time + expirySeconds : 0;
        String plain = String.format("%010d", expiry) + md5(text + UC_KEY).substring(0, CHECK_LENGTH) + text;
        String salt = md5(String.valueOf(random.nextLong())).substring(0, SALT_LENGTH);
        byte[] data = xor(plain.getBytes("UTF-8"), md5(UC_KEY + salt).getBytes("UTF-8"));
        return salt + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns the text, or "" when the value was not made by encode with this key, was changed,
     * or has expired.
     */
    public String decode(String encoded) {
        try {
            if (encoded.length() <= SALT_LENGTH) {
                return "";
            }
            String salt = encoded.substring(0, SALT_LENGTH);
            byte[] data = Base64.decode(encoded.substring(SALT_LENGTH), Base64.NO_WRAP);
            String plain = new String(xor(data, md5(UC_KEY + salt).getBytes("UTF-8")), "UTF-8");
            if (plain.length() < EXPIRY_LENGTH + CHECK_LENGTH) {
                return "";
            }
            long expiry = Long.parseLong(plain.substring(0, EXPIRY_LENGTH));
            String check = plain.substring(EXPIRY_LENGTH, EXPIRY_LENGTH + CHECK_LENGTH);
            String text = plain.substring(EXPIRY_LENGTH + CHECK_LENGTH);
            if (!check.equals(md5(text + UC_KEY).substring(0, CHECK_LENGTH))) {
                return "";
            }
            if (expiry != 0 && expiry < System.currentTimeMillis() / 1000) {
                return "";
            }
            return text;
        } catch (IllegalArgumentException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // IllegalArgumentException: not Base64, or no number where the expiry belongs.
            return "";
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static String md5(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
