package util;

/**
 * Stand-in for a helper the byte holders in com.google.android.gms.common call; no decoder: it
 * returns an empty array.
 */
public final class ByteUtils {

    public static byte[] toBytes(String s) {
        return new byte[0];
    }
}
