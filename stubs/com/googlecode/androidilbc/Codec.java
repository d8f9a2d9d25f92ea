// Stand-in for the iLBC codec library (com.googlecode.androidilbc), written from the app's callers.
// The real codec is native; only private methods that nothing calls use it, so this decodes nothing.
package com.googlecode.androidilbc;

public class Codec {
    private static Codec instance = new Codec();

    public static Codec instance() {
        return instance;
    }

    /** Decodes nothing: returns 0 bytes written to out. */
    public int decode(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        return 0;
    }
}
