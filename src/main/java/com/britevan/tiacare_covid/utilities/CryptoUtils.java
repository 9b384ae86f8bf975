package com.britevan.tiacare_covid.utilities;

import android.util.Base64;

/**
 * Base64 of the protocol: decode and toBytes read Base64 text, process writes it. The int is the
 * android.util.Base64 flags (0 DEFAULT, 1 NO_PADDING, 2 NO_WRAP ...).
 */
public class CryptoUtils {

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] toBytes(String text, int flags) {
        return decode(text, flags);
    }

    public static String process(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
