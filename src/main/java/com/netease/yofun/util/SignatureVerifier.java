/*
 * Checks the app's signing certificate against a list of allowed MD5 digests. verify splits the
 * list, and matchesAny computes the local digest once and compares it with each entry.
 * getSignatureMd5 hashes the first certificate from PackageManager and hex-encodes it.
 */
package com.netease.yofun.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.Lgs;

import java.security.MessageDigest;

/**
 * 签名校验
 */

public class SignatureVerifier {

    /**
     * Returns 32 lowercase hex chars, or "" if the lookup or hashing throws. Both the result and
     * any failure are logged through Lgs.
     */
    private static String getSignatureMd5() {

        String result = "";
        try {

            Context context = Api.getInstance().getApplication().getBaseContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(packageInfo.signatures[0].toByteArray());
            byte[] digest = md5.digest();
            result = toHexString(digest);
        } catch (final Exception e) {
            Lgs.e(e);
        }

        Lgs.v("local", result);

        return result;
    }

    private static String toHexString(final byte[] digest) {
        if (digest != null) {
            StringBuilder hexString = new StringBuilder(2 * digest.length);
            for (byte b : digest) {
                // Integer.toString drops a leading zero, so 0x0a gives "a", which is then padded
                // to "0a".
                String hex = Integer.toString(b & 0xff, 16).toLowerCase();
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            return hexString.toString().trim();
        } else {
            return "";
        }
    }

    /**
     * validMd5 must be non-null. Entries are separated by "|", escaped here because split takes a
     * regex, so "aa|BB" gives two entries.
     */
    public static boolean verify(final String validMd5) {
        return matchesAny(validMd5.split("\\|"));
    }

    private static boolean matchesAny(final String[] servers) {
        String localMd5 = getSignatureMd5();

        for (String server : servers) {
            Lgs.v("server", server);
            // Empty entries are skipped. Other entries match after trimming and ignoring case, so
            // " AB12 " matches a local "ab12".
            if (!TextUtils.isEmpty(server) && server.trim().equalsIgnoreCase(localMd5)) {
                return true;
            }
        }
        return false;
    }
}
