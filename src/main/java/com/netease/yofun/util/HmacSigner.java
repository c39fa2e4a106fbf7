/*
 * Signs text with HMAC-SHA256 and returns the MAC as lowercase hex.
 */
package com.netease.yofun.util;

import android.text.TextUtils;

import com.netease.yofun.external.Lgs;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名器
 */

public class HmacSigner {

    /**
     * Key and content are encoded with the platform default charset. Empty or null content, or any
     * failure (logged through Lgs), gives "". Otherwise the result is 64 hex chars for the 32-byte
     * MAC.
     */
    public static String sign(final String key, final String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                return toHex(computeMac("HmacSHA256", key.getBytes(), content.getBytes()));
            } catch (final Exception e) {
                Lgs.e(e);
            }
        }
        return "";
    }

    /**
     * Splits each byte into its high and low nibble. For 0x3f, v = 63, 63 >>> 4 = 3 and 63 & 0xf =
     * 15, giving "3f"; masking with 0xFF keeps negative bytes in 0..255.
     */
    private static String toHex(final byte[] bytes) {
        final char[] hex = "0123456789abcdef".toCharArray();
        final char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            final int v = bytes[i] & 0xFF;
            text[i * 2] = hex[v >>> 4];
            text[i * 2 + 1] = hex[v & 0xf];
        }
        return new String(text);
    }

    private static byte[] computeMac(final String algorithm, final byte[] key, final byte[] msg)
            throws InvalidKeyException, NoSuchAlgorithmException {
        final Mac mac = Mac.getInstance(algorithm);
        final Key sk = new SecretKeySpec(key, algorithm);
        mac.init(sk);
        return mac.doFinal(msg);
    }
}
