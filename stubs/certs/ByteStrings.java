package certs;

/**
 * Stand-in for a helper the byte holders in com.google.android.gms.common call; no decoder: it
 * returns an empty array.
 */
public final class ByteStrings {

    public static byte[] toBytes(String s) {
        return new byte[0];
    }
}
