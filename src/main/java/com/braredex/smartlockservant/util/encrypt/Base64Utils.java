/*
 * Converts bytes or UTF-8 text to Base64 strings without line breaks, and decodes Base64 strings
 * back to bytes, through Android's Base64 class.
 */
package com.braredex.smartlockservant.util.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeStr(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
